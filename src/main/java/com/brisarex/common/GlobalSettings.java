package com.brisarex.common;

/**
 * Settings global to the running code: whether it runs as the desktop client or as the server (web service).
 */
public final class GlobalSettings {

    public enum CodeVersionEnum {
        CLIENT, SERVER
    }

    /** The desktop client sets CLIENT when it starts; the web service keeps SERVER. */
    public static volatile CodeVersionEnum codeVersion = CodeVersionEnum.SERVER;

    private GlobalSettings() {
    }

    /** Test runs set the system property qsign.testMode=true. */
    public static boolean isTestMode() {
        // True only when the property is "true", ignoring case; a missing property gives false.
        return Boolean.getBoolean("qsign.testMode");
    }
}
