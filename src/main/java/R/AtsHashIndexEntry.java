/*
 * Wraps a two-element sequence as an index entry, reading element 0 as an object identifier or IA5
 * string and element 1 as an octet string or IA5 string digest.
 */
package R;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class AtsHashIndexEntry extends ASN1Object {
    public static ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("0.4.0.19122.1.3");

    private final ASN1Sequence sequence;
    private final ObjectIdOrIa5String identifier;
    private final OctetStringOrIa5String digest;

    private AtsHashIndexEntry(final ASN1Sequence sequence){
        this.sequence = sequence;
        identifier = ObjectIdOrIa5String.of(sequence.getObjectAt(0));
        digest =  OctetStringOrIa5String.of(sequence.getObjectAt(1));
    }

    /**
     * Rejects null with IllegalArgumentException and anything other than an ASN1Sequence with
     * UnsupportedOperationException. The two of methods called by the constructor check the
     * element types.
     */
    public static AtsHashIndexEntry of(final Object sequence){
        if(sequence == null){
            throw new IllegalArgumentException("sequence could not be null");
        }
        if(sequence instanceof ASN1Sequence){
            return new AtsHashIndexEntry((ASN1Sequence)sequence);
        }
        throw new UnsupportedOperationException("Not supported object "+sequence.toString());
    }

    public OctetStringOrIa5String getDigest(){
        return digest;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }
}
