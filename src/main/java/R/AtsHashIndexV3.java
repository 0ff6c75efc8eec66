/*
 * Builds or parses a hash index made of an optional hash algorithm and three sequences of
 * octet-string digests, for certificates, CRLs and data. Parsing accepts 3 or 4 elements, while
 * building always writes the algorithm. The data digests come from hashAttributes, which hashes
 * each attribute value together with its attribute type. getHashAlgorithmOid recovers the
 * algorithm, and rebuild reuses it to hash new signed data into a fresh index.
 */
package R;

import archive.timestamp.CmsAttributeUtils;
import app.crypto.DigestUtils;
import signature.SignedDataWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;

public class AtsHashIndexV3 extends AtsHashIndexBase {
    ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("0.4.0.19122.1.5");

    List<byte[]> dataHashes;

    public AtsHashIndexV3(ASN1Sequence seq) {
        sequence = seq;
        int index = 0;

        // the hash algorithm is left out when it is the default, SHA-256
        if(seq.size() != 4 && seq.size() != 3){
            throw new UnsupportedOperationException("Invalid format of ATSHashIndexV3. Sequence does not contain 3 or 4 elements");
        }

        // Skips the leading algorithm when present. Size 3 gives index 0 and reads elements 0, 1
        // and 2; size 4 gives index 1 and reads elements 1, 2 and 3.
        index = seq.size() - 3;
        certHashes = new ArrayList<byte[]>();
        // Each of the three elements must be a sequence of octet strings, otherwise the casts
        // throw ClassCastException.
        ASN1Sequence certSequence = (ASN1Sequence)seq.getObjectAt(index++);
        for(int i=0;i<certSequence.size();i++) {
            ASN1OctetString octets = (ASN1OctetString) certSequence.getObjectAt(i);
            byte[] digest = octets.getOctets();
            certHashes.add(digest);
        }

        crlHashes = new ArrayList<byte[]>();
        ASN1Sequence crlSequence = (ASN1Sequence)seq.getObjectAt(index++);
        for(int i=0;i<crlSequence.size();i++) {
            ASN1OctetString octets = (ASN1OctetString) crlSequence.getObjectAt(i);
            byte[] digest = octets.getOctets();
            crlHashes.add(digest);
        }

        dataHashes = new ArrayList<byte[]>();
        ASN1Sequence dataSequence = (ASN1Sequence)seq.getObjectAt(index++);
        for(int i=0;i<dataSequence.size();i++) {
            ASN1OctetString octets = (ASN1OctetString) dataSequence.getObjectAt(i);
            byte[] digest = octets.getOctets();
            dataHashes.add(digest);
        }
    }

    /**
     * Uses the unauthenticated attribute set of the signer at signerIndex as the attributes to
     * hash.
     */
    public AtsHashIndexV3(String hashAlgOid, SignedDataWrapper signedData, int signerIndex) throws IOException, NoSuchAlgorithmException {
        this(hashAlgOid, signedData,signedData.getSignerInfo(signerIndex).getUnauthenticatedAttributes().getAttributeSet() );
    }

    public AtsHashIndexV3(String hashAlgOid, SignedDataWrapper signedData, ASN1Set signedAttributes) throws IOException, NoSuchAlgorithmException {
        if (hashAlgOid == null) {
            throw new IllegalArgumentException("hashAlgOid could not be null");
        }
        ASN1EncodableVector vector = new ASN1EncodableVector();

        // The algorithm is written even for SHA-256, so an index built here has 4 elements and
        // getHashAlgorithmOid reads the algorithm from element 0.
        vector.add(new ASN1ObjectIdentifier(hashAlgOid));

        certHashes = hashEncodings(hashAlgOid, signedData.getSignedData().getCertificates());
        vector.add(CmsAttributeUtils.toOctetStringSequence(certHashes));

        crlHashes = hashEncodings(hashAlgOid, signedData.getSignedData().getCRLs());
        vector.add(CmsAttributeUtils.toOctetStringSequence(crlHashes));

        dataHashes = hashAttributes(hashAlgOid,signedAttributes);
        vector.add(CmsAttributeUtils.toOctetStringSequence(dataHashes));

        sequence = new DERSequence(vector);
    }

    @Override
    public List<byte[]> getDataHashes() {
        return dataHashes;
    }

    @Override
    public String getHashAlgorithmOid() {
        ASN1ObjectIdentifier result;
        // A 3-element sequence left the algorithm out, which means SHA-256. Otherwise element 0
        // holds the OID either directly or as the first item of a nested sequence.
        if(sequence.size() == 3) {
            return DigestUtils.sha256Oid();
        }
        if(sequence.getObjectAt(0) instanceof ASN1Sequence) {
            ASN1Sequence derSequence = (ASN1Sequence)sequence.getObjectAt(0);
            result = (ASN1ObjectIdentifier)derSequence.getObjectAt(0);
        }else{
            result =(ASN1ObjectIdentifier) sequence.getObjectAt(0);
        }
        return result.getId();
    }

    @Override
    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    @Override
    public AtsHashIndexBase rebuild(SignedDataWrapper signedData, ASN1Set signedAttributes) throws IOException, NoSuchAlgorithmException {
        return new AtsHashIndexV3(getHashAlgorithmOid(), signedData, signedAttributes);
    }

    private List<byte[]> hashAttributes(String hashAlgOid, ASN1Set set) throws IOException, NoSuchAlgorithmException {
        List<byte[]> result = new LinkedList<>();

        // A null or empty set yields an empty list. Otherwise the set is read through an
        // AttributeTable.
        if (set != null && set.size() > 0) {
            AttributeTable table = new AttributeTable(set);
            for (Attribute attribute : table.toASN1Structure().getAttributes()) {
                for (ASN1Encodable value : attribute.getAttributeValues()) {

                    // Produces one digest per attribute value: the encoded attribute type OID is
                    // followed by the encoded value, and the two are hashed together. An attribute
                    // with two values therefore contributes two entries.
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        baos.write(attribute.getAttrType().getEncoded());
                        baos.write(value.toASN1Primitive().getEncoded());
                        result.add(DigestUtils.digest2(hashAlgOid, baos.toByteArray()));
                    }
                }
            }
        }
        return result;
    }
}
