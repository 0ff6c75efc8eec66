/*
 * Static helpers that cast one element of an ASN.1 sequence to an expected type and return its
 * Java value; an element of another type makes the cast throw ClassCastException.
 */
package com.brisarex.qsign.crypto.policy;

import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DLSequence;

public class Asn1Reader {

    /**
     * Expects a UTF8String at the index, and a null element yields null.
     */
    public static String readString(DLSequence sequence, int index) {
        DERUTF8String str = (DERUTF8String) sequence.getObjectAt(index);
        return str == null ? null : str.getString();
    }

    public static ASN1ObjectIdentifier readOid(DLSequence sequence, int index) {
        return (ASN1ObjectIdentifier) sequence.getObjectAt(index);
    }

    /**
     * Expects a GeneralizedTime at the index; a null element yields null, and ParseException comes
     * from the time conversion.
     */
    public static Date readDate(DLSequence sequence, int index) throws ParseException {
        ASN1GeneralizedTime date = (ASN1GeneralizedTime) sequence.getObjectAt(index);
        return date == null ? null : date.getDate();
    }

    public static byte[] readOctets(DLSequence sequence, int index) {
        return ((ASN1OctetString) sequence.getObjectAt(index)).getOctets();
    }

    /**
     * Uses BigInteger.intValue, so a value beyond the int range keeps only its low 32 bits.
     */
    public static int readInt(ASN1Sequence sequence, int index) {
        return ((ASN1Integer) sequence.getObjectAt(index)).getValue().intValue();
    }
}
