/*
 * Scans the tagged elements of a time limits sequence and keeps only tag 3, whose content becomes
 * ValueLimits; other tags are skipped.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class TimeLimitsPolicy {
    /**
     * Null when no tag 3 element is present; if tag 3 repeats, the last one is kept.
     */
    private ValueLimits limits;

    public ValueLimits getLimits() {
        return limits;
    }

    public TimeLimitsPolicy(ASN1Primitive timeLimits) throws IOException {
        ASN1Sequence timeLimitsSequence = (ASN1Sequence) timeLimits;

        for (Enumeration<?> en = timeLimitsSequence.getObjects(); en.hasMoreElements();) {

            ASN1TaggedObject taggedObject = (ASN1TaggedObject) en.nextElement();

            int tagNo = taggedObject.getTagNo();
            switch (tagNo) {

            case 3:
                this.limits = new ValueLimits(taggedObject.getBaseObject());
                break;
            default:
                break;
            }
        }
    }

}
