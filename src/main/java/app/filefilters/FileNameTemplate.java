/*
 * Maps a source document name to the save path of its signed copy, using a directory and a name
 * template whose placeholders are [F] for the base name, [E] for the extension and [N] for a
 * counter. Every naming entry point runs buildName. buildName strips template decoration already
 * in the name, picks the directory, substitutes the placeholders and, when [N] is present, probes
 * the file system for a free number.
 */
package app.filefilters;

import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Range;
import com.google.common.io.Files;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class FileNameTemplate extends FileNameSupport<SignResultData> {

    private final String savePath;
    private final String nameTemplate;

    /**
     * Reads the save location and name template from user preferences once, so later preference
     * changes do not reach this instance.
     */
    public FileNameTemplate() {
        UserPreferences.CommonSettings commonSettings = SettingsProvider.getUserPreferences().getCommonSettings();

        this.savePath = commonSettings.getSignedDocumentSaveToLocation();
        this.nameTemplate = commonSettings.getSignedDocumentNameTemplate();
    }

    public FileNameTemplate(String savePath, String nameTemplate) {
        this.savePath = savePath;
        this.nameTemplate = nameTemplate;
    }

    @Override
    public String getFileName(SignResultData data) {
        // A container name such as "contract.pdf.zep" becomes "contract.zep" first. No source name
        // is supplied here, so a save location of "." makes buildName throw.
        String name = TemplateUtils.stripExtraExtension(data.getDocumentName());
        return buildName(name, Optional.<String>absent());
    }

    public String resolveTemplate(String sourceName) {
        return buildName(sourceName, Optional.<String>absent());
    }

    public String resolveTemplateWithName(String sourcePath, String sourceName) {
        // Only this entry point supplies a source path, which a save location of "." needs in
        // order to find the source file's directory.
        return buildName(TemplateUtils.stripExtraExtension(sourcePath), Optional.of(sourceName));
    }

    @Override
    public List<FileFilter> getFileFilters() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private String buildName(String filename, Optional<String> sourceName) {
        // A null or empty template falls back to [F].[E] both here and in resolveFileName, so the
        // two calls stay consistent.
        final String appliedNamePattern = TemplateUtils.applyFileNamePattern(TemplateUtils.defaultTemplate(nameTemplate), filename);

        return TemplateUtils.resolveFileName(
                TemplateUtils.resolveDirectory(savePath, sourceName),
                TemplateUtils.defaultTemplate(nameTemplate),
                appliedNamePattern);
    }

    /**
     * Accepts text made of letters, digits, underscores, spaces and hyphens, with at most one [F]
     * and one [N] in either order, ending in .[E]. "[F]-signed.[E]" and "[N]_[F].[E]" pass, while
     * "[F].pdf" fails.
     */
    public static boolean isTemplate(String template) {
        String templateFNameQuoted = "(" + Pattern.quote("[F]") + ")?";
        String templateCounterQuoted = "(" + Pattern.quote("[N]") + ")?";
        String extPatternQuoted = Pattern.quote("[E]");
        String quotedDot = Pattern.quote(".");
        String betweenPatterns = "[\\w\\s-]*";

        Pattern patternOne = Pattern.compile("^" + betweenPatterns + templateFNameQuoted + betweenPatterns + templateCounterQuoted + betweenPatterns + quotedDot + extPatternQuoted + "$");

        Pattern patternTwo = Pattern.compile("^" + betweenPatterns + templateCounterQuoted + betweenPatterns + templateFNameQuoted + betweenPatterns + quotedDot + extPatternQuoted + "$");

        Matcher matcherOne = patternOne.matcher(template);
        Matcher matcherTwo = patternTwo.matcher(template);

        return matcherOne.matches() || matcherTwo.matches();
    }

    public static FileNameTemplate fromPath(String path) {
        File file = new File(path);

        String dirPath;
        String nameTemplate;

        // Only a dot in the last segment decides the case. "out/[F]_[N].[E]" gives directory out
        // with that template, while "out" gives directory out with [F].[E].
        if (file.getName().contains(".")) { //je nazov suboru
            dirPath = file.getParent() != null ? file.getParent() : ".";
            nameTemplate = file.getName();
        } else { //je cesta
            dirPath = file.getPath();
            nameTemplate = "[F].[E]";
        }

        final FileNameTemplate fileNameTemplate = new FileNameTemplate(dirPath, nameTemplate);

        return fileNameTemplate;
    }

    private static class TemplateUtils {

        /**
         * Guava's getNameWithoutExtension also drops any directory part, so only the bare name of
         * appliedNamePattern reaches the template.
         */
        private static String resolveFileName(String savePath, String nameTemplate, String appliedNamePattern) {
            // Apply file name template
            String originalNameWithoutExtension = Files.getNameWithoutExtension(appliedNamePattern);
            String extension = Files.getFileExtension(appliedNamePattern);

            final String resolvedPath = Paths.get(savePath, nameTemplate.replace("[F]", originalNameWithoutExtension).replace("[E]", extension)).toString();
            // With savePath /out, template [F]_[N].[E] and name report.pdf, the path is
            // /out/report_[N].pdf. If report_1.pdf exists and report_2.pdf does not,
            // /out/report_2.pdf is returned. The search checks the file system at call time.
            if (resolvedPath.contains("[N]")) {
                // Use the lowest counter from 1 up whose file does not exist yet
                Integer counter = Iterators.find(ContiguousSet.create(Range.atLeast(1), DiscreteDomain.integers()).iterator(), new Predicate<Integer>() {
                    @Override
                    public boolean apply(Integer number) {
                        String candidatePath = resolvedPath.replace("[N]", String.valueOf(number));
                        return !new File(candidatePath).exists();
                    }
                });
                return resolvedPath.replace("[N]", String.valueOf(counter));
            }
            return resolvedPath;
        }

        /**
         * Recovers the base name when the input already fits the template. Pattern [F]_signed.[E]
         * becomes ^(.*)_signed(\.\w+)$, so report_signed.pdf yields report.pdf, while report.pdf
         * does not match and is returned unchanged. Group 1 comes from [F] and group 2 from .[E].
         */
        private static String applyFileNamePattern(String pattern, String filename) {
            if (!pattern.contains("[F]")) {
                return filename;
            }

            String patternRegex = "^" + pattern.replace("[F]", "(.*)").replace("[N]", "\\d{1,}").replace(".[E]", "(\\.\\w+)") + "$";
            Matcher matcher = Pattern.compile(patternRegex).matcher(filename);
            if (matcher.find()) {
                return matcher.group(1) + matcher.group(2);
            } else {
                return filename;
            }
        }

        private static String resolveDirectory(String innerSavePath, Optional<String> sourceName) {
            // A null path becomes empty, which Paths renders as "" and so is not taken as the
            // current directory.
            innerSavePath = Strings.nullToEmpty(innerSavePath);

            // A save location of "." means the folder of the source file; a source without a
            // parent directory yields ".".
            if (isCurrentDirectory(innerSavePath)) {
                if (!sourceName.isPresent()) {
                    throw new QSignRuntimeException("ak sa ma ukladat podpisany subor do rovnakeho priecinku ako je podpisovany subor, musi byt zadane sourceFilename");
                }
                File sourceFile = new File(sourceName.get());
                Optional<String> absoluteParent = Optional.fromNullable(sourceFile.getParent());
                return absoluteParent.or(".");
            } else {
                return innerSavePath;
            }
        }

        private static boolean isCurrentDirectory(String innerSavePath) {
            return Paths.get(innerSavePath).toString().equals(Paths.get(".").toString());
        }

        private static String defaultTemplate(String innerNameTemplate) {
            String innerNameTemplateEmptyToNull = Strings.emptyToNull(Strings.nullToEmpty(innerNameTemplate));
            Optional<String> notEmpty = Optional.fromNullable(innerNameTemplateEmptyToNull);
            String defaultTemplate = "[F].[E]";
            return notEmpty.or(defaultTemplate);
        }

        private static String stripExtraExtension(String filename) {

            String extension = QFileNames.getExtension(filename);

            // For "contract.pdf.zep" the inner extension pdf is removed, giving "contract.zep",
            // while "contract.zep" has no inner extension and is returned as is. Guava's
            // getNameWithoutExtension drops directories, so a path input loses its directory only
            // when stripping happens.
            if (ImmutableSet.of("zep", "zepx", "asice").contains(extension)) {
                String nameWithoutLastExtension = Files.getNameWithoutExtension(filename);
                String secondExtension = QFileNames.getExtension(nameWithoutLastExtension);
                if (secondExtension.isEmpty()) {
                    return filename;
                }
                nameWithoutLastExtension = Files.getNameWithoutExtension(nameWithoutLastExtension);
                return nameWithoutLastExtension + "." + extension;
            }
            return filename;
        }
    }
}
