/*
 * Parses a certificate policy sequence: element 0 is a sequence of trusted certificates, each
 * turned into a TrustedCertificate in encoded order, and element 1 is handed to RevocationRules.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

public class CertificatePolicy {

    private LinkedList<TrustedCertificate> certificates;
    private RevocationRules revocation;

    public RevocationRules getRevocation() {
        return revocation;
    }

    public CertificatePolicy(ASN1Encodable certPol) throws IOException, CertificateException, Exception {
        ASN1Sequence certPolicySequence = (ASN1Sequence) certPol;

        // The list is created before parsing, so an empty trusted-certificate sequence leaves it
        // empty rather than null.
        certificates = new LinkedList<>();
        ASN1Sequence trustedCertificatesSeq = (ASN1Sequence) certPolicySequence.getObjectAt(0);
        Enumeration<?> certEnum = trustedCertificatesSeq.getObjects();
        while (certEnum.hasMoreElements()) {
            ASN1Encodable encodable = (ASN1Encodable) certEnum.nextElement();
            TrustedCertificate cert = new TrustedCertificate(encodable);
            certificates.add(cert);
        }
        // Parsed after the certificates, so a bad certificate entry throws before the revocation
        // rules are read.
        revocation = new RevocationRules(certPolicySequence.getObjectAt(1));
    }

}
