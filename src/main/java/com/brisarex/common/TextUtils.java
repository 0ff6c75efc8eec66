/*
 * Removes accents: NFD splits each accented letter into base and mark, then every \p{M} mark is
 * deleted.
 */
package com.brisarex.common;

import java.text.Normalizer;

public final class TextUtils {

    private TextUtils() {
    }

    /** "Žltý kôň" -> "Zlty kon" */
    public static String removeDiacritics(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
