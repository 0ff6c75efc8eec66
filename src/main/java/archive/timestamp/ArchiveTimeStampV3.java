/*
 * Wraps the archive-time-stamp-v3 attribute. The constructor checks the OID and the single value,
 * parses the timestamp's ContentInfo, and then locates the ATS hash index in the unsigned
 * attributes of the token's first signer. collectHashInputs builds two candidate messages. Both
 * start with the content type and signer fields and end with the encoded hash index; they differ
 * only in how the content digest is included. verify rebuilds an index from the given signed data
 * and attributes and lets the stored index judge whether the two match.
 */
package archive.timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSException;

import app.crypto.DigestUtils;
import R.AtsHashIndexBase;
import R.AtsHashIndexV2;
import R.AtsHashIndexV3;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

public class ArchiveTimeStampV3 extends ArchiveTimeStamp implements ArchiveValidator {
    public static final ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("0.4.0.1733.2.4");

    private final SignedDataWrapper signedData;
    /**
     * Read from the timestamp token itself, not from the signature it protects. Its hash algorithm
     * drives the content digests in both builders.
     */
    private final AtsHashIndexBase hashIndex;

    public ArchiveTimeStampV3(Attribute attribute) throws CMSException {
        super(attribute);
        if (!attribute.getAttrType().equals(oid)) {
            throw new IllegalArgumentException(String.format("Attribute is not ArchiveTimeStampV3. Expected oid: %s Actual: %s",
                    oid.toString(), attribute.getAttrType().toString()));
        }
        if (attribute.getAttrValues().size() != 1) {
            throw new CMSException(String.format("Attribute OID: %s should contains only one ArchiveTimestampV3", oid.toString()));
        }

        ASN1Encodable value = attribute.getAttrValues().getObjectAt(0);
        signedData = new SignedDataWrapper(ContentInfo.getInstance(value));
        // Must run after signedData is assigned, because it reads the token's signer info. A token
        // without either index attribute makes construction fail.
        hashIndex = findHashIndex(signedData);
    }

    @Override
    public List<byte[]> collectHashInputs(SignedDataWrapper signedData, byte[] detachedInput,
                                          SignerInfoWrapper signerInfo, ASN1Set unauthenticatedAttribute) throws Exception {
        // The primary form is at index 0 and the fallback at index 1.
        List<byte[]> msgs = new ArrayList<>(2);
        msgs.add(buildHashInputV3(signedData, detachedInput, signerInfo, hashIndex));
        msgs.add(buildHashInputV3Fallback(signedData, detachedInput, signerInfo, hashIndex));
        return msgs;
    }

    @Override
    public SignedDataWrapper getSignedData() {
        return signedData;
    }

    @Override
    public boolean verify(SignedDataWrapper signedData, ASN1Set unauthenticatedAttribute) throws Exception {
        // rebuild is called on the stored index, so the comparison uses the same index type that
        // was found in the token.
        AtsHashIndexBase hashIndexToValidateAgainst = hashIndex.rebuild(signedData, unauthenticatedAttribute);
        return hashIndex.isValidTo(hashIndexToValidateAgainst);
    }

