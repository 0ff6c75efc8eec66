/*
 * Reads JVM system properties to find the operating system family, whether the JVM is 64-bit and
 * whether Java is version 8 or later, and starts external processes. Nothing is cached, so each
 * call reads the properties again.
 */
package com.brisarex.qsign.qsigncommons.osutils;

import java.io.IOException;
import java.util.Locale;

/**
 * The operating system and the JVM the program runs on.
 */
public class OsUtil {

    public enum OS {
        WINDOWS, UNIX, MAC, SOLARIS, UNKNOWN
    }

    /** Kept in user preferences as ordinal + 1: do not reorder. */
    public enum JvmArchitecture {
        /**
         * Stored as ordinal + 1, X86 is saved as 1 and X64 as 2; a constant added anywhere but at
         * the end would change what stored values mean.
         */
        X86, X64
    }

    public static OS detectOs() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        // The tests run in this order and the first match wins: "Windows 10" gives WINDOWS, "Mac
        // OS X" gives MAC, "SunOS" gives SOLARIS, and "Linux" reaches the last test through "nux"
        // and gives UNIX.
        if (os.contains("win")) {
            return OS.WINDOWS;
        } else if (os.contains("mac") || os.contains("darwin")) {
            return OS.MAC;
        } else if (os.contains("sunos") || os.contains("solaris")) {
            return OS.SOLARIS;
        } else if (os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("bsd")) {
            return OS.UNIX;
        }
        return OS.UNKNOWN;
    }

    public static boolean isWindows() {
        return detectOs() == OS.WINDOWS;
    }

    public static boolean isMac() {
        return detectOs() == OS.MAC;
    }

    /**
     * Matches "linux" only, so AIX or BSD count as UNIX in detectOs but give false here.
     */
    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("linux");
    }

    /**
     * The value of sun.arch.data.model ("32" or "64") is used when present. Otherwise os.arch
     * decides, where values such as "amd64" or "x86_64" contain "64".
     */
    public static boolean isJvm64Bit() {
        String model = System.getProperty("sun.arch.data.model");
        if (model != null) {
            return model.contains("64");
        }
        return System.getProperty("os.arch", "").contains("64");
    }

    public static JvmArchitecture getJvmArchitecture() {
        return isJvm64Bit() ? JvmArchitecture.X64 : JvmArchitecture.X86;
    }

    /**
     * Whether the running Java is version 8 or later ("1.8", "9", "17" ...).
     */
    public static boolean isJava8OrLatter() {
        String version = System.getProperty("java.specification.version", "");
        try {
            // For the old scheme, "1.8" gives 8 from the part after "1."; for the new scheme, "17"
            // or "11.0" gives the part before the first dot. A missing property is "", so parseInt
            // throws and the method returns false.
            if (version.startsWith("1.")) {
                return Integer.parseInt(version.substring(2)) >= 8;
            }
            return Integer.parseInt(version.split("\\.")[0]) >= 8;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Starts the program with its arguments; its output goes to the output of this process.
     */
    public static Process shellExecute(String... command) throws IOException {
        // inheritIO also gives the child this process's standard input and error. The method
        // returns once the process has started and does not wait for it to end.
        return new ProcessBuilder(command).inheritIO().start();
    }
}
