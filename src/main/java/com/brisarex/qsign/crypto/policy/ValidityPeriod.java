/*
 * Reads an optional notBefore and notAfter from elements 0 and 1 of a validity sequence, leaving
 * either date null when it is missing.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DLSequence;

public class ValidityPeriod {

    private Date notBefore;
    private Date notAfter;

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public ValidityPeriod(ASN1Encodable vp) throws IOException, ParseException {
        DLSequence validityPeriodSeq = (DLSequence) vp;
        // A null argument passes the cast and leaves both dates null instead of throwing.
        if (validityPeriodSeq != null) {
            if (validityPeriodSeq.size() > 0 && validityPeriodSeq.getObjectAt(0) != null) {
                notBefore = Asn1Reader.readDate(validityPeriodSeq, 0);
            }
            // notAfter is read independently of notBefore, so a sequence holding one date sets
            // only notBefore.
            if (validityPeriodSeq.size() > 1 && validityPeriodSeq.getObjectAt(1) != null) {
                notAfter = Asn1Reader.readDate(validityPeriodSeq, 1);
            }
        }

    }

}
