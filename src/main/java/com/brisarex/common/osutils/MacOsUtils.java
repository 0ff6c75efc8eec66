package com.brisarex.common.osutils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Commands run on macOS.
 */
public final class MacOsUtils {

    private static final XLogger log = XLoggerFactory.getXLogger(MacOsUtils.class);

    private MacOsUtils() {
    }

    /** Creates the file (and its folders) writable for everybody; macOS asks for the administrator's password. */
    public static void createFileAsAdmin(File file) throws IOException, InterruptedException {
        String path = file.getAbsolutePath();
        // "quoted form of" makes each path one shell word; && runs touch and chmod only when the
        // step before succeeded.
        runAsAdmin("\"mkdir -p \" & quoted form of " + appleScriptString(file.getParentFile().getAbsolutePath())
                + " & \" && touch \" & quoted form of " + appleScriptString(path)
                + " & \" && chmod 777 \" & quoted form of " + appleScriptString(path));
    }

    /** Installs a .pkg package; macOS asks for the administrator's password. */
    static void installPackageAsAdmin(String packagePath) throws IOException, InterruptedException {
        runAsAdmin("\"installer -pkg \" & quoted form of " + appleScriptString(packagePath) + " & \" -target /\"");
    }

    /** Runs a shell command, given as an AppleScript text expression, with administrator privileges. */
    private static void runAsAdmin(String commandExpression) throws IOException, InterruptedException {
        String script = "do shell script " + commandExpression + " with administrator privileges";
        log.debug("osascript: {}", script);
        // Output is merged and read to the end before waiting, so osascript cannot block on a full
        // pipe.
        Process process = new ProcessBuilder("osascript", "-e", script).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int exitValue = process.waitFor();
        // Any nonzero exit of osascript counts as failure.
        if (exitValue != 0) {
            throw new IOException("Príkaz s právami administrátora zlyhal (" + exitValue + "): " + output.trim());
        }
    }

    private static String appleScriptString(String text) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslashes added for quotes. Example: a"b\c becomes "a\"b\\c".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
