/*
 * Handles the legacy archive timestamp, whose attribute value is a sequence carrying the timestamp
 * ContentInfo at position 1. Its hash input is a chain of SHA-256 digests: of the encapsulated
 * ContentInfo, any detached content, the certificate and CRL sets merged with those stored in
 * earlier legacy timestamps, the signer identity fields, the signed attributes, the signature
 * value and the unsigned attributes. Sets are hashed independently of order: each element is
 * hashed, the digests are sorted in ascending unsigned byte order, and their concatenation is
 * hashed.
 */
package archive.timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSException;

import app.crypto.DigestUtils;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * Archive timestamp in the legacy format with the attribute OID "0.4.0.1733.2.2".
 */
public class LegacyArchiveTimeStamp extends ArchiveTimeStamp {
    public static final ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("0.4.0.1733.2.2");

    private final SignedDataWrapper signedData;

    public LegacyArchiveTimeStamp(Attribute attribute) throws CMSException {
        super(attribute);
        if (!attribute.getAttrType().equals(oid)) {
            throw new IllegalArgumentException(String.format("Attribute is not ArchiveTimeStampV3. Expected oid: %s Actual: %s",
                    oid.toString(), attribute.getAttrType().toString()));
        }
        if (attribute.getAttrValues().size() != 1) {
            throw new CMSException(String.format("Attribute OID: %s should contains only one ArchiveTimestampV3", oid.toString()));
        }

        ASN1Encodable value = attribute.getAttrValues().getObjectAt(0);
        // the attribute value is a sequence whose second element holds the timestamp ContentInfo

        ASN1Sequence tsSequence = (ASN1Sequence) value;
        // Element 1 must be the ContentInfo. A value that is not a SEQUENCE throws
        // ClassCastException.
        signedData = new SignedDataWrapper(ContentInfo.getInstance(tsSequence.getObjectAt(1)));
    }

    @Override
    public List<byte[]> collectHashInputs(SignedDataWrapper signedData, byte[] detachedInput,
                                          SignerInfoWrapper signerInfo, ASN1Set unauthenticatedAttribute) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Unlike the V2 form, each part is digested with SHA-256 before it is appended, so
            // every part adds a 32-byte block.
            out.write(DigestUtils.sha256(signedData.getEncapContentInfo().getEncoded(ASN1Encoding.DER)));
            if (detachedInput != null) {
                out.write(DigestUtils.sha256(detachedInput));
            }

            ASN1EncodableVector vec1Certs = new ASN1EncodableVector();
            ASN1EncodableVector vec1Crls = new ASN1EncodableVector();
            //collect certificates and CRLs from existing legacy archive timestamps
            if (unauthenticatedAttribute != null) {
                AttributeTable attrs2 = new AttributeTable(unauthenticatedAttribute);
                // Legacy archive timestamps already on the signature contribute the certificates
                // and CRLs they stored.
                Attribute atsLegacyTst = attrs2.get(new ASN1ObjectIdentifier(LegacyArchiveTimeStamp.oid.getId()));
                if (atsLegacyTst != null) {
                        ASN1Set lst = atsLegacyTst.getAttrValues();
                        for (int i = 0; i < lst.size(); i++) {
                            ASN1Sequence seq = (ASN1Sequence) lst.getObjectAt(i);
                            // Each value is expected to be a sequence with the certificate set at
                            // index 2 and the CRL set at index 3. Other shapes throw a cast or
                            // index exception.
                            ASN1Set lst1 = (ASN1Set) seq.getObjectAt(2);
                            for (int j = 0; j < lst1.size(); j++) {
                                vec1Certs.add(lst1.getObjectAt(j));
                            }
                            lst1 = (ASN1Set) seq.getObjectAt(3);
                            for (int j = 0; j < lst1.size(); j++) {
                                vec1Crls.add(lst1.getObjectAt(j));
                            }
                        }
                }
            }

            ASN1EncodableVector vec2 = new ASN1EncodableVector();
            if (signedData.getSignedData().getCertificates() != null) {
                ASN1Set set = signedData.getSignedData().getCertificates();
                for (int i = 0; i < set.size(); i++) {
                    vec2.add(set.getObjectAt(i));
                }
            }
            // The signature's own certificates come first and the stored ones after. The order
            // does not change the result, because hashSortedSet sorts the element digests.
            vec2.addAll(vec1Certs);
            out.write(hashSortedSet(new DERSet(vec2)));  //H( CertificateSet)


            ASN1EncodableVector vec = new ASN1EncodableVector();
            if (signedData.getSignedData().getCRLs() != null) {
                ASN1Set set = signedData.getSignedData().getCRLs();
                for (int i = 0; i < set.size(); i++) {
                    vec.add(set.getObjectAt(i));
                }
            }
            vec.addAll(vec1Crls);
            out.write(hashSortedSet(new DERSet(vec))); //H( CrlSet )


