package model;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * One attribute of a distinguished name (type and text value), e.g. one of several serial numbers of a subject.
 */
public class SubjectAttribute {

    private final ASN1ObjectIdentifier type;
    private final String value;

    public SubjectAttribute(ASN1ObjectIdentifier type, String value) {
        this.type = type;
        this.value = value;
    }

    public ASN1ObjectIdentifier getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Only the value is shown, so attributes of different types with equal text print alike.
        return value;
    }
}
