/*
 * Resolves filesystem paths for signing-device drivers and for user-supplied files. Driver entries
 * from the user settings are filtered by a path fragment, then by operating system and JVM
 * architecture, and the first one whose expanded path exists on disk wins. Placeholders of the
 * form {Env:...} and, on Windows, {Registry:...@...} are filled from environment variables and the
 * registry. Separately, resolvePath tries variants of a missing path with some letters swapped for
 * accented forms, using a visited-path set that it clears before and after each search.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.common.osutils.WinOsUtils;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QNetFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multiset;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DriverPaths {
    private static final XLogger logger = XLoggerFactory.getXLogger(DriverPaths.class);

    /**
     * Computed once during class initialization, so it reflects the settings and environment at
     * that moment; an unmatched driver gives an empty raw path, which expands to an empty string.
     */
    public static final Map<String, String> driverPaths = ImmutableMap.of(
            "SVK eID ACA", PathExpander.expandPath(getDriverPath("pkcs"))
    );

    public static class PathExpander {
        /**
         * On Windows, environment placeholders are substituted first, so any inside a registry
         * placeholder are already filled when the registry is read; elsewhere only environment
         * placeholders are handled.
         */
        public static String expandPath(String originalPath) {
            logger.entry(originalPath);
            if (OsUtil.isWindows()) {
                return logger.exit(expandRegistryValues(expandEnvironmentVariables(originalPath)));
            } else {
                return logger.exit(expandEnvironmentVariables(originalPath));
            }
        }

        public static String expandEnvironmentVariables(String originalPath) {
            logger.entry(originalPath);
            String path = originalPath;
            // pattern vyzera takto: {Env:ENV_VARIABLE}, skupina 1 je nazov premennej ENV_VARIABLE
            Pattern pattern = Pattern.compile("\\{Env:(.*?)\\}");
            Matcher matcher = pattern.matcher(path);
            // ak nasiel nasledujucu zhodu
            while (matcher.find()) {
                final String groupWithEnvVariable = matcher.group(1); // vrati obsah skupiny; skupina 0 je {Env:ENV_VARIABLE} a 1 ENV_VARIABLE
                final String expandedValue = System.getenv(groupWithEnvVariable);
                // An unset variable leaves its placeholder in place and find() moves past it; a
                // set one restarts matching on the rewritten string. Example: with HOME=/home/u,
                // "{Env:HOME}/lib" becomes "/home/u/lib".
                if (expandedValue != null) {
                    // String.replace swaps every occurrence of this placeholder at once, not just
                    // the matched one.
                    path = path.replace(matcher.group(0), expandedValue);
                    // retazec sa zmenil, preto treba hladat odznova
                    matcher = pattern.matcher(path);
                }
            }
            return logger.exit(path);
        }

        public static String expandRegistryValues(String originalPath) {
            logger.entry(originalPath);
            String path = originalPath;
            // pattern vyzera takto: {Registry:PATH\\TO\\REGISTRY@MEMBER_KEY}, skupina 1 je PATH\\TO\\REGISTRY a skupina 2 MEMBER_KEY
            Pattern pattern = Pattern.compile("\\{Registry:(.*?)@(.*?)\\}");
            Matcher matcher = pattern.matcher(path);
            // ak nasiel nasledujucu zhodu
            while (matcher.find()) {
                String group = matcher.group(0);
                final String groupWithPath = matcher.group(1); // vrati obsah skupiny; skupina 0 je {Registry:<PATH>@<MEMBER>} a 1 <PATH>
                final String groupWithRegistryKey = matcher.group(2); // vrati obsah skupiny; skupina 0 je {Registry:<PATH>@<MEMBER>} a 2 <MEMBER>
                // The key path is wrapped in double quotes for the lookup, and only string-type
                // (REG_SZ) values are read.
                final Optional<String> expandedValueOpt = WinOsUtils.readRegistryValue(WinOsUtils.RegValueTypeEnum.REG_SZ, "\"" + groupWithPath + "\"", groupWithRegistryKey);
                if (expandedValueOpt.isPresent()) {
                    final String expandedValue = expandedValueOpt.get();
                    path = path.replace(group, expandedValue);
                    // retazec sa zmenil, preto treba hladat odznova
                    matcher = pattern.matcher(path);

                } else {
                    logger.warn("pozadovana hodnota v registroch neexistuje: {}:{}", groupWithPath, groupWithRegistryKey);
                    // The marker no longer fits the pattern, so the loop does not meet this
                    // placeholder again; the path keeps the marker text in its place.
                    path = path.replace(group, "{UNKNOWN_REGISTRY_VALUE}");
                    matcher = pattern.matcher(path);
                }
            }
            return logger.exit(path);
        }
    }

    /**
     * Collects the drivers of every configured sign device whose raw, unexpanded path contains the
     * fragment, in settings order, and leaves the choice to selectDriverPath.
     */
    public static String getDriverPath(final String fragment) {
        final List<SignDeviceXsdDriver> signDrivers = FluentIterable.from(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices()).// vsetky zariadenia
                transformAndConcat(new Function<SignDeviceXsdModel, List<SignDeviceXsdDriver>>() {
                    @Override
                    public List<SignDeviceXsdDriver> apply(final SignDeviceXsdModel deviceModel) {
                        return deviceModel.getDrivers();
                    }
                }) // vsetky ovladace
                .filter(new Predicate<SignDeviceXsdDriver>() {
                    @Override
                    public boolean apply(final SignDeviceXsdDriver driverModel) {
                        return driverModel.getPath().contains(fragment);
                    }
                }) // vsetky ovladace, ktorych cesta obsahuje fragment
                .toList();

        return selectDriverPath(signDrivers);
    }

    /**
     * Returns the raw, unexpanded path of the first compatible driver whose expanded path exists,
     * or an empty string when none does; an OS outside the four known kinds throws.
     */
    public static String selectDriverPath(final List<SignDeviceXsdDriver> signDrivers) {
        String os;
        switch (OsUtil.detectOs()) {
            case WINDOWS:
                os = "windows";
                break;
            case UNIX:
                os = "unix";
                break;
            case MAC:
                os = "mac";
                break;
            case SOLARIS:
                os = "solaris";
                break;
            default:
                throw new QSignRuntimeException("Unknown operating system.");
        }
        // Bitness of the running JVM, not of the operating system: a 32-bit JVM on a 64-bit system
        // selects x86 entries.
        final String architecture = OsUtil.isJvm64Bit() ? "x64" : "x86";

        final Optional<SignDeviceXsdDriver> match = FluentIterable.from(signDrivers).filter(new Predicate<SignDeviceXsdDriver>() {
            @Override
            public boolean apply(final SignDeviceXsdDriver driverModel) {
                // nevyplnena architektura alebo OS vyhovuje vsetkym
                final boolean sameArch = Strings.isNullOrEmpty(driverModel.getArchitecture()) || architecture.equals(driverModel.getArchitecture());
                // An entry with an empty OS or architecture matches any, so an entry with both
                // empty fits every platform.
                final boolean sameOs = Strings.isNullOrEmpty(driverModel.getOs()) || os.equals(driverModel.getOs());
                return sameArch && sameOs;
            }
        }).firstMatch(new Predicate<SignDeviceXsdDriver>() {
            @Override
            public boolean apply(final SignDeviceXsdDriver input) {
                // firstMatch is lazy, so expansion and the disk check stop at the first driver
                // that exists and later entries are never expanded.
                return new File(PathExpander.expandPath(input.getPath())).exists();
            }
        });

        if (match.isPresent()) {
            return match.get().getPath();
        } else {
            return "";
        }
    }

    private static class PathResolver {

        /**
         * Shared across recursive calls so each variant is tried once per search; resolvePath
         * clears it before and after.
         */
        private static final Set<String> visitedPaths = new HashSet<>();

        /**
         * Depth-first search: for each position whose letter has an accented counterpart, the
         * variant with that one letter replaced is searched recursively, so deeper calls can
         * replace further letters. Example: if "a/c" is missing, the position of 'c' yields "a/č",
         * returned if it exists; otherwise the original path comes back.
         */
        private static String findExistingFile(final String filePath) {
            logger.entry(filePath);

            visitedPaths.add(filePath);

            // A path that already exists, or a null path, is returned unchanged without trying
            // variants.
            if (filePath != null && !QFiles.fileExists(filePath)) {
                String expandedPath;

                final char[] chars = filePath.toCharArray();

                for (int i = 0; i < chars.length; i++) {
                    expandedPath = filePath;

                    final char currentChar = chars[i];
                    final char diacriticVariant = toDiacriticCase(currentChar);
                    if (diacriticVariant != currentChar && isPlausibleVariant(replaceCharAt(filePath, i, diacriticVariant), diacriticVariant)) { // zistim varianty...
                        expandedPath = replaceCharAt(filePath, i, diacriticVariant); // vratim novy retazec...
                        expandedPath = findExistingFile(expandedPath);
                    }

                    // ak naozaj existuje
                    if (QFiles.fileExists(expandedPath)) {
                        return expandedPath;
                    }
                }
            }
            return filePath;
        }

        /**
         * Maps five lowercase letters to an accented form; any other character comes back
         * unchanged, which tells the caller to skip that position.
         */
        private static char toDiacritic(final char ch) {
            switch (ch) {
                case 'c':
                    return 'č';
                case 'l':
                    return 'ľ';
                case 'n':
                    return 'ň';
                case 't':
                    return 'ť';
                case 'd':
                    return 'ď';
            }
            return ch;
        }

        /**
         * Keeps the letter's case: 'T' is lowered to 't', mapped to 'ť' and raised to 'Ť'.
         */
        private static char toDiacriticCase(final char ch) {
            final boolean upper = Character.isUpperCase(ch);
            final char baseCase = toDiacritic(Character.toLowerCase(ch));
            return (upper) ? Character.toUpperCase(baseCase) : baseCase;
        }

        // obmedzi pocet rovnakych znakov a zabrani opakovanemu skusaniu tej istej cesty
        private static boolean isPlausibleVariant(final String filePath, final Character ch) {
            // Example: a variant holding three 'č' characters is rejected, one holding two is
            // allowed.
            return countChar(filePath, ch) < 3 && !visitedPaths.contains(filePath);
        }

        private static int countChar(final String str, final char ch) {
            final Multiset<Character> map = HashMultiset.create();
            for (final char c : str.toCharArray()) {
                map.add(c);
            }
            return map.count(ch);
        }

        /**
         * Copy of s with the character at pos replaced; pos must lie inside the string.
         */
        private static String replaceCharAt(final String s, final int pos, final char c) {
            return s.substring(0, pos) + String.valueOf(c) + s.substring(pos + 1, s.length());
        }

    }

    // hlada existujuci subor, pri ktorom su niektore pismena nahradene diakritickymi variantmi
    public static String resolvePath(final String filePath) {
        logger.entry(filePath);

        // URLs and any string containing a semicolon skip the search and come back unchanged.
        if (QNetFiles.isUrlLink_old(filePath) || filePath.contains(";")) {
            return logger.exit(filePath);
        }

        // Cleared before the search so paths from an earlier call are tried again, and after it so
        // the set keeps nothing between calls.
        PathResolver.visitedPaths.clear();

        final String resolvedPath = PathResolver.findExistingFile(filePath);
        PathResolver.visitedPaths.clear();
        return logger.exit(resolvedPath);
    }

}
