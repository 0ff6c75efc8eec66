package com.brisarex.qsign.app.utils;

import com.brisarex.common.Base64Codec;

import org.apache.commons.codec.binary.Hex;

import crypto.DigestHelper;

//
// Util pre hashovanie. Poskytuje hashovacie algoritmy a metody pre preformatovanie - prevod z bytovej tabulky do textovej podoby.
//
public class HashUtils {

    /**
     * Checked digest failures are rethrown unchecked.
     */
    public static byte[] sha256(byte[] bytes) {
        try {
            return DigestHelper.digest2("SHA-256", bytes);
        } catch (Exception e) {
            // Neocakavane chyby len raisuj runtime exception
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: {0x0A, 0xFF} gives "0a ff" in lowercase. An empty array gives "".
     */
    public static String toHexString(byte[] bytes) {
        String str = "";
        String hex = Hex.encodeHexString(bytes);

        for (int i = 0; i < hex.length() / 2; i++) {
            str += hex.substring(2 * i, 2 * i + 2);
            str += " ";
        }
        return str.trim();
    }

    public static String encode(byte[] bytes) {
        return Base64Codec.encode(bytes);
    }
}
