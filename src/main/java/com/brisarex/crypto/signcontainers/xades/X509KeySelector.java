/*
 * Provides the key for XML signature validation by searching each X509Data entry of the KeyInfo in
 * order and returning the first X509Certificate found. The result reads the public key from that
 * certificate each time getKey is called. KeyValue entries are not searched, and the key algorithm
 * is not checked against the signature method. If there is no certificate, select throws
 * KeySelectorException.
 */
package com.brisarex.crypto.signcontainers.xades;

import java.security.Key;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * Selects the public key of the first X509 certificate found in a KeyInfo.
 */
public class X509KeySelector extends KeySelector {

    /**
     * Exposes only the key, not the certificate, unlike DigestKeySelector's result.
     */
    public static class X509KeySelectorResult implements KeySelectorResult {
        private final X509Certificate certificate;

        X509KeySelectorResult(X509Certificate c) {
            this.certificate = c;
        }

        @Override
        public Key getKey() {
            return certificate.getPublicKey();
        }
    }

    /**
     * Method select implements KeySelector interface. This method tries to find public key from given KeyInfo.
     *
     * @param keyInfo KeyInfo where to search for public key.
     */
    public KeySelectorResult select(KeyInfo keyInfo,
                                    Purpose purpose,
                                    AlgorithmMethod algorithmMethod,
                                    XMLCryptoContext xmlCryptoContext)
            throws KeySelectorException {

        if (keyInfo == null)
            throw new KeySelectorException("Null KeyInfo object!");

        SignatureMethod signatureMethod = (SignatureMethod) algorithmMethod;

        for (Object o : keyInfo.getContent()) {
            XMLStructure xmlStructure = (XMLStructure) o;

            // Skips entries that are not X509Data, and skips X509Data content that is not a
            // certificate object.
            if (xmlStructure instanceof X509Data)
                for (Object cert : ((X509Data) xmlStructure).getContent()) {
                    if (cert instanceof X509Certificate) {
                        final X509Certificate certificate = (X509Certificate) cert;
                        return new X509KeySelectorResult(certificate);
                    }
                }
        }

        // Also thrown when the KeyInfo content is empty.
        throw new KeySelectorException("No KeyValue element found!");
    }

}
