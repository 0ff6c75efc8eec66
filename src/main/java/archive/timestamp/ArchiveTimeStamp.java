/*
 * Base class for archive timestamp attributes. Each subclass parses its attribute value into the
 * timestamp's SignedData, exposes it through getSignedData, and builds through collectHashInputs
 * the byte messages the timestamp is checked against. getTstInfo reads the TSTInfo from that
 * SignedData's encapsulated content, so it depends on getSignedData returning a non-null wrapper.
 */
package archive.timestamp;

import java.io.IOException;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.tsp.TSTInfo;

import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

public abstract class ArchiveTimeStamp {

    /**
     * Original archive timestamp attribute.
     */
    protected final Attribute attribute;

    public ArchiveTimeStamp(Attribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Returns a list so that a subclass can offer more than one candidate encoding of the same
     * protected data.
     */
    public abstract List<byte[]> collectHashInputs(SignedDataWrapper signedData, byte[] detachedInput,
                                                   SignerInfoWrapper signerInfo, ASN1Set unauthenticatedAttribute) throws Exception;

    public abstract SignedDataWrapper getSignedData();

    /**
     * Get raw Archive attribute with value. Attribute->AttrType, Attribute->Values.
     */
    public Attribute getAttribute() {
        return attribute;
    }

    public TSTInfo getTstInfo() throws IOException {
        // The encapsulated content must be an OCTET STRING whose octets are the DER of a TSTInfo.
        ASN1OctetString content = ASN1OctetString.getInstance(getSignedData().getEncapContentInfo().getContent());
        try (ASN1InputStream in = new ASN1InputStream(content.getOctets())) {
            return TSTInfo.getInstance(in.readObject());
        }
    }
}
