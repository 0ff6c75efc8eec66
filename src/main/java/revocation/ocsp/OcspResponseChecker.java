/*
 * Checks one OCSP response for the certificate held in CertificateAndRevInfo and writes the
 * resulting status into that object. check accepts only successful basic responses. checkResponse
 * then verifies the responder's signature and finds the entry for the certificate. It requires
 * that entry's thisUpdate and optional archive cutoff to fall within the certificate's validity,
 * and maps the good, revoked or unknown status to a result judged against the fixed validation
 * date. Failures surface as CertificateRevocationException, with unexpected exceptions wrapped
 * under reason Unknown.
 */
package revocation.ocsp;

import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.revocation.CertificateRevocationException;
import com.brisarex.qsign.web.common.CertificateStatusEnum;

import java.security.Signature;
import java.util.Date;

import certificate.CertificateWrapper;
import ocsp.OcspResponse;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.ocsp.OCSPResp;

@SuppressWarnings("Duplicates")
public class OcspResponseChecker {

    /**
     * Receives the status; this object is updated in place.
     */
    private final CertificateAndRevInfo certInfo;
    private final CertificateWrapper issuer;
    /**
     * The fixed point in time that every status is judged against, independent of the current
     * clock.
     */
    private final Date validationDate;

    public OcspResponseChecker(CertificateAndRevInfo certInfo, CertificateWrapper issuer, Date validationDate) {
        this.certInfo = certInfo;
        this.issuer = issuer;
        this.validationDate = validationDate;
    }

    /**
     * Nothing is returned; on success the outcome is visible only through certInfo.
     */
    public void check(OcspResponse source) throws CertificateRevocationException {
        try {
            OCSPResp ocspResponse = source.getResponse();
            if (ocspResponse.getStatus() != OCSPResp.SUCCESSFUL) {
                // Each non-successful response status is mapped to its own reason through
                // Reason.getReason.
                throw new CertificateRevocationException(CertificateRevocationException.Reason.getReason(ocspResponse.getStatus()));
            }

            if (!source.isBasicResponse()) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspNotSupportedResponse,
                        "Unknown OCSP response type: " + ocspResponse.toASN1Structure().getResponseBytes().getResponseType());
            }

