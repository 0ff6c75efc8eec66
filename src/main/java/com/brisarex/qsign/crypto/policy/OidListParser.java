/*
 * Turns an ASN.1 sequence of object identifiers into a list of dotted OID strings, in encoded
 * order.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

public class OidListParser {
    public static LinkedList<String> parseOidList(ASN1Encodable list) throws IOException {
        ASN1Sequence listSequence = (ASN1Sequence) list;
        LinkedList<String> oids = new LinkedList<>();
        Enumeration<?> oidEnum = listSequence.getObjects();
        while (oidEnum.hasMoreElements()) {
            // Every element must be an object identifier, since any other type throws
            // ClassCastException; an empty sequence gives an empty list.
            String oid = ((ASN1ObjectIdentifier) oidEnum.nextElement()).getId();
            oids.add(oid);
        }

        return oids;
    }

}
