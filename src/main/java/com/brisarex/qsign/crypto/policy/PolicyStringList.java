package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * VerifierRules of a signature policy:
 * <pre>
 * VerifierRules ::= SEQUENCE {
 *     mandatedUnsignedAttr  MandatedUnsignedAttr,   -- SEQUENCE OF OBJECT IDENTIFIER
 *     signPolExtensions     SignPolExtensions OPTIONAL }
 * </pre>
 * Its values are the OIDs of the mandated unsigned attributes.
 */
public class PolicyStringList implements SignerExtension {

    private final LinkedList<String> values;

    public PolicyStringList(ASN1Encodable verifierRules) throws IOException {
        // Anything that is not a sequence is rejected with an IOException.
        if (!(verifierRules instanceof ASN1Sequence)) {
            throw new IOException("VerifierRules is not a sequence");
        }
        ASN1Sequence sequence = (ASN1Sequence) verifierRules;
        // When the first element is an OID, the whole sequence is taken as the OID list.
        if (sequence.size() > 0 && sequence.getObjectAt(0) instanceof ASN1ObjectIdentifier) {
            // a bare list of OIDs
            values = OidListParser.parseOidList(sequence);
        } else if (sequence.size() > 0) {
            // Otherwise the first element is mandatedUnsignedAttr; signPolExtensions, if present,
            // is not read.
            values = OidListParser.parseOidList(sequence.getObjectAt(0));
        } else {
            // An empty sequence gives an empty list, not an error.
            values = new LinkedList<>();
        }
    }

    @Override
    public LinkedList<String> getValues() {
        // Returns the internal list itself, so changes made by the caller show up here.
        return values;
    }
}
