package com.brisarex.common;

import java.util.Base64;

/**
 * Base64 encoding and decoding (hands on to java.util.Base64).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * The output is one line with no line breaks, so decode reads it back.
     */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes also text split into lines (values read from XML). */
    public static byte[] decode(String data) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        return Base64.getMimeDecoder().decode(data);
    }
}
