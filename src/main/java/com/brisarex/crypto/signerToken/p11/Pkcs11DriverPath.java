/*
 * Wraps a PKCS#11 driver path and classifies it by case-insensitive substring matches on the whole
 * path, so directory names count as well as the file name.
 */
package com.brisarex.crypto.signerToken.p11;

import com.google.common.collect.ImmutableList;

public class Pkcs11DriverPath
{
    private final String path;

    public Pkcs11DriverPath(String path) {
        this.path = path;
    }

    /**
     * A null path makes this and every other is* check throw NullPointerException.
     */
    public boolean isCknfastLibrary() {
        return path.toLowerCase().contains("cknfast");
    }

    public boolean isEtokenLibrary() {
        return path.toLowerCase().contains("etoken") || path.toLowerCase().contains("etpkcs11");  //etPKCS11
    }

    public boolean isSecureStoreLibrary() {
        return path.toLowerCase().contains("securestorepkcs11");
    }

    /**
     * Matches when any listed file name occurs anywhere in the lowercased path, e.g.
     * "/usr/lib/libpkcs11_x64.so.1" matches through "libpkcs11_x64.so".
     */
    public boolean isKnownLibraryName() {
        return ImmutableList.of(
                "pkcs11_x86.dll",
                "pkcs11_x64.dll",
                "libpkcs11_x86.so",
                "libpkcs11_x64.so",
                "libpkcs11_sig_x86.so",
                "libpkcs11_sig_x64.so",
                "libpkcs11.dylib" //MacOS
        ).stream().anyMatch(path.toLowerCase()::contains);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
