/*
 * Signature types a document can carry, with helpers to infer one from a file name and to test for
 * the two XAdES variants.
 */
package com.brisarex.qsign.web.common;

import com.brisarex.SignatureTypes;
import com.google.common.collect.ImmutableSet;

public enum SignatureType {
    PADES,
    CMS_PLAIN_TEXT_UTF8,
    CMS_TEXT_RTF,
    CMS_IMAGE_PNG,
    CMS_IMAGE_TIFF,
    CMS_ODF,
    CMS_PDF,
    CMS_MULTI_ZEP,
    XADES_SK,
    XADES_ETSI,
    CMS_INTERNAL_SIGN;

    public static SignatureType inferSignatureType(String filename) {
        // Delegates fully to SignatureTypes.fromFileName, which decides the result for
        // unrecognized names.
        return SignatureTypes.fromFileName(filename);
    }

    public static boolean isXadesEtsiOrSk(SignatureType type) {
        // A new set is built on each call; a null type is simply not contained, so the method
        // returns false.
        ImmutableSet<SignatureType> xadesTypes = ImmutableSet.of(XADES_ETSI, XADES_SK);
        return xadesTypes.contains(type);
    }

}
