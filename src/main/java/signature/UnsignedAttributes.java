/*
 * Wraps a signer's optional unsigned attribute set. It keeps both the raw set and a lookup table,
 * built once in the constructor. Lookups by OID return null or false when there is no set.
 * getSignedDataList parses every value of one OID as a ContentInfo that wraps a SignedData.
 * getTimestamps collects the attributes of three OIDs into ArchiveTimeStamp subclasses in a fixed
 * order: V2, then V3, then legacy.
 */
package signature;

import archive.timestamp.ArchiveTimeStamp;
import archive.timestamp.ArchiveTimeStampV2;
import archive.timestamp.ArchiveTimeStampV3;
import archive.timestamp.LegacyArchiveTimeStamp;

import com.google.common.base.Optional;

import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;

/**
 * Wrapper of the Unsigned Attributes.
 */
public class UnsignedAttributes {

    // Original BouncyCastle attribute set
    private final ASN1Set attributeSet;

    // Lookup table over the attribute set, absent when there is no set
    private final Optional<AttributeTable> attributeTable;

    /**
     * The table is built once here and reused by every lookup. A null set leaves both the set and
     * the table empty.
     */
    public UnsignedAttributes(final ASN1Set attributes) {
        this.attributeSet = attributes;

        if (attributes == null) {
            this.attributeTable = Optional.absent();
        } else {
            this.attributeTable = Optional.of(new AttributeTable(attributes));
        }
    }

    public boolean hasAttributes() {
        return attributeTable.isPresent();
    }

    public ASN1Set getAttributeSet() {
        return attributeSet;
    }

    /**
     * Reads the raw set without checking hasAttributes, so with no set the size call throws
     * NullPointerException. Callers check hasAttributes first. Each element must be an
     * ASN1Sequence for the cast to succeed.
     */
    public List<Attribute> getAttributeList() {
        List<Attribute> attributes = new LinkedList<>();

        for (int i = 0; i < attributeSet.size(); i++) {
            attributes.add(Attribute.getInstance((ASN1Sequence) attributeSet.getObjectAt(i)));
        }

        return attributes;
    }

    /**
     * Returns the values of all signature time-stamp token attributes,
     * each parsed as a SignedData.
     */
    public List<SignedData> getSignedDataList() {
        // Uses getAll, so every attribute with this OID is read, not just the first. Each value of
        // each attribute becomes one list entry. For example, two attributes holding one and two
        // values give three SignedData entries.
        final ASN1EncodableVector signedDataAttributes = getAllAttributes("1.2.840.113549.1.9.16.2.14");

        // Null means there is no set at all. When the set has no matching attribute, getAll
        // returns an empty vector and the loop adds nothing.
        if (signedDataAttributes == null) {
            return new LinkedList<>();
        }

        List<SignedData> signedDataList = new LinkedList<>();

        for (int i = 0; i < signedDataAttributes.size(); i++) {
            final Attribute signedDataAttribute = (Attribute) signedDataAttributes.get(i);

            for (int k = 0; k < signedDataAttribute.getAttrValues().size(); k++) {
                final ContentInfo contentInfo = ContentInfo.getInstance(signedDataAttribute.getAttrValues().getObjectAt(k));

                SignedData signedData = SignedData.getInstance(contentInfo.getContent());

                signedDataList.add(signedData);
            }
        }

        return signedDataList;
    }

    /**
     * The result lists all V2 attributes first, then V3, then legacy; within each kind the order
     * is the one returned by getAll. A constructor that cannot parse its attribute throws
     * CMSException, and the whole call fails.
     */
    public List<ArchiveTimeStamp> getTimestamps() throws CMSException {
        List<ArchiveTimeStamp> result = new LinkedList<>();

        //v2
        {
            final ASN1EncodableVector archiveTimeStampAttributes = getAllAttributes("1.2.840.113549.1.9.16.2.48");
            if (archiveTimeStampAttributes != null) {
                for (int i = 0; i < archiveTimeStampAttributes.size(); i++) {
                    final Attribute archiveTimeStampAttribute = (Attribute) archiveTimeStampAttributes.get(i);

                    result.add(new ArchiveTimeStampV2(archiveTimeStampAttribute));
                }
            }
        }

        //v3
        {
            final ASN1EncodableVector archiveTimeStampAttributes = getAllAttributes("0.4.0.1733.2.4");
            if (archiveTimeStampAttributes != null) {
                for (int i = 0; i < archiveTimeStampAttributes.size(); i++) {
                    final Attribute archiveTimeStampAttribute = (Attribute) archiveTimeStampAttributes.get(i);

                    result.add(new ArchiveTimeStampV3(archiveTimeStampAttribute));
                }
            }
        }

        //legacy
        {
            final ASN1EncodableVector archiveTimeStampAttributes = getAllAttributes("0.4.0.1733.2.2");
            if (archiveTimeStampAttributes != null) {
                for (int i = 0; i < archiveTimeStampAttributes.size(); i++) {
                    final Attribute archiveTimeStampAttribute = (Attribute) archiveTimeStampAttributes.get(i);

                    result.add(new LegacyArchiveTimeStamp(archiveTimeStampAttribute));
                }
            }
        }

        doNothing();

        return result;
    }

    private void doNothing() {
    }

    public boolean hasAttribute(final String signatureTimeStampOid) {
        return hasAttribute(new ASN1ObjectIdentifier(signatureTimeStampOid));
    }

    public boolean hasAttribute(final ASN1ObjectIdentifier attributeOid) {
        return getAttribute(attributeOid) != null;
    }

    public Attribute getAttribute(final String attributeOid) {
        return getAttribute(new ASN1ObjectIdentifier(attributeOid));
    }

    /**
     * Returns the first attribute with the OID, or null when there is no set or no match.
     */
    public Attribute getAttribute(final ASN1ObjectIdentifier attributeOid) {
        if (!hasAttributes()) {
            return null;
        }

        return attributeTable.get().get(attributeOid);
    }

    /**
     * Returns null when there is no set. Otherwise it returns every attribute with the OID, which
     * may be an empty vector.
     */
    private ASN1EncodableVector getAllAttributes(final String attributeOid) {
        if (!hasAttributes()) {
            return null;
        }

        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attributeOid);

        return attributeTable.get().getAll(oid);
    }
}
