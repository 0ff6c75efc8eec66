/*
 * Thin read-only wrapper over one SignerInfo. It passes through version, identifier, algorithms
 * and the signature value. Signed attributes are wrapped as AuthenticatedAttributes, or null when
 * absent. Unsigned attributes are always wrapped as UnsignedAttributes, even when the set is
 * absent, and the JCA signature algorithm name is derived from the digest and encryption OIDs.
 */
package signature;

import com.brisarex.qsign.exceptions.UnknownAlgorithmNameException;

import app.crypto.AlgorithmNames;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignerInfoWrapper {

    private final SignerInfo signerInfo;

    public SignerInfoWrapper(final SignerInfo signerInfo) {

        if (signerInfo == null) {
            throw new IllegalArgumentException("signedInfo could not be null");
        }
        this.signerInfo = signerInfo;
    }

    /**
     * Returns null when there are no signed attributes, whereas getUnauthenticatedAttributes
     * always returns an object.
     */
    public AuthenticatedAttributes getAuthenticatedAttributes() {
        if (signerInfo.getAuthenticatedAttributes() == null) {
            return null;
        }
        return new AuthenticatedAttributes(signerInfo.getAuthenticatedAttributes());
    }


    public UnsignedAttributes getUnauthenticatedAttributes() {
        return new UnsignedAttributes(signerInfo.getUnauthenticatedAttributes());
    }

    public ASN1Integer getVersion() {
        return signerInfo.getVersion();
    }

    public SignerIdentifier getSignerIdentifier() {
        return signerInfo.getSID();
    }

    public AlgorithmIdentifier getDigestAlgorithm() {
        return signerInfo.getDigestAlgorithm();
    }

    public String getDigestAlgorithmOid() {
        return this.signerInfo.getDigestAlgorithm().getAlgorithm().getId();
    }

    public AlgorithmIdentifier getDigestEncryptionAlgorithm() {
        return signerInfo.getDigestEncryptionAlgorithm();
    }

    /**
     * Combines the digest OID and the signature-encryption OID through AlgorithmNames.toJcaName. A
     * pair with no mapping throws UnknownAlgorithmNameException.
     */
    public String getSignatureAlgorithmName() throws UnknownAlgorithmNameException {
        String digestAlgId = getDigestAlgorithmOid();
        String encryptionAlgId = getDigestEncryptionAlgorithm().getAlgorithm().getId();
        return AlgorithmNames.toJcaName(digestAlgId, encryptionAlgId);
    }

    public ASN1OctetString getEncryptedDigest() {
        return signerInfo.getEncryptedDigest();
    }
}
