/*
 * Turns a signed CMS attribute into a text record made of the attribute OID, the encoding used,
 * and the data as a string. fromSignedAttribute picks the handling by OID. The PKCS#9 signing-time
 * attribute becomes a UTC timestamp string, the signer-location attribute becomes UTF-8 text, and
 * every other attribute becomes its DER bytes in Base64. All date text comes from one static
 * formatter, reached under a lock through formatDate.
 */
package com.brisarex.qsign.web.verify;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.sourceforge.migbase64.Base64;

import app.attributes.OidAttribute;
import archive.timestamp.CmsAttributeUtils;

public class SignatureAttributeInfo {
    private String value;
    private ENCODING encoding;
    private String data;

    public SignatureAttributeInfo() {
    }

    /**
     * Stores all three values as given, without checking that the encoding matches the data.
     */
    public SignatureAttributeInfo(String value, ENCODING encoding, String data) {
        this.value = value;
        this.encoding = encoding;
        this.data = data;
    }

    /**
     * Date variant: stores the date as UTC text, fourteen digits followed by a literal Z, tagged
     * with ENCODING.UTF8_UTC.
     */
    public SignatureAttributeInfo(String value, Date date) {
        this(value, ENCODING.UTF8_UTC, formatDate(date));
    }

    public enum ENCODING {
        XML_BASE64,
        DER_BASE64,
        BASE64,
        UTF8,
        UTF8_UTC
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEncoding(ENCODING encoding) {
        this.encoding = encoding;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Pattern yields year, month, day, hour, minute and second as fourteen digits, then a literal
     * Z. SimpleDateFormat is not thread-safe, so formatDate wraps every use of it inside this
     * class in a synchronized block.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");

    static {
        // Without the GMT zone the digits would follow the JVM default zone while still ending in
        // Z.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Locks on the shared formatter so that concurrent calls cannot interleave on its internal
     * calendar.
     */
    private static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    /**
     * Rejects a null attribute, or one whose inner attribute is null, with
     * IllegalArgumentException before the OID is read; any failure inside the CmsAttributeUtils
     * helpers propagates as an Exception.
     */
    public static SignatureAttributeInfo fromSignedAttribute(OidAttribute signedAttribute) throws Exception {
        if (signedAttribute == null || signedAttribute.getAttribute() == null) {
            throw new IllegalArgumentException("signatureAttribute should not be null.");
        }
        SignatureAttributeInfo info = new SignatureAttributeInfo();
        // The OID becomes the value in every branch and also chooses the switch case below.
        info.setValue(signedAttribute.getOid());

        switch (signedAttribute.getOid()) {
            // PKCS#9 signing time is decoded to a Date and stored as the same UTC text that the
            // Date constructor produces.
            case "1.2.840.113549.1.9.5":
                Date date = CmsAttributeUtils.getSigningTime(signedAttribute.getAttribute());
                info.setData(formatDate(date));
                info.setEncoding(ENCODING.UTF8_UTC);
                break;
            // Signer-location attribute: stored as the text that the helper extracts.
            case "1.2.840.113549.1.9.16.2.17":
                info.setEncoding(ENCODING.UTF8);
                info.setData(CmsAttributeUtils.getSignerLocation(signedAttribute.getAttribute()));
                break;
            // Any other OID keeps its full DER encoding, Base64-encoded, so no attribute is
            // dropped.
            default:
                info.setEncoding(ENCODING.DER_BASE64);
                info.setData(Base64.encodeToString(signedAttribute.getAttribute().getEncoded("DER"), true));
                break;
        }

        return info;
    }
}
