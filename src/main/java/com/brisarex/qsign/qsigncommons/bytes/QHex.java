package com.brisarex.qsign.qsigncommons.bytes;

import com.google.common.io.BaseEncoding;

public class QHex {

    /**
     * Lower-case hex of the bytes, no separators (e.g. "3bdf18").
     */
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte; an empty array gives an empty string.
        return BaseEncoding.base16().lowerCase().encode(bytes);
    }
}
