/*
 * Adapts the outcome of a signature-verification process into VerifyReport objects for the API
 * result callbacks. onResult, onResultError and onError route to buildVerifyResult,
 * buildErrorResult and buildNotInitResult. A PROCESS_OK result goes through buildOkResult, which
 * turns each non-archived SignatureResult into a SignatureStatusInfo via buildDetail; buildDetail
 * in turn builds certificate paths and timestamp lists. Other result types are mapped to error
 * codes, with the text from VerifyReportText as description. The serviceName and detailFilter
 * fields are shared by all calls and decide the report file name and which optional details are
 * copied.
 */
package verification;

import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.SignatureResult.SignatureResultError;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.qsignentity.QsignInterface.VerifySignatureProcess;
import com.brisarex.qsign.web.common.CertificatePathStatusEnum;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.verify.CertificateInfo;
import com.brisarex.qsign.web.verify.CertificatePathInfo;
import com.brisarex.qsign.web.verify.PolicyReference;
import com.brisarex.qsign.web.verify.SignatureStatusInfo;
import com.brisarex.qsign.web.verify.TimeStampInfo;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.brisarex.qsign.web.verify.VerifyReport;
import com.brisarex.qsign.web.verify.VerifyResult;
import certificate.CertificateWrapper;
import api.facade.ApiResultHandler;
import app.messaging.ResultProcess;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.style.BCStrictStyle;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VerifyService implements ApiResultHandler {

    private static final XLogger LOG = XLoggerFactory.getXLogger(VerifyService.class);

    /**
     * Passed to checkSignatureType, whose return value becomes the file name of an OK report.
     */
    private String serviceName;
    /**
     * Selects which optional parts go into an OK report. It must be non-null before an OK result
     * is built, because contains is called on it directly.
     */
    private EnumSet<VerifyDetailEnum> detailFilter;

    /**
     * Report for the onError path: result SERVICE_IS_NOT_INIT with the cause as its only
     * description.
     */
    public VerifyReport buildNotInitResult(String cause) {
        VerifyReport report = new VerifyReport();
        report.setResult(VerifyResult.SERVICE_IS_NOT_INIT);
        report.appendDescription(cause);
        return report;
    }

    /**
     * The caller's message comes first, followed by the process text. For a null process
     * buildReportText returns an empty string, so only the message carries content.
     */
    public VerifyReport buildErrorResult(VerifySignatureProcess process, String message) {
        VerifyReport report = new VerifyReport();
        report.setResult(VerifyResult.ERROR);
        report.appendDescription(message);
        report.appendDescription(VerifyReportText.buildReportText(process));
        return report;
    }

    /**
     * Both the process and its result must be non-null, since getResult() and getResultType() are
     * dereferenced without checks.
     */
    public VerifyReport buildVerifyResult(VerifySignatureProcess process) {
        ValidationReport result = process.getResult();

        if (result.getResultType() == ValidationReport.ResultType.PROCESS_OK) {
            return buildOkResult(result, serviceName, process.getError(), detailFilter);
        }

        // Rebuilt on every call. It covers four non-OK result types; for example UNABLE_TO_PARSE
        // becomes ERROR_INVALID_PARAMETERS.
        Map<ValidationReport.ResultType, VerifyResult> resultMapping = ImmutableMap.of(
                ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, VerifyResult.ERROR,
                ValidationReport.ResultType.UNABLE_TO_PARSE, VerifyResult.ERROR_INVALID_PARAMETERS,
                ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE, VerifyResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED,
                ValidationReport.ResultType.ERROR_UNABLE_TO_FIND_SIGN_POLICY, VerifyResult.ERROR_UNABLE_TO_FIND_SIGN_POLICY
        );

        VerifyReport verifyResult = new VerifyReport();
        // A result type missing from the map gives a null lookup, which Optional turns into the
        // plain ERROR code.
        verifyResult.setResult(
                Optional.fromNullable(resultMapping.get(result.getResultType())).or(VerifyResult.ERROR));
        verifyResult.appendDescription(VerifyReportText.buildReportText(process));
        return verifyResult;
    }

    /**
     * The result code is set in steps and the last one wins: OK, then ERROR_INVALID_TRUSTED_LIST,
     * then ERROR_SIGNATURE_TYPE_NOT_SUPPORTED. Example: if every result is archived but one has
     * INVALID_TRUSTED_LIST, the signature array is empty and the final code is
     * ERROR_SIGNATURE_TYPE_NOT_SUPPORTED.
     */
    private VerifyReport buildOkResult(final ValidationReport result, String serviceName, String warning, final EnumSet<VerifyDetailEnum> filter) {
        VerifyReport report = new VerifyReport();
        report.setResult(VerifyResult.OK);
        // The process error is placed before the validation description.
        report.appendDescription(warning, result.getDescription());

        // Archived results are excluded from the signature list. toArray forces the lazy filter
        // and transform, so buildDetail runs here.
        report.setSignatures(FluentIterable
                .from(result.getResults())
                .filter(new Predicate<SignatureResult>() {
                    @Override
                    public boolean apply(SignatureResult input) {
                        return !input.isArchived();
                    }
                })
                .transform(new Function<SignatureResult, SignatureStatusInfo>() {
                    @Override
                    public SignatureStatusInfo apply(SignatureResult input) {
                        try {
                            return buildDetail(result.getDocuments(), input, filter);
                        } catch (IOException e) {
                            // Function.apply cannot declare IOException, so the exception is
                            // rethrown unchecked and propagates out of buildOkResult.
                            throw Throwables.propagate(e);
                        }
                    }
                })
                .toArray(SignatureStatusInfo.class));

        // Attachments are copied only when SignatureAttachments is requested, taking mime type,
        // name and data from each signed document.
        if (filter.contains(VerifyDetailEnum.SignatureAttachments)) {
            report.setSignatureAttachments(FluentIterable
                    .from(result.getSignedDocuments())
                    .transform(new Function<DocumentAttachment, SignatureAttachment>() {
                        @Override
                        public SignatureAttachment apply(DocumentAttachment input) {
                            SignatureAttachment attach = new SignatureAttachment();
                            attach.setMimeType(input.getMimeType());
                            attach.setName(input.getName());
                            attach.setData(input.getData());
                            return attach;
                        }
                    })
                    .toArray(SignatureAttachment.class));
        }

        // Scans all results, including archived ones that were left out of the signature list.
        if (Iterables.any(result.getResults(), new Predicate<SignatureResult>() {
            @Override
            public boolean apply(SignatureResult signatureResult) {
                return signatureResult.getError() == SignatureResultError.INVALID_TRUSTED_LIST;
            }
        })) {
            report.setResult(VerifyResult.ERROR_INVALID_TRUSTED_LIST);
        }

        // Checked after the trusted-list check so that an empty signature list overrides it.
        if (report.getSignatures().length == 0) {
            report.setResult(VerifyResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
        }

        report.setFileName(VerifyReportText.checkSignatureType(result, serviceName));

        return report;
    }

    /**
     * Fills one SignatureStatusInfo from the result and from the first signed document, honouring
     * the detail filter. It also mutates the passed SignatureResult by adding messages, so calling
     * it twice on the same result duplicates those warnings.
     */
    private SignatureStatusInfo buildDetail(List<SignedDocument> signedDocuments, SignatureResult result,
                                            EnumSet<VerifyDetailEnum> filter) throws IOException {
        SignatureStatusInfo status = new SignatureStatusInfo();
        status.setSignatureId(result.getLabel());
        status.setTrustedTime(result.isComplete());
        // When a policy is present, its getPolicy() must also be non-null, since its hash is read
        // directly.
        if (result.getValidationPolicy() != null) {
            status.setBasicSignature(
                    result.getValidationPolicy().getSignatureValid(),
                    result.getValidationPolicy().getPolicy().getPolicyHash(),
                    result.getValidationPolicy().joinMessages());
        }
        if (result.getAlternatePolicy() != null) {
            status.setSignatureDigest(
                    result.getAlternatePolicy().getSignatureValid(),
                    result.getAlternatePolicy().getPolicy().getPolicyHash(),
                    result.getAlternatePolicy().joinMessages());
        }

        // CMS_INTERNAL_SIGN results get false here no matter what isComplete() returned above.
        if (result.getSignatureType() == SignatureType.CMS_INTERNAL_SIGN) {
            status.setTrustedTime(false);
        }

        status.setSignatureType(result.getSignatureType());

        // Only the first signed document is consulted; the list itself must be non-null.
        if (signedDocuments.size() > 0 && signedDocuments.get(0) != null) {
            SignedDocument signedDocument = signedDocuments.get(0);

            // The document signature's message is added to the result's messages, which
            // setWarnings reads at the end. It must therefore run before that call for the message
            // to appear in the warnings.
            if (signedDocuments.get(0).getSignature() != null && !signedDocuments.get(0).getSignature().isValid()) {
                status.setTrustedTime(false);
                result.addMessage(signedDocuments.get(0).getSignature().getMessage());
            }
            if (filter.contains(VerifyDetailEnum.DocumentData)) {
                status.setSignatureValue(signedDocuments.get(0).getContent());
            }

            // Both policy references require the Xsd flag and the matching verification result to
            // be present.
            if (signedDocument.getVerificationResult() != null && filter.contains(VerifyDetailEnum.Xsd)) {
                status.setSignerPolicy(new PolicyReference(
                        signedDocument.getVerificationResult().getUri(),
                        signedDocument.getVerificationResult().getData()));
            }
            if (signedDocument.getSecondaryVerificationResult() != null && filter.contains(VerifyDetailEnum.Xsd)) {
                status.setVerifierPolicy(
                        new PolicyReference(
                                signedDocument.getSecondaryVerificationResult().getUri(),
                                signedDocument.getSecondaryVerificationResult().getData()));
            }
        }

        // When this runs, CertificatePath is in the filter, so buildCertificatePath returns the
        // full path rather than only the signer certificate.
        if (filter.contains(VerifyDetailEnum.CertificatePath)) {
            status.setCertificatePathInfo(buildCertificatePath(result, filter));
        }

        status.setSignatureStatus(result.getValidationStatus());
        status.setCommitments(result.getCommitments());
        // True exactly when the result has a parent.
        status.setTimeFromTS(result.getParent() != null);
        status.setValidationTime(result.getTimestamp());

        if (result.getSignerDetails() != null) {
            SignerDetails details = result.getSignerDetails();
            status.setSignaturePlace(details.getSignerName(), details.getIssuer(), details.getSerialNumber(),
                    details.getPolicy());
        }
        // Sub-results become signature timestamps and counter-signatures become archive
        // timestamps. buildTimestamps appends their messages to result, so this block must precede
        // setWarnings.
        if (filter.contains(VerifyDetailEnum.Timestamps)) {
            status.setSignatureTimeStamps(buildTimestamps(result, result.getSubResults(), filter));
            status.setSignatureArchiveTimeStamps(buildTimestamps(result, result.getCounterSignatures(), filter));
        }
        status.setSignedAttributes(null);
        status.setBaselineProfileLevel(VerifyReportText.formatSignatureResult(result));
        status.setWarnings(result.getMessages());
        return status;
    }

    /**
     * Produces one TimeStampInfo per list entry, in list order, and copies each entry's messages
     * to the parent. Example: an entry with two messages adds two parent messages, each formatted
     * as "Timestamp (time T) report warning: msg". The certificate path is built even without the
     * CertificatePath flag, in which case it holds only the first certificate.
     */
    static TimeStampInfo[] buildTimestamps(SignatureResult parent, List<SignatureResult> list,
                                           EnumSet<VerifyDetailEnum> filter) throws IOException {
        TimeStampInfo[] timestamps = new TimeStampInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            SignatureResult signatureResult = list.get(i);
            TimeStampInfo timestamp = new TimeStampInfo();
            timestamps[i] = timestamp;
            timestamp.setTimestampTime(signatureResult.getTimestamp());
            timestamp.setSignatureStatus(signatureResult.getValidationStatus());
            timestamp.setCertificatePathInfo(buildCertificatePath(signatureResult, filter));

            // Entries without messages skip only the copy step; their TimeStampInfo is already
            // stored in the array.
            if (signatureResult.getMessages() == null || signatureResult.getMessages().isEmpty()) {
                continue;
            }

            for (String message : signatureResult.getMessages()) {
                parent.addMessage(String.format("Timestamp (time %s) report warning: %s",
                        signatureResult.getTimestamp(), message));
            }
        }
        return timestamps;
    }

    /**
     * Without the CertificatePath flag a non-empty path is cut to one entry. For example, a
     * three-certificate path yields an array of length 1. A null path result gives an empty array
     * and leaves the status unset. The length comes from getCertificates(), but entries are read
     * from getCertificateInfos(), which must hold at least that many items.
     */
    static CertificatePathInfo buildCertificatePath(SignatureResult result, EnumSet<VerifyDetailEnum> filter)
            throws IOException {

        int length = 0;
        if (result.getCertificatePathResult() != null) {
            length = result.getCertificatePathResult().getCertificates().size();
        }
        if (!filter.contains(VerifyDetailEnum.CertificatePath) && length > 0) {
            // return only signer cert
            length = 1;
        }

        CertificateInfo[] certificates = new CertificateInfo[length];
        for (int i = 0; i < length; i++) {
            CertificateInfo certificateInfo = new CertificateInfo();
            CertificateAndRevInfo cert = result.getCertificatePathResult().getCertificateInfos().get(i);
            certificateInfo.setStatus(cert.getStatus());
            CertificateWrapper certificate = cert.getCertificate();
            if (certificate != null) {
                // DER bytes are stored as content, and the subject is rendered with BouncyCastle's
                // BCStrictStyle.
                certificateInfo.setContent(certificate.getEncoded("DER"));
                certificateInfo.setSubject(new BCStrictStyle().toString(certificate.getSubject()));
            }
            certificateInfo.setExpiryDate(cert.getRevocationDate());
            // CRL bytes are added only with the Crls flag and when the holder and its encoding
            // both exist.
            if (filter.contains(VerifyDetailEnum.Crls)) {
                if (cert.getCrlHolder() != null && cert.getCrlHolder().getEncoded() != null) {
                    certificateInfo.setCertificateData(cert.getCrlHolder().getEncoded());
                }
            }
            // The encoded OCSP basic response is stored through setDigest, and only when the Ocsp
            // flag is set.
            if (filter.contains(VerifyDetailEnum.Ocsp) && cert.getOcspResponse() != null) {
                certificateInfo.setDigest(cert.getOcspResponse().getBasicResponse().getEncoded());
            }
            certificateInfo.setTrusted(cert.isTrustCertificate());
            certificates[i] = certificateInfo;
        }
        CertificatePathInfo pathInfo = new CertificatePathInfo();
        // Because the status is read only when at least one certificate exists, an empty path
        // never reaches toStatusEnum.
        if (length > 0) {
            pathInfo.setStatus(toStatusEnum(result.getCertificatePathResult().getStatus()));
        }
        pathInfo.setCertificates(certificates);
        return pathInfo;
    }

    /**
     * Maps the five statuses by name. A null argument makes the switch throw NullPointerException,
     * and any other constant throws UnsupportedOperationException.
     */
    static CertificatePathStatusEnum toStatusEnum(CertificatePathStatus validationStatus) {
        switch (validationStatus) {
            case IncompleteAutomaticValidation:
                return CertificatePathStatusEnum.IncompleteAutomaticValidation;
            case IncompleteValidation:
                return CertificatePathStatusEnum.IncompleteValidation;
            case InvalidCertificate:
                return CertificatePathStatusEnum.InvalidCertificate;
            case InvalidTrustPoint:
                return CertificatePathStatusEnum.InvalidTrustPoint;
            case Valid:
                return CertificatePathStatusEnum.Valid;
        }
        throw new UnsupportedOperationException(validationStatus + " is not valid certificate path status value");
    }

    /**
     * The process must be a VerifySignatureProcess, or the cast throws ClassCastException; the
     * same applies to onResult.
     */
    @Override
    public Object onResultError(ResultProcess process, String message) {
        return buildErrorResult((VerifySignatureProcess)process, message);
    }

    @Override
    public Object onError(String cause) {
        return buildNotInitResult(cause);
    }

    @Override
    public Object onResult(ResultProcess process) {
        return buildVerifyResult((VerifySignatureProcess)process);
    }
}