            ByteArrayOutputStream signerInfoStream = new ByteArrayOutputStream();
            signerInfoStream.write(signerInfo.getVersion().getEncoded());
            signerInfoStream.write(signerInfo.getSignerIdentifier().getEncoded());
            signerInfoStream.write(signerInfo.getDigestAlgorithm().getEncoded());
            // Version, signer identifier and digest algorithm are hashed together as one block,
            // not separately.
            out.write(DigestUtils.sha256(signerInfoStream.toByteArray())); //H( SignerInfo.aid)

            byte[] bytes2 = signerInfo.getAuthenticatedAttributes().getAttributeSet().getEncoded();
            // SET tag rewritten to [0], as in the other archive forms.
            bytes2[0] = (byte) 0xA0;
            out.write(DigestUtils.sha256(bytes2)); //H( SignedAttributes)

            ByteArrayOutputStream signedStream = new ByteArrayOutputStream();
            signedStream.write(signerInfo.getDigestEncryptionAlgorithm().getEncoded());
            signedStream.write(signerInfo.getEncryptedDigest().getEncoded());
            // The signature algorithm and signature value are likewise hashed together as one
            // block.
            out.write(DigestUtils.sha256(signedStream.toByteArray())); //H( SignerInfo.SignatureValue)

            // A null set adds nothing here, while an empty set adds the digest of empty input, as
            // it does for certificates and CRLs.
            if (unauthenticatedAttribute != null) {
                out.write(hashSortedSet(unauthenticatedAttribute)); //H( unsignedAttrs)
            }

            List<byte[]> msgs = new ArrayList<>(1);
            msgs.add(out.toByteArray());
            return msgs;
        }finally {
            if (out!=null) out.close();
        }
    }

    @Override
    public SignedDataWrapper getSignedData() {
        return signedData;
    }

    private static byte[] hashSortedSet(ASN1Set set) throws NoSuchAlgorithmException, IOException, Exception {
        // A null or empty set yields the SHA-256 digest of zero bytes, so a missing set still
        // fills a 32-byte slot.
        if (set == null || set.size() == 0) {
            byte[] bytes = DigestUtils.digest2(DigestUtils.sha256Oid(), "".getBytes());
            return bytes;
        }
        // The inner length 32 only sets the initial allocation; each row is then replaced by the
        // array the digest call returns.
        byte[][] aAux = new byte[set.size()][32];
        for (int i = 0; i < set.size(); i++) {
            ASN1Encodable enc = set.getObjectAt(i);
            aAux[i] = DigestUtils.digest2(DigestUtils.sha256Oid(), enc.toASN1Primitive().getEncoded());
        }
        // Sorting makes the result independent of element order. For example, digests starting
        // 0xF0 and 0x10 end up as 10.. then F0.. in either input order before being hashed
        // together.
        sortDigests(aAux);
        //hash the concatenation of all digests
        MessageDigest digest = DigestUtils.getMessageDigest(DigestUtils.sha256Oid());
        digest.reset();
        for (byte[] b : aAux) {
            digest.update(b);
        }
        byte[] bytes = digest.digest();
        return bytes;
    }

    private static void sortDigests(byte[][] aData) throws Exception {
        // Sorts in ascending order. For each position i, any later entry smaller than the current
        // one is swapped in, so position i ends up holding the smallest remaining digest.
        for (int i = 0; i < aData.length; i++) {
            byte[] aux = aData[i];
            for (int j = i + 1; j < aData.length; j++) {
                // A result of -1 means aux is greater, so the smaller later entry moves to
                // position i. Equal digests return 0 and stay in place.
                if (compareBytes(aux, aData[j]) == -1) {
                    swap(i, j, aData);
                    aux = aData[i];
                }
            }
        }
    }

    private static void swap(int i, int j, byte[][] aData) {
        byte[] aux = aData[i];
        aData[i] = aData[j];
        aData[j] = aux;
    }

    /**
     * Returns -1 when a1 is greater and 1 when a2 is greater, comparing bytes as unsigned; for
     * {0x80} against {0x7F}, 128 beats 127, giving -1. Only a1's length is walked, so both arrays
     * are expected to have the same length, as the SHA-256 digests passed in do.
     */
    public static int compareBytes(byte[] a1, byte[] a2) throws Exception {
        if (a1 == null || a2 == null || a1.length == 0 || a2.length == 0) {
            throw new Exception("Comparison of byte arrays error. Input values should't be empty or null");
        }
        for (int i = 0; i < a1.length; i++) {
            if ((a1[i] & 0xFF) > (a2[i] & 0xFF)) {
                return -1;
            }
            if ((a1[i] & 0xFF) < (a2[i] & 0xFF)) {
                return 1;
            }
            if (i + 1 == a1.length) {
                return 0;
            }
        }
        throw new Exception("Comparison of byte arrays error.");
    }

}
