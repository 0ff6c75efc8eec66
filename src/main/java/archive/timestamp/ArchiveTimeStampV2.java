/*
 * Wraps the archive-time-stamp-v2 attribute. The constructor checks the OID and that exactly one
 * value is present, then parses that value as the timestamp's ContentInfo. collectHashInputs
 * concatenates encoded parts of the protected SignedData and SignerInfo into one message, which it
 * returns as a one-element list.
 */
package archive.timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSException;

import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

public class ArchiveTimeStampV2 extends ArchiveTimeStamp {
    public static final ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.48");

    private final SignedDataWrapper signedData;

    public ArchiveTimeStampV2(Attribute attribute) throws CMSException {
        super(attribute);
        if (!attribute.getAttrType().equals(oid)) {
            throw new IllegalArgumentException(String.format("Attribute is not ArchiveTimeStampV2. Expected oid: %s Actual: %s",
                    oid.toString(), attribute.getAttrType().toString()));
        }
        if (attribute.getAttrValues().size() != 1) {
            throw new CMSException(String.format("Attribute OID: %s should contains only one ArchiveTimestampV2", oid.toString()));
        }

        ASN1Encodable value = attribute.getAttrValues().getObjectAt(0);
        signedData = new SignedDataWrapper(ContentInfo.getInstance(value));
    }

    @Override
    public List<byte[]> collectHashInputs(SignedDataWrapper signedData, byte[] detachedInput,
                                          SignerInfoWrapper signerInfo, ASN1Set unauthenticatedAttribute) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole encapsulated ContentInfo is DER-encoded first. Detached content, when
            // given, is appended raw right after it.
            out.write(signedData.getEncapContentInfo().getEncoded(ASN1Encoding.DER));
            if (detachedInput != null) {
                out.write(detachedInput);
            }

            if (signedData.getSignedData().getCertificates() != null) {
                byte[] bytes2 = signedData.getSignedData().getCertificates().getEncoded();
                // Overwriting the first byte turns the universal SET tag into context tag [0], the
                // form the certificates field takes inside SignedData. The length bytes are left
                // unchanged.
                bytes2[0] = (byte) 0xA0;
                out.write(bytes2);
            }

            if (signedData.getSignedData().getCRLs() != null) {
                byte[] bytes2 = signedData.getSignedData().getCRLs().getEncoded(ASN1Encoding.DER);
                // As with the certificates, the SET tag becomes [1], the CRL field's tag inside
                // SignedData.
                bytes2[0] = (byte) 0xA1;
                out.write(bytes2);
            }

            out.write(signerInfo.getVersion().getEncoded());
            out.write(signerInfo.getSignerIdentifier().getEncoded());
            out.write(signerInfo.getDigestAlgorithm().getEncoded());

            byte[] bytes2 = signerInfo.getAuthenticatedAttributes().getAttributeSet().getEncoded();
            // The signed attributes are retagged as [0] as well, matching their implicit tag
            // inside SignerInfo.
            bytes2[0] = (byte) 0xA0;
            out.write(bytes2);

            out.write(signerInfo.getDigestEncryptionAlgorithm().getEncoded());
            out.write(signerInfo.getEncryptedDigest().getEncoded());
            // Each unsigned attribute is appended in its own DER encoding, in the order the given
            // set holds them. A null set fails on the size call.
            for (int j = 0; j < unauthenticatedAttribute.size(); j++) {
                out.write(unauthenticatedAttribute.getObjectAt(j).toASN1Primitive().getEncoded(ASN1Encoding.DER));
            }
            out.close();
            byte[] msg = out.toByteArray();
            List<byte[]> msgs = new ArrayList<>(1);
            msgs.add(msg);
            return msgs;
        }finally {
            if (out!=null) out.close();
        }
    }

    @Override
    public SignedDataWrapper getSignedData() {
        return signedData;
    }
}
