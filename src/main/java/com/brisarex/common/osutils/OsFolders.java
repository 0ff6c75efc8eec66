/*
 * Locates the Ghostscript and wkhtmltopdf programs by searching the PATH first and then fixed
 * fallback folders, and installs Ghostscript. Every lookup reads the environment and the file
 * system again on each call, and nothing is cached, so an installation is seen at once. The
 * Ghostscript lookup feeds isGhostscriptInstalled, the command built by wrapCommand and the final
 * check in installGhostscript. A single instance exists and it has no instance fields.
 */
package com.brisarex.common.osutils;

import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Finds the outside programs QSign runs (Ghostscript, wkhtmltopdf): on the PATH, and on Windows and macOS
 * also in their usual installation folders. Installs Ghostscript.
 */
public final class OsFolders {

    private static final XLogger log = XLoggerFactory.getXLogger(OsFolders.class);

    private static final OsFolders INSTANCE = new OsFolders();

    private OsFolders() {
    }

    public static OsFolders getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same single instance as getInstance.
     */
    public static OsFolders instance() {
        return INSTANCE;
    }

    public boolean isGhostscriptInstalled() {
        return ghostscriptPath().isPresent();
    }

    /**
     * Alias of isGhostscriptInstalled.
     */
    public boolean isGsInstalled() {
        return isGhostscriptInstalled();
    }

    public Optional<String> wkhtmltopdfPath() {
        // On Windows the PATH is searched first, then wkhtmltopdf\bin\wkhtmltopdf.exe under each
        // Program Files folder.
        if (OsUtil.isWindows()) {
            Optional<String> onPath = findOnPath("wkhtmltopdf.exe");
            return onPath.isPresent() ? onPath
                    : findFirst(programFilesFolders(), "wkhtmltopdf" + File.separator + "bin" + File.separator + "wkhtmltopdf.exe");
        }
        // Elsewhere the PATH is searched first, then the macOS folders, which are an empty list on
        // other systems, so Linux finds it only on the PATH.
        Optional<String> onPath = findOnPath("wkhtmltopdf");
        return onPath.isPresent() ? onPath : findFirst(macFolders(), "wkhtmltopdf");
    }

    /**
     * Makes a command line of Ghostscript with the given arguments. Arguments may hold paths in quotes, so on
     * Linux and macOS the line runs through the shell; on Windows the arguments go to the program as they are.
     */
    public String[] wrapCommand(String[] arguments) {
        // When Ghostscript is not found, the bare program name is used, and the operating system
        // or the shell resolves it when the command runs.
        String gs = ghostscriptPath().or(OsUtil.isWindows() ? "gswin64c.exe" : "gs");
        if (OsUtil.isWindows()) {
            List<String> command = new ArrayList<>();
            command.add(gs);
            command.addAll(Arrays.asList(arguments));
            return command.toArray(new String[0]);
        }
        // Only the program path is put in single quotes, with each ' written as '\''. The
        // arguments are joined by spaces without quoting, so the shell parses their own quotes:
        // /usr/bin/gs with -q and '/tmp/a b.pdf' gives '/usr/bin/gs' -q '/tmp/a b.pdf'.
        return new String[]{"/bin/sh", "-c", "'" + gs.replace("'", "'\\''") + "' " + Joiner.on(' ').join(arguments)};
    }

