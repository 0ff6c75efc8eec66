package com.brisarex.qsign.qsigncommons.file;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

/**
 * Documents given by a network address instead of a file path.
 */
public class QNetFiles {

    /**
     * Whether the path is an http, https or ftp address.
     */
    public static boolean isUrlLink_old(String path) {
        if (path == null) {
            return false;
        }
        // Case and surrounding spaces are ignored; "file:" and other schemes give false.
        String p = path.trim().toLowerCase(Locale.ROOT);
        return p.startsWith("http://") || p.startsWith("https://") || p.startsWith("ftp://");
    }

    public static byte[] urlToByteArray(URL url) {
        try {
            // Reads the whole response into memory.
            return Resources.toByteArray(url);
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa stiahnuť súbor " + url, e);
        }
    }
}
