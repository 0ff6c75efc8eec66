/*
 * Pairs an OID string with a Bouncy Castle CMS Attribute as an immutable holder; toString prints
 * both, relying on the Attribute's own toString for the value.
 */
package app.attributes;

import org.bouncycastle.asn1.cms.Attribute;

public class OidAttribute {

    private final String oid;
    private final Attribute attribute;

    public OidAttribute(String oid, Attribute attribute) {
        this.oid = oid;
        this.attribute = attribute;
    }

    public String getOid() {
        return oid;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    @Override
    public String toString() {
        return "Oid: " + oid + " Value: " + attribute;
    }

}
