/*
 * Selects the validation key for an XML signature from a KeyInfo. With an expected digest set, it
 * returns the first X509 certificate in any X509Data whose encoded form hashes to that digest,
 * using the digest's own algorithm. Without one, it walks KeyInfo entries in order and returns the
 * first certificate found in an X509Data, or a KeyValue key whose algorithm fits the signature
 * method. The result carries the certificate, which is null for a KeyValue key, together with its
 * public key. If nothing qualifies, select throws KeySelectorException.
 */
package com.brisarex.crypto.signcontainers.xades;

import java.security.Key;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;

import app.crypto.DigestUtils;

public class DigestKeySelector extends KeySelector {
    /**
     * Null means no digest filter; select then takes the first usable key instead.
     */
    private DigestAlgAndValueType digestAlgAndValue;

    /**
     * certificate is null when the key came from a KeyValue entry.
     */
    public static class PublicKeySelectorResult implements KeySelectorResult {
        private final PublicKey publicKey;
        private final X509Certificate certificate;

        PublicKeySelectorResult(X509Certificate c, PublicKey pk) {
            this.publicKey = pk;
            this.certificate = c;
        }

        public X509Certificate getCertificate() {
            return certificate;
        }

        @Override
        public Key getKey() {
            return publicKey;
        }
    }

    public void setDigestAlgAndValue(DigestAlgAndValueType digestAlgAndValue) {
        this.digestAlgAndValue = digestAlgAndValue;
    }

    @Override
    public KeySelectorResult select(KeyInfo keyInfo,
                                    Purpose purpose,
                                    AlgorithmMethod algorithmMethod,
                                    XMLCryptoContext xmlCryptoContext) throws KeySelectorException {

        if (keyInfo == null)
            throw new KeySelectorException("KeyInfo objekt neexistuje");

        // This cast runs before either branch, so an AlgorithmMethod that is not a SignatureMethod
        // gives ClassCastException even in digest mode.
        SignatureMethod signatureMethod = (SignatureMethod) algorithmMethod;

        List y = keyInfo.getContent();

        // In digest mode KeyValue entries are never used; a certificate whose digest differs is
        // skipped, and the search goes on.
        if (digestAlgAndValue != null)
            // Pick the certificate whose digest matches the expected one
            for (Object anY : y) {
                XMLStructure xmlStructure = (XMLStructure) anY;
                if (xmlStructure instanceof X509Data)
                    for (Object cert : ((X509Data) xmlStructure).getContent()) {
                        if (cert instanceof X509Certificate) {
                            try {
                                X509Certificate certificate = (X509Certificate) cert;
                                // Hashes the certificate's DER encoding with the algorithm named
                                // in the expected DigestMethod; an unknown algorithm or an
                                // unreadable certificate stops the search with
                                // KeySelectorException.
                                byte[] digest = DigestUtils.digest2(digestAlgAndValue.getDigestMethod().getAlgorithm(), certificate.getEncoded());

                                // Arrays.equals compares byte by byte, so the digests must be
                                // equal in both length and content.
                                if (Arrays.equals(digest, digestAlgAndValue.getDigestValue()))
                                    return new PublicKeySelectorResult(certificate, certificate.getPublicKey());
                            } catch (NoSuchAlgorithmException e) {
                                throw new KeySelectorException("Neznámy typ algoritmu", e);
                            } catch (CertificateEncodingException e) {
                                throw new KeySelectorException("Nie je možné prečítať obsah certifikátu", e);
                            }
                        }
                    }
            }
        else
            for (Object o : y) {
                XMLStructure xmlStructure = (XMLStructure) o;

                // Within each entry a certificate wins at once, whatever its key algorithm;
                // entries are checked in document order, so a qualifying KeyValue before an
                // X509Data wins over it.
                if (xmlStructure instanceof X509Data)
                    for (Object cert : ((X509Data) xmlStructure).getContent()) {
                        if (cert instanceof X509Certificate) {
                            final X509Certificate certificate = (X509Certificate) cert;
                            return new PublicKeySelectorResult(certificate, certificate.getPublicKey());
                        }
                    }

                // A KeyValue whose algorithm doesn't fit is skipped, and the loop goes on to later
                // entries.
                if (xmlStructure instanceof KeyValue) {
                    PublicKey pk = null;
                    try {
                        pk = ((KeyValue) xmlStructure).getPublicKey();
                    } catch (KeyException ke) {
                        throw new KeySelectorException(ke);
                    }
                    // Example: an "RSA" key with SignatureMethod.RSA_SHA1 matches, but the same
                    // key with any other RSA signature URI does not, so it is skipped.
                    if (algorithmMatches(signatureMethod.getAlgorithm(), pk.getAlgorithm()))
                        return new PublicKeySelectorResult(null, pk);
                }
            }

        // Also reached when the KeyInfo has no content at all.
        throw new KeySelectorException("Nie je možné nájsť verejný kľúč pre podpis");
    }

    /**
     * Both comparisons ignore case, and only the DSA/DSA_SHA1 and RSA/RSA_SHA1 pairs return true.
     */
    static boolean algorithmMatches(String algUri, String algName) {
        if (algName.equalsIgnoreCase("DSA") && algUri.equalsIgnoreCase(SignatureMethod.DSA_SHA1))
            return true;
        else if (algName.equalsIgnoreCase("RSA") && algUri.equalsIgnoreCase(SignatureMethod.RSA_SHA1))
            return true;
        else
            return false;
    }
}
