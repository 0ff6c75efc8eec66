/*
 * Writes an OCSP response as nested sections: the response data, one "response" section per single
 * response, then the signature value, the signature algorithm and any embedded certificates. Most
 * field reads go through SafeGetter, so a field that is absent or fails to read is written as null
 * instead of stopping the output. The sections opened for Ocsp, signature and certificates are
 * closed by the three endSection calls at the end, innermost first.
 */
package com.brisarex.crypto.formatters;

import com.brisarex.common.Base64Codec;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ocsp.SingleResponse;

import ocsp.OcspResponse;

public class OcspResponseFormatter extends AbstractCertificateFormatter<OcspResponse> {

    @Override
    protected void writeContent(OcspResponse resp) {
        writeSection("Ocsp");
        writeSection("responseData");
        writeString("version", SafeGetter.getSafely(() -> resp.getBasicResponse().getTbsResponseData().getVersion().toString()));
        writeDate("producedAt", SafeGetter.getSafely(() -> resp.getBasicResponse().getTbsResponseData().getProducedAt().getDate()));
        writeString("responderId", SafeGetter.getSafely(() -> resp.getBasicResponse().getTbsResponseData().getResponderID().getName().toString()));
        // Each element of the responses sequence gets its own "response" section, and
        // writeSingleResponse parses it as a SingleResponse inside that section.
        for (Enumeration it = resp.getBasicResponse().getTbsResponseData().getResponses().getObjects(); it.hasMoreElements();) {
            writeSection("response");
            Object obj = it.nextElement();
            writeSingleResponse((ASN1Encodable)obj);
            endSection();
        }
        endSection();
        writeSection("signature");
        // The raw signature bytes are Base64-encoded so that they can be written as a plain
        // string.
        writeString("signatureValue", SafeGetter.getSafely(() -> Base64Codec.encode(resp.getBasicResponse().getSignature().getBytes())));
        writeOidName("signatureAlgorithm", SafeGetter.getSafely(() -> resp.getBasicResponse().getSignatureAlgorithm().getAlgorithm().toString()));
        writeSection("certificates");
        // the certs field of a basic OCSP response is optional
        if (resp.getBasicResponse().getCerts() != null) {
            for (Enumeration en = resp.getBasicResponse().getCerts().getObjects(); en.hasMoreElements();) {
                Object obj = en.nextElement();
                writeCertificateValue(((ASN1Encodable)obj).toASN1Primitive());
            }
        }
        endSection();
        endSection();
        endSection();
    }

    private void writeSingleResponse(ASN1Encodable o) {
        // SingleResponse.getInstance converts the generic ASN.1 element into the typed OCSP
        // structure whose fields are read below.
        SingleResponse resp = SingleResponse.getInstance(o);
        writeString("certID", SafeGetter.getSafely(() ->String.valueOf(resp.getCertID().getSerialNumber().getValue())));
        writeDate("nextUpdate", SafeGetter.getSafely(() -> resp.getNextUpdate().getDate()));
        writeDate("thisUpdate", SafeGetter.getSafely(() -> resp.getThisUpdate().getDate()));
        writeString("certStatus", SafeGetter.getSafely(() -> certStatusName(resp.getCertStatus().getTagNo())));
    }

    // maps the tag number of the CertStatus choice to its name
    private String certStatusName(int tagNo) {
        String s;
        switch (tagNo) {
            case 0: s = "GOOD"; break;
            case 1: s = "REVOKED"; break;
            case 2: s = "UNKNOWN"; break;
            // Any tag outside 0 to 2 yields the placeholder "[NA]" instead of an exception.
            default: s = "[NA]"; break;
        }
        return s;
    }

    private void writeCertificateValue(ASN1Primitive object) {
        // getEncoded declares an IOException, and SafeGetter turns that failure into a null value
        // for the writer.
        writeString("certificateValue", SafeGetter.getSafely(() -> Base64Codec.encode(object.getEncoded())));
    }

    /**
     * Wraps field reads that may throw, so that a formatter can write whatever fields are
     * readable.
     */
    public static class SafeGetter {
        // returns null instead of propagating any exception
        public static <T> T getSafely(ThrowingSupplier<T> block) {
            try {
                return block.get();
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Works like a Supplier whose get may throw any checked exception, which lets the lambdas
         * above chain calls that declare exceptions.
         */
        public interface ThrowingSupplier<T> {
            T get() throws Exception;
        }
    }
}
