/*
 * Null-safe emptiness check that delegates to Guava's Strings.isNullOrEmpty.
 */
package com.brisarex.qsign.qsigncommons.string;

import com.google.common.base.Strings;

public class QStrings {

    public static boolean isNullOrEmpty(String s) {
        return Strings.isNullOrEmpty(s);
    }
}
