/*
 * Parses a sequence of context-tagged constraint lists, tags 0 to 4, into five lists of
 * AlgorithmRef. Each tagged element's inner object goes to parseRefs, which builds one
 * AlgorithmRef per entry, and that result replaces the list for the tag; unknown tags are skipped.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class PolicyConstraints {

    private LinkedList<AlgorithmRef> policyRefs;
    private LinkedList<AlgorithmRef> commitments;;
    private LinkedList<AlgorithmRef> certRefs;
    private LinkedList<AlgorithmRef> attributes;
    private LinkedList<AlgorithmRef> extensions;

    public LinkedList<AlgorithmRef> getPolicyRefs() {
        return policyRefs;
    }

    public LinkedList<AlgorithmRef> getCommitments() {
        return commitments;
    }

    public LinkedList<AlgorithmRef> getCertRefs() {
        return certRefs;
    }

    public LinkedList<AlgorithmRef> getAttributes() {
        return attributes;
    }

    public LinkedList<AlgorithmRef> getExtensions() {
        return extensions;
    }

    public PolicyConstraints(ASN1Encodable constraints) throws IOException {
        ASN1Sequence cnstrSeq = (ASN1Sequence) constraints;

        // Lists are initialised before the loop, so a tag missing from the input still leaves an
        // empty list instead of null.
        policyRefs = new LinkedList<>();
        commitments = new LinkedList<>();
        certRefs = new LinkedList<>();
        attributes = new LinkedList<>();
        extensions = new LinkedList<>();
        Enumeration<?> cnstrEnum = cnstrSeq.getObjects();
        while (cnstrEnum.hasMoreElements()) {
            // Every element must be a tagged object; an untagged element makes the cast throw
            // ClassCastException.
            ASN1TaggedObject cnstrObj = (ASN1TaggedObject) cnstrEnum.nextElement();
            // If a tag appears twice, the later list replaces the earlier one rather than being
            // merged with it.
            switch (cnstrObj.getTagNo()) {
            case 0:
                // policyRefs
                policyRefs = parseRefs(cnstrObj.getBaseObject());
                break;
            case 1:
                // commitments
                commitments = parseRefs(cnstrObj.getBaseObject());
                break;
            case 2:
                // certRefs
                certRefs = parseRefs(cnstrObj.getBaseObject());
                break;
            case 3:
                // attributes
                attributes = parseRefs(cnstrObj.getBaseObject());
                break;
            case 4:
                // extensions
                extensions = parseRefs(cnstrObj.getBaseObject());
                break;
            default:
                break;
            }

        }
    }

    /**
     * Expects a sequence, and each element becomes an AlgorithmRef, so every entry must itself be
     * a sequence starting with an OID.
     */
    private LinkedList<AlgorithmRef> parseRefs(ASN1Encodable refs) throws IOException {
        ASN1Sequence refSequence = (ASN1Sequence) refs;
        LinkedList<AlgorithmRef> list = new LinkedList<>();
        Enumeration<?> refEnum = refSequence.getObjects();
        while (refEnum.hasMoreElements()) {
            ASN1Encodable tempRef = (ASN1Encodable) refEnum.nextElement();
            AlgorithmRef algorithmRef = new AlgorithmRef(tempRef);
            list.add(algorithmRef);
        }

        return list;
    }

}
