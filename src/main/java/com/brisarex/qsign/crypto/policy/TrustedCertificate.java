/*
 * Wraps one trusted certificate entry: element 0 of its sequence is re-encoded to bytes and handed
 * to CertificateWrapper.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.security.cert.CertificateException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

import certificate.CertificateWrapper;

public class TrustedCertificate {

    private CertificateWrapper certificate;

    public TrustedCertificate(ASN1Encodable trustedCertificate) throws IOException, CertificateException {
        ASN1Sequence certSeq = (ASN1Sequence) trustedCertificate;
        // Only element 0 is read, and any later elements are ignored.
        byte[] encoded = certSeq.getObjectAt(0).toASN1Primitive().getEncoded();
        certificate = new CertificateWrapper(encoded);
    }
}
