package com.brisarex.common.osutils;

import com.google.common.base.Optional;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Commands run on Windows.
 */
public final class WinOsUtils {

    private static final XLogger log = XLoggerFactory.getXLogger(WinOsUtils.class);

    /**
     * Only REG_SZ is defined, so only string values can be read.
     */
    public enum RegValueTypeEnum {
        REG_SZ
    }

    private WinOsUtils() {
    }

    /**
     * Reads a value of the registry with "reg query KEY /v NAME".
     *
     * @param key  the registry key, e.g. "HKLM\SOFTWARE\Vendor" (may be in quotes)
     * @param name the value's name
     * @return the value, absent when the key, the value or a value of that type is missing
     */
    public static Optional<String> readRegistryValue(RegValueTypeEnum type, String key, String name) {
        try {
            Process process = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
            Optional<String> value = Optional.absent();
            // Output is read to the end before waiting, in the platform's default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // "    NAME    REG_SZ    VALUE"
                    String trimmed = line.trim();
                    // The leading space makes the marker match the type column after the name, not
                    // text joined to a word.
                    String marker = " " + type.name();
                    int typeIndex = trimmed.indexOf(marker);
                    // Everything before the type is the name, so names with spaces work; case is
                    // ignored, as in the registry; the first match wins.
                    if (!value.isPresent() && typeIndex > 0 && trimmed.substring(0, typeIndex).trim().equalsIgnoreCase(name)) {
                        // Trimmed, so leading and trailing spaces of the value are lost.
                        value = Optional.of(trimmed.substring(typeIndex + marker.length()).trim());
                    }
                }
            }
            // A nonzero exit gives absent even when a line matched.
            if (process.waitFor() != 0) {
                return Optional.absent();
            }
            return value;
        } catch (IOException e) {
            log.warn("Registry value {} (key {}) could not be read: {}", name, key, e.getMessage());
            return Optional.absent();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
            return Optional.absent();
        }
    }
}
