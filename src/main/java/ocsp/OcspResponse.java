/*
 * Wraps a DER-encoded OCSP response and gives access to its basic response and to the single
 * response that covers one certificate. The outer OCSPResp is parsed once in the constructor. The
 * inner BasicOCSPResponse is parsed on first request and then cached. findSingleResponse goes
 * through getBasicResponse, then checks each entry's serial number and issuer name hash against
 * the certificate.
 */
package ocsp;

import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;

import certificate.CertificateWrapper;

public class OcspResponse {
    private final OCSPResp response;
    private BasicOCSPResponse basicResponse = null;

    public OcspResponse(byte[] encoded) {
        try {
            // A parse failure is rethrown unchecked, with the IOException kept as its cause.
            response = new OCSPResp(encoded);
        } catch (IOException e) {
            throw new RuntimeException("Could not parse OCSPResponse", e);
        }
    }

    public OCSPResp getResponse() {
        return response;
    }

    public BasicOCSPResponse getBasicResponse() {
        // A response without responseBytes has no body to parse, so null is returned and nothing
        // is cached.
        if (response.toASN1Structure().getResponseBytes() == null) {
            return null;
        }

        // The response type is not checked here; isBasicResponse tests it separately.
        if (basicResponse == null) {
            basicResponse = BasicOCSPResponse.getInstance(response
                    .toASN1Structure().getResponseBytes().getResponse()
                    .getOctets());
        }
        return basicResponse;
    }

    public boolean isBasicResponse() {
        if (response.toASN1Structure().getResponseBytes() == null) {
            return false;
        }

        if (OCSPObjectIdentifiers.id_pkix_ocsp_basic.equals(response
                .toASN1Structure().getResponseBytes().getResponseType())) {
            return true;
        }

        return false;
    }

    public SingleResponse findSingleResponse(CertificateWrapper certificate) {
        BasicOCSPResponse basic = getBasicResponse();
        if (basic == null) {
            return null;
        }
        ResponseData responseData = basic.getTbsResponseData();
        if (responseData == null) {
            return null;
        }

        // Entries are tried in order and the first match wins; the method returns null when no
        // entry matches.
        for (int i = 0; i < responseData.getResponses().size(); i++) {
            SingleResponse current = SingleResponse.getInstance(responseData
                    .getResponses().getObjectAt(i));

            // Serial numbers are compared first, so the issuer hash is computed only for entries
            // whose serial matches.
            if (current.getCertID().getSerialNumber().getValue()
                    .equals(certificate.getSerialNumber().getValue()) && hasIssuerName(current.getCertID(), certificate)) {
                return current;
            }
        }

        return null;
    }

    /** Whether the certificate's issuer name gives the name hash of the response's CertID. */
    private static boolean hasIssuerName(CertID id, CertificateWrapper certificate) {
        try {
            // The hash algorithm comes from the CertID, so the issuer name is hashed the same way
            // the entry's hash was made.
            DigestCalculator calculator = new BcDigestCalculatorProvider().get(id.getHashAlgorithm());
            calculator.getOutputStream().write(certificate.getCertificateHolder().getIssuer().getEncoded(ASN1Encoding.DER));
            return Arrays.equals(calculator.getDigest(), id.getIssuerNameHash().getOctets());
        } catch (IOException | OperatorCreationException e) {
            // An unsupported algorithm or an encoding failure counts as no match rather than an
            // error.
            return false;
        }
    }

    /**
     * Does the same as the constructor, offered as a static factory.
     */
    public static OcspResponse parse(byte[] encoded) {
        return new OcspResponse(encoded);
    }
}
