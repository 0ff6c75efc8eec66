/*
 * Builds a certificate chain upward from a starting certificate. A candidate is appended only when
 * it issued the current last certificate and is not already in the chain. The chain counts as
 * reaching a trust point once a self-signed certificate is in it, whether that is the starting
 * certificate or an appended one. copy lets a caller branch a path into independent lists that
 * share the same certificate objects.
 */
package com.brisarex.crypto.certificatePath;

import certificate.CertificateParser;
import certificate.CertificateWrapper;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CertificateChain {
    private final CertificateWrapper certificate;
    private List<CertificateWrapper> certificates;
    private boolean trustPointReached = false;
    private final Date validationDate;

    public CertificateChain(CertificateWrapper certificate, Date validationDate) {
        this.certificate = certificate;
        this.validationDate = validationDate;
        certificates = new LinkedList<>();
        certificates.add(certificate);
        if(certificate.isSelfSigned()){
            trustPointReached = true;
        }
    }

    public CertificateChain copy(){
        // The constructor starts the copy with only the first certificate and its own flag, so
        // both are then replaced with this chain's values.
        CertificateChain copy = new CertificateChain(certificate,validationDate);
        copy.trustPointReached = trustPointReached;
        copy.certificates = new LinkedList<>();
        for (CertificateWrapper cert:  certificates) {
            copy.certificates.add(cert);
        }
        return copy;
    }

    public List<CertificateWrapper> getCertificates() {
        return certificates;
    }

    public CertificateWrapper getFirstCertificate(){
        return certificates.get(0);
    }
    /** @return the signer's (end-entity) certificate, the one the chain starts from */
    public CertificateWrapper getSignerCertificate(){
        return getFirstCertificate();
    }
    public CertificateWrapper getLastCertificate(){
        return certificates.get(certificates.size()-1);
    }
    public boolean containsCertificate(CertificateWrapper certificate) throws IOException {
        for (CertificateWrapper chainCertificate : certificates) {
            if(CertificateParser.isSameCertificate(chainCertificate, certificate)){
                return true;
            }
        }
        return false;
    }

    public boolean addCertificate(CertificateWrapper certificate) throws IOException {
        // Both rejections return false, so a caller cannot tell a wrong issuer from a duplicate.
        if(!getLastCertificate().isIssuedBy(certificate)){
            return false;
        }
        // The duplicate check stops a self-issued certificate or a loop of issuers from growing
        // the chain without end.
        if(containsCertificate(certificate)){
            return false;
        }
        certificates.add(certificate);
        if(certificate.isSelfSigned()){
            trustPointReached = true;
        }
        return true;
    }

    public boolean hasTrustPoint(){
        return trustPointReached;
    }

    @Deprecated
    public void resetTrustPoint(){
        // Clears only the flag; a self-signed certificate already in the list stays there.
        trustPointReached = false;
    }

    @Override
    public String toString() {
        // The transformed view is evaluated once by the join. Three certificates with subjects A,
        // B and C print as "A -> B -> C".
        List<String> subjects = Lists.transform(certificates, new Function<CertificateWrapper, String>() {
            @Override
            public String apply(CertificateWrapper certificate) {
                return  certificate.getSubject().getName();
            }
        });

        return Joiner.on(" -> ").join(subjects);
    }
}