    /**
     * Installs Ghostscript: on Linux with the system's package manager through sudo ({@code password} is the sudo
     * password ended by a newline), on macOS and Windows from the downloaded installer {@code installerPath}.
     */
    public void installGhostscript(byte[] password, String installerPath) throws IOException, InterruptedException {
        log.entry(installerPath);
        if (OsUtil.isLinux()) {
            // The first of apt-get, dnf and yum found on the PATH is used, in that order.
            Optional<String> packageManager = findFirstOnPath("apt-get", "dnf", "yum");
            if (!packageManager.isPresent()) {
                throw new IOException("Nenašiel sa správca balíkov (apt-get, dnf, yum) na inštaláciu Ghostscriptu.");
            }
            // sudo zeroes this array when it is done, so the caller's password bytes are wiped and
            // cannot be passed again.
            LinuxCommands.sudo(password, packageManager.get(), "install", "-y", "ghostscript");
        } else if (OsUtil.isMac()) {
            MacOsUtils.installPackageAsAdmin(installerPath);
        } else {
            // the installer asks for the administrator's rights itself (UAC); /S = silent installation
            Process process = new ProcessBuilder("powershell", "-NoProfile", "-Command",
                    "$p = Start-Process -FilePath '" + installerPath.replace("'", "''")
                            + "' -ArgumentList '/S' -Verb RunAs -Wait -PassThru; exit $p.ExitCode")
                    .redirectErrorStream(true).start();
            // Start-Process with -Wait -PassThru makes PowerShell wait for the installer and exit
            // with its code. Single quotes in the path are doubled for the PowerShell string. The
            // output is decoded with the platform charset.
            String output = new String(process.getInputStream().readAllBytes());
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                throw new IOException("Inštalácia Ghostscriptu zlyhala (" + exitValue + "): " + output.trim());
            }
        }
        // Checked again on every system, because a zero exit code alone does not show that
        // Ghostscript can now be found.
        if (!isGhostscriptInstalled()) {
            throw new IOException("Ghostscript sa po inštalácii nenašiel.");
        }
        log.exit();
    }

    private Optional<String> ghostscriptPath() {
        if (OsUtil.isWindows()) {
            Optional<String> onPath = findFirstOnPath("gswin64c.exe", "gswin32c.exe");
            if (onPath.isPresent()) {
                return onPath;
            }
            // e.g. C:\Program Files\gs\gs9.27\bin\gswin64c.exe
            for (String programFiles : programFilesFolders()) {
                // listFiles returns null when the gs folder is missing or cannot be listed.
                File[] versions = new File(programFiles, "gs").listFiles(File::isDirectory);
                if (versions != null) {
                    // Names sort as text and are walked from the end, so the greatest name wins:
                    // gs9.50 is tried before gs9.27. Within one version the 64-bit console program
                    // is tried before the 32-bit one.
                    Arrays.sort(versions);
                    for (int i = versions.length - 1; i >= 0; i--) {
                        for (String exe : new String[]{"gswin64c.exe", "gswin32c.exe"}) {
                            File candidate = new File(new File(versions[i], "bin"), exe);
                            if (candidate.isFile()) {
                                return Optional.of(candidate.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            return Optional.absent();
        }
        // On systems other than Windows, gs is searched on the PATH, then in the macOS folders.
        Optional<String> onPath = findOnPath("gs");
        return onPath.isPresent() ? onPath : findFirst(macFolders(), "gs");
    }

    private static Optional<String> findFirstOnPath(String... programs) {
        for (String program : programs) {
            Optional<String> found = findOnPath(program);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.absent();
    }

    /**
     * PATH entries are split by the platform separator (; on Windows, : elsewhere). When PATH is
     * not set, nothing is found.
     */
    private static Optional<String> findOnPath(String program) {
        String path = System.getenv("PATH");
        if (path == null) {
            return Optional.absent();
        }
        return findFirst(Arrays.asList(path.split(File.pathSeparator)), program);
    }

    private static Optional<String> findFirst(List<String> folders, String relativePath) {
        for (String folder : folders) {
            // Empty entries, for example from a doubled separator, are skipped.
            if (folder.isEmpty()) {
                continue;
            }
            File candidate = new File(folder, relativePath);
            // A match must be a regular file that this process may execute, so a folder with the
            // same name is ignored.
            if (candidate.isFile() && candidate.canExecute()) {
                return Optional.of(candidate.getAbsolutePath());
            }
        }
        return Optional.absent();
    }

    private static List<String> programFilesFolders() {
        List<String> folders = new ArrayList<>();
        // Unset variables are skipped and repeats are dropped, since ProgramFiles and ProgramW6432
        // can name the same folder.
        for (String variable : new String[]{"ProgramFiles", "ProgramFiles(x86)", "ProgramW6432"}) {
            String value = System.getenv(variable);
            if (value != null && !folders.contains(value)) {
                folders.add(value);
            }
        }
        return folders;
    }

    // programs started from the Finder do not get the shell's PATH
    private static List<String> macFolders() {
        // Fixed folders are used on macOS only; other systems get an empty list, so their lookups
        // stay on the PATH.
        return OsUtil.isMac() ? Arrays.asList("/usr/local/bin", "/opt/homebrew/bin", "/opt/local/bin") : new ArrayList<>();
    }
}
