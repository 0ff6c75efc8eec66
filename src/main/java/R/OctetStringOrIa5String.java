/*
 * Holds one of two ASN.1 alternatives, an octet string or an IA5 string, and encodes as whichever
 * was given.
 */
package R;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;

public class OctetStringOrIa5String extends ASN1Object implements ASN1Choice {

    ASN1OctetString octets;
    DERIA5String uri;

    private OctetStringOrIa5String(ASN1OctetString ascnOctets){
        octets = ascnOctets;
    }

    private OctetStringOrIa5String(DERIA5String identUri){
        uri = identUri;
    }

    /**
     * Returns null when the value was an IA5 string, just as getUri returns null for an octet
     * string. Callers therefore check which of the two is set.
     */
    public ASN1OctetString getOctets() {
        return octets;
    }

    public DERIA5String getUri() {
        return uri;
    }

    /**
     * Accepts only ASN1OctetString or DERIA5String instances; anything else throws
     * UnsupportedOperationException.
     */
    public static OctetStringOrIa5String of(Object obj){
        if(obj instanceof ASN1OctetString) {
            ASN1OctetString ascnOctets = (ASN1OctetString)obj;
            return new OctetStringOrIa5String(ascnOctets);
        }else if(obj instanceof DERIA5String) {
            DERIA5String identUri = (DERIA5String)obj;
            return new OctetStringOrIa5String(identUri);
        }

        throw new UnsupportedOperationException("Not supported object "+obj.toString());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return octets != null ? octets : uri;
    }
}
