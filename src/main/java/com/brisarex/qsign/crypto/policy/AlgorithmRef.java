/*
 * Reads an algorithm reference from an ASN.1 sequence: the first element gives the dotted OID
 * string, and an optional integer second element is kept in optionalValue.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

public class AlgorithmRef {
    private String oid;
    /**
     * Stays -1 when the sequence has only one element or its second element is not an integer.
     */
    private int optionalValue = -1;

    public String getOid() {
        return oid;
    }

    public AlgorithmRef(ASN1Encodable algorithm) throws IOException {
        ASN1Sequence algorithmRef = (ASN1Sequence) algorithm;
        this.oid = ((ASN1ObjectIdentifier) algorithmRef.getObjectAt(0)).getId();
        if (algorithmRef.size() > 1) {
            ASN1Encodable tempEncodable = algorithmRef.getObjectAt(1);
            if (tempEncodable instanceof ASN1Integer) {
                this.optionalValue = ((ASN1Integer) tempEncodable).getValue().intValue();
            }
        }
    }
}
