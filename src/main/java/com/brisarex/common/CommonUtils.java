package com.brisarex.common;

import java.util.Locale;
import java.util.regex.Pattern;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** Converts an id returned by a native query (Integer, Long, BigDecimal, String ...) to Integer. */
    public static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // intValue drops fractions (BigDecimal 2.9 gives 2) and keeps only the low 32 bits of
            // larger values.
            return ((Number) value).intValue();
        }
        // Any other type goes through its text; text that is not a number throws
        // NumberFormatException.
        return Integer.valueOf(value.toString().trim());
    }

    /** {0x0a, 0x1b} -> "0A 1B" */
    public static String bytesToSpacedHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Three characters per byte: two digits and a separator.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masked to 0..255, so the byte -1 prints as FF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** "a1b2c" -> "0A 1B 2C" */
    public static String formatHexString(String hex) {
        if (hex == null) {
            return "";
        }
        // The characters are not checked; non-hex text passes through in pairs.
        String value = hex.trim().toUpperCase(Locale.ROOT);
        // An odd length gets a leading zero so the pairs line up: "a1b2c" becomes "0A1B2C".
        if (value.length() % 2 != 0) {
            value = "0" + value;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value, i, i + 2);
        }
        return sb.toString();
    }

    /** Bit of an ASN.1 bit string numbered from the most significant bit of the first byte (bit 0 = 0x80). */
    public static boolean getBit(byte[] bytes, int index) {
        // Indices past the array count as unset bits instead of failing.
        if (bytes == null || index < 0 || index / 8 >= bytes.length) {
            return false;
        }
        // Example: index 9 reads bytes[1] & 0x40.
        return (bytes[index / 8] & (0x80 >>> (index % 8))) != 0;
    }

    /** Whether any of the values matches the pattern, in which '*' stands for any text. */
    public static boolean anyMatches(Iterable<String> values, String pattern) {
        if (values == null || pattern == null) {
            return false;
        }
        Pattern regex = wildcardToRegex(pattern);
        for (String value : values) {
            if (value != null && regex.matcher(value).matches()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the value matches the pattern, in which '*' stands for any text. */
    public static boolean anyMatches(String value, String pattern) {
        // A null value never matches.
        return value != null && anyMatches(java.util.Collections.singletonList(value), pattern);
    }

    private static Pattern wildcardToRegex(String pattern) {
        // The limit -1 keeps trailing empty parts, so "a*" splits to ["a", ""] and the trailing
        // '*' still adds ".*".
        String[] parts = pattern.split("\\*", -1);
        // Quoting makes every other character literal. The match covers the whole value and is
        // case-sensitive.
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString());
    }
}