    /**
     * Find hashIndex in the unsigned attributes of the first SignerInfo.
     */
    private static AtsHashIndexBase findHashIndex(SignedDataWrapper signedData) throws CMSException {
        // Only signer 0 is consulted; any further signers in the token are ignored.
        SignerInfoWrapper signerInfo = signedData.getSignerInfo(0);

        // prefer ATSHashIndexV2
        Attribute atsHashIndexV2 = signerInfo.getUnauthenticatedAttributes().getAttribute("0.4.0.1733.2.5");
        // The "0.4.0.1733.2.5" attribute is checked first, so when both attributes are present the
        // second one is never used.
        if (atsHashIndexV2 != null && atsHashIndexV2.getAttrValues() != null
                && atsHashIndexV2.getAttrValues().size() > 0
                && atsHashIndexV2.getAttrValues().getObjectAt(0) != null) {
            // The cast assumes the first value is a SEQUENCE. Anything else throws
            // ClassCastException instead of CMSException.
            ASN1Sequence hashIndexV2 = (ASN1Sequence) atsHashIndexV2.getAttrValues().getObjectAt(0);
            return new AtsHashIndexV2(hashIndexV2);
        }

        Attribute atsHashIndexV3 = signerInfo.getUnauthenticatedAttributes().getAttribute("0.4.0.19122.1.5");
        if (atsHashIndexV3 != null && atsHashIndexV3.getAttrValues() != null
                && atsHashIndexV3.getAttrValues().size() > 0
                && atsHashIndexV3.getAttrValues().getObjectAt(0) != null) {
            ASN1Sequence hashIndexV3 = (ASN1Sequence) atsHashIndexV3.getAttrValues().getObjectAt(0);
            return new AtsHashIndexV3(hashIndexV3);
        }
        // Reached when neither attribute exists with a non-null first value.
        throw new CMSException("ArchiveSignatureTimeStampV3 should contain ATSHashIndex/ATSHashIndexV3");
    }

    public static byte[] buildHashInputV3(SignedDataWrapper signedData, byte[] detachedInput,
                                          SignerInfoWrapper signerInfo, AtsHashIndexBase hash) throws IOException, NoSuchAlgorithmException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Only the content type OID is written here, whereas the V2 form writes the whole
            // encapsulated ContentInfo.
            out.write(signedData.getEncapContentInfo().getContentType().getEncoded(ASN1Encoding.DER));
            if (detachedInput != null) {
                // Detached content is digested with the index's own hash algorithm. Without
                // detached input, this primary form adds nothing for the content.
                out.write(DigestUtils.digest2(hash.getHashAlgorithmOid(), detachedInput));
            }

            out.write(signerInfo.getVersion().getEncoded());
            out.write(signerInfo.getSignerIdentifier().getEncoded());
            out.write(signerInfo.getDigestAlgorithm().getEncoded());

            byte[] bytes2 = signerInfo.getAuthenticatedAttributes().getAttributeSet().getEncoded();
            // SET tag rewritten to [0], the implicit tag of signed attributes in SignerInfo.
            bytes2[0] = (byte) 0xA0;
            out.write(bytes2);

            out.write(signerInfo.getDigestEncryptionAlgorithm().getEncoded());
            out.write(signerInfo.getEncryptedDigest().getEncoded());
            // The hash index's own encoding closes the message.
            out.write(hash.getEncoded());
            out.close();
            return out.toByteArray();
        }finally {
            if (out!=null) out.close();
        }
    }

    /**
     * Same layout as buildHashInputV3, except that a content digest is always present.
     */
    public static byte[] buildHashInputV3Fallback(SignedDataWrapper signedData, byte[] detachedInput,
                                                  SignerInfoWrapper signerInfo, AtsHashIndexBase hash) throws IOException, NoSuchAlgorithmException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(signedData.getEncapContentInfo().getContentType().getEncoded(ASN1Encoding.DER));
            if (detachedInput != null) {
                out.write(DigestUtils.digest2(hash.getHashAlgorithmOid(), detachedInput));
            }
            else {
                // With no detached input, the encapsulated content is read as an OCTET STRING and
                // its octets are digested with the index's algorithm.
                out.write(DigestUtils.digest2(hash.getHashAlgorithmOid(),
                        ASN1OctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets()));
            }

            out.write(signerInfo.getVersion().getEncoded());
            out.write(signerInfo.getSignerIdentifier().getEncoded());
            out.write(signerInfo.getDigestAlgorithm().getEncoded());

            byte[] bytes2 = signerInfo.getAuthenticatedAttributes().getAttributeSet().getEncoded();
            bytes2[0] = (byte) 0xA0;
            out.write(bytes2);

            out.write(signerInfo.getDigestEncryptionAlgorithm().getEncoded());
            out.write(signerInfo.getEncryptedDigest().getEncoded());
            out.write(hash.getEncoded());
            out.close();
            return out.toByteArray();
        }finally {
            if (out!=null) out.close();
        }
    }
}
