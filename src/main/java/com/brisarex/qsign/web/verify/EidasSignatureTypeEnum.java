/*
 * eIDAS classes of electronic signatures and seals, together with a resolver that maps certificate
 * and device flags to exactly one class.
 */
package com.brisarex.qsign.web.verify;

import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public enum EidasSignatureTypeEnum {
    QualifiedESignature,
    AdvancedESignature,
    ESignature,
    QualifiedESeal,
    AdvancedESeal,
    ESeal,
    Other;

    /**
     * certificatePolicies is read only in the final fallback. signature is checked before seal, so
     * when both are true a signature class is returned. In each branch, advanced together with
     * qualifiedCertificate and qscd gives the qualified class, advanced alone gives the advanced
     * class, and otherwise the base class is returned. For example, signature=true, advanced=true,
     * qscd=false gives AdvancedESignature.
     */
    public static EidasSignatureTypeEnum resolveEidasSignatureType(List<ASN1ObjectIdentifier> certificatePolicies,
                                                                   boolean qualifiedCertificate, boolean qscd, boolean signature, boolean seal, boolean advanced) {
        if (signature) {
            if (advanced) {
                if (qualifiedCertificate && qscd) {
                    return QualifiedESignature;
                }
                return AdvancedESignature;
            }

            return ESignature;
        }
        if (seal) {
            if (advanced) {
                if (qualifiedCertificate && qscd) {
                    return QualifiedESeal;
                }
                return AdvancedESeal;
            }

            return ESeal;
        }

        // neither signature nor seal: qualified only when no certificate policies are given
        if (qualifiedCertificate && qscd && advanced && certificatePolicies == null) {

            return QualifiedESignature;

        }
        // For example, signature=false, seal=false and advanced=false give Other, whatever the
        // other flags are.
        return Other;
    }

}
