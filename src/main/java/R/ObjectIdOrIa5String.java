/*
 * Holds one of two ASN.1 alternatives, an object identifier or an IA5 string, and encodes as
 * whichever was given.
 */
package R;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;

public class ObjectIdOrIa5String extends ASN1Object implements ASN1Choice {

    ASN1ObjectIdentifier oid;
    DERIA5String uri;

    private ObjectIdOrIa5String(ASN1ObjectIdentifier ident){
        oid = ident;
    }

    private ObjectIdOrIa5String(DERIA5String identUri){
        uri = identUri;
    }

    /**
     * Picks the constructor by runtime type, so only one field is set, and toASN1Primitive returns
     * that field. Any other type throws UnsupportedOperationException.
     */
    public static ObjectIdOrIa5String of(Object obj){
        if(obj instanceof ASN1ObjectIdentifier){
            ASN1ObjectIdentifier ident = (ASN1ObjectIdentifier)obj;
            return new ObjectIdOrIa5String(ident);
        }else if(obj instanceof DERIA5String){
            DERIA5String identUri = (DERIA5String)obj;
            return new ObjectIdOrIa5String(identUri);
        }
        throw new UnsupportedOperationException("Not supported object "+obj.toString());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return oid != null ? oid : uri;
    }
}