            checkResponse(source);
        } catch (CertificateRevocationException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateRevocationException(CertificateRevocationException.Reason.Unknown, e);
        }

    }

    private void checkResponse(OcspResponse source) throws CertificateRevocationException {
        try {
            BasicOCSPResponse basicOCSPResp = source.getBasicResponse();

            // The signature is verified before any content is read, so a response that fails
            // verification never updates certInfo.
            verifySignature(basicOCSPResp);

            ResponseData data = basicOCSPResp.getTbsResponseData();
            // An empty response list is reported separately from a list that lacks this
            // certificate.
            if (data.getResponses() == null || data.getResponses().size() == 0) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspNoResponsesPresented);
            }

            SingleResponse singleResponse = source.findSingleResponse(certInfo.getCertificate());
            if (singleResponse == null) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspCertificateIsNotPresentedInResponse);
            }

            CertStatus status = singleResponse.getCertStatus();
            Date thisUpdate = singleResponse.getThisUpdate().getDate();

            // Sentinel instance, compared by identity, marking a response without archive cutoff
            Date noNextUpdate = new Date(0);
            Date nextUpdate = noNextUpdate;

            Extensions extensions = singleResponse.getSingleExtensions();
            if (extensions != null) {
                Extension nextUp = extensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_archive_cutoff);
                if (nextUp != null) {
                    // The extension value must be a GeneralizedTime; any other type throws
                    // ClassCastException, which ends up as reason Unknown.
                    nextUpdate = ((ASN1GeneralizedTime) nextUp.getParsedValue()).getDate();
                }
            }
            // This applies the same window rule as the CRL check, with the archive cutoff in place
            // of nextUpdate. For a certificate valid from day 0 to day 365, a thisUpdate of day 10
            // with a cutoff of day 300 qualifies, while a cutoff of day 400 does not.
            if (certInfo.getCertificate().getNotBefore().getDate().before(thisUpdate) &&
                    ((nextUpdate.before(certInfo.getCertificate().getNotAfter().getDate()) && nextUpdate != noNextUpdate)
                            || (thisUpdate.before(certInfo.getCertificate().getNotAfter().getDate()) && nextUpdate == noNextUpdate))) {
                // In the CertStatus choice, tag 0 is good, 1 is revoked and 2 is unknown.
                switch (status.getTagNo()) {
                    case 0:
                        // For a good status, the result is VALID only when validationDate is
                        // strictly before thisUpdate, because the response vouches only up to
                        // thisUpdate.
                        if (validationDate.before(thisUpdate)) {
                            certInfo.updateFromOcsp(source, CertificateStatusEnum.VALID);
                        } else {
                            certInfo.updateFromOcsp(source, CertificateStatusEnum.INCOMPLETE_VALIDATION);
                        }
                        break;
                    case 1:
                        RevokedInfo revokedInfo = RevokedInfo.getInstance(status.getStatus());
                        Date revocationDate = revokedInfo.getRevocationTime().getDate();

                        // Example: with a revocation on day 200, validation on day 150 gives
                        // VALID, while validation on day 200 or later records the revocation with
                        // its date and reason.
                        if (validationDate.before(revocationDate)) {
                            certInfo.updateFromOcsp(source, CertificateStatusEnum.VALID);
                        } else {
                            certInfo.updateFromOcspRevoked(source, revocationDate, revokedInfo.getRevocationReason());
                        }
                        break;
                    case 2:
                        // An unknown status is an error rather than an incomplete result, and it
                        // passes out unchanged.
                        throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspCertificateStatusUnknown,
                                "Could not determine certificate status. Status " + status.getTagNo());
                    default:
                        // Any other tag raises UnsupportedOperationException, which the catch
                        // below turns into reason Unknown.
                        throw new UnsupportedOperationException("Unsupported CertStatus value: " + status.getTagNo());
                }
            } else {
                certInfo.updateFromOcsp(source, CertificateStatusEnum.INCOMPLETE_AUTOMATIC_VALIDATION);
            }
        } catch (CertificateRevocationException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateRevocationException(CertificateRevocationException.Reason.Unknown, e);
        }

    }

    /**
     * Any exception here, including the OcspSignatureIsInvalid ones thrown inside, leaves as
     * OcspSignatureValidationError with the original exception as cause.
     */
    void verifySignature(BasicOCSPResponse response) throws CertificateRevocationException {
        AlgorithmIdentifier algorithmIdentifier = response.getSignatureAlgorithm();

        DERBitString sign = response.getSignature();

        ASN1Sequence certs = response.getCerts();

        CertificateWrapper responseCert = null;
        try {
            if (certs == null || certs.size() == 0) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspNoResponseCertificatesPresented);
            }
            // Only the first embedded certificate is decoded; the loop exits after one pass, so
            // that certificate is taken as the signer.
            for (int i = 0; i < certs.size(); i++) {
                responseCert = CertificateWrapper.of(certs.getObjectAt(i).toASN1Primitive().getEncoded());
                break;
            }

            if (responseCert == null) {
                throw new RuntimeException();
            }
            // the response is signed by the issuer itself or by an OCSP responder the issuer certified
            ExtendedKeyUsage usage = responseCert.getExtensions().getExtendedKeyUsage();
            // A delegated responder needs an ExtendedKeyUsage that lists OCSPSigning; a responder
            // certificate without the extension is accepted only if it equals the issuer.
            if (!responseCert.equals(issuer) && !(responseCert.isIssuedBy(issuer)
                    && usage != null && usage.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning))) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspSignatureIsInvalid);
            }

            // The JCA algorithm is looked up by the dotted OID string of the signature algorithm.
            // If no installed provider knows that name, this throws, and the result is a
            // validation error.
            Signature sig = Signature.getInstance(algorithmIdentifier.getAlgorithm().getId());
            sig.initVerify(responseCert.getPublicKey());
            // The signature is checked over the DER re-encoding of tbsResponseData.
            sig.update(response.getTbsResponseData().getEncoded("DER"));

            if (!sig.verify(sign.getBytes())) {
                throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspSignatureIsInvalid);
            }
        } catch (Exception e) {
            throw new CertificateRevocationException(CertificateRevocationException.Reason.OcspSignatureValidationError, e);
        }
    }
}
