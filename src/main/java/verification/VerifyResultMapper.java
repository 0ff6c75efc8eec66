/*
 * Converts the outcome of a signature verification process into the web response model returned to
 * API callers. The three handler callbacks at the end lead to convertResult, which maps
 * unsuccessful report types to error codes. Otherwise it builds a full response: one status per
 * non-archived signature, the signed documents, optional attachments and trusted list information.
 * The detail flags given at construction are read throughout to decide whether bulky data is
 * copied in, such as document bytes, CRLs, OCSP responses, policy content and certificate paths.
 * Per-signature work flows from signatureStatus into helpers for policies, certificate paths and
 * timestamps, most of which return null when their source is null.
 */
package verification;

import app.messaging.ResultProcess;
import app.verify.eidas.EidasCertificateInfo;
import app.verify.policy.PolicyValidationResult;
import api.facade.ApiResultHandler;
import certificate.CertificateWrapper;
import trust.TrustVerifier;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineConformanceLevelEnum;
import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.trustedList.TrustedList;
import com.brisarex.crypto.trustedList.TrustedListParser;
import com.brisarex.crypto.trustedList.TspService;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.document.ValidationResult;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.ReferenceValidation;
import com.brisarex.model.verify.SignatureFormatInternal;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.VerificationInfo;
import com.brisarex.msgfw.qsignentity.QsignInterface.VerifySignatureProcess;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureFormatEnum;
import com.brisarex.qsign.web.common.ThreeStateEnum;
import com.brisarex.qsign.web.verify.BasicSignatureInfoV4;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.CertificatePathInfoV4;
import com.brisarex.qsign.web.verify.DocumentContentValidationInfoV4;
import com.brisarex.qsign.web.verify.EidasSignatureTypeEnum;
import com.brisarex.qsign.web.verify.RevocationSourceEnum;
import com.brisarex.qsign.web.verify.SignaturePolicyInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.SignedDocumentV4;
import com.brisarex.qsign.web.verify.TimeStampStatusV4;
import com.brisarex.qsign.web.verify.TrustedListInfoV4;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.brisarex.qsign.web.verify.XmlDescriptionItemV4;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStrictStyle;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Stateless apart from the two constructor arguments, so one instance serves one verification
 * request and can be reused for any of its callbacks.
 */
public class VerifyResultMapper implements ApiResultHandler {

    /**
     * Used only to record a failed baseline conformance lookup, which is then reported as the
     * UNKNOWN level instead of failing the response.
     */
    private static final XLogger logger = XLoggerFactory.getXLogger(VerifyResultMapper.class);

    /**
     * Name of the verified input, passed with the report to VerifyReportText.checkSignatureType to
     * produce the file name placed in the response.
     */
    private final String fileName;
    /**
     * Opt-in set of optional payloads. Each flag checked below adds data to the response (document
     * data, CRLs, OCSP, XSD/XSLT content, timestamps, certificate paths, policy data, signed
     * attributes, signature attachments); an absent flag leaves that field unset.
     */
    private final EnumSet<VerifyDetailEnum> details;

    public VerifyResultMapper(final String fileName, final EnumSet<VerifyDetailEnum> details) {
        this.fileName = fileName;
        this.details = details;
    }

    /**
     * Shared factory for responses that carry only a result code and one description line, used by
     * the error and not-initialised paths.
     */
    public static VerifyServiceResultV4 createResult(VerifyResult result, String description) {
        final VerifyServiceResultV4 response = new VerifyServiceResultV4();
        response.setResult(result);
        response.appendDescription(description);
        return response;
    }

    public VerifyServiceResultV4 notInitResult(final String description) {
        return createResult(VerifyResult.SERVICE_IS_NOT_INIT, description);
    }

    /**
     * The description text comes from VerifyReportText.buildReportText applied to the process, so
     * the response reflects what the process recorded.
     */
    public VerifyServiceResultV4 errorResult(final VerifySignatureProcess process, final String description) {
        return createResult(VerifyResult.ERROR, VerifyReportText.buildReportText(process));
    }

    /**
     * Three outcomes: no report yields ERROR with the process error text; a report whose type is
     * not PROCESS_OK yields a mapped error code; only a PROCESS_OK report goes through
     * buildResult.
     */
    public VerifyServiceResultV4 convertResult(final VerifySignatureProcess process) {
        final ValidationReport report = process.getResult();
        if (process.getResult() == null) {
            final VerifyServiceResultV4 response = new VerifyServiceResultV4();
            response.setResult(VerifyResult.ERROR);
            response.appendDescription(process.getError());
            return response;
        }
        if (report.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
            // Known failure types map to specific codes. For example UNABLE_TO_PARSE becomes
            // ERROR_INVALID_PARAMETERS. Any type not listed here yields null from the map, and
            // Optional.or turns that into plain ERROR.
            final Map<ValidationReport.ResultType, VerifyResult> map = ImmutableMap.of(
                    ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, VerifyResult.ERROR,
                    ValidationReport.ResultType.UNABLE_TO_PARSE, VerifyResult.ERROR_INVALID_PARAMETERS,
                    ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE, VerifyResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED,
                    ValidationReport.ResultType.ERROR_UNABLE_TO_FIND_SIGN_POLICY, VerifyResult.ERROR_UNABLE_TO_FIND_SIGN_POLICY
            );
            final VerifyServiceResultV4 response = new VerifyServiceResultV4();
            response.setResult(Optional.fromNullable(map.get(report.getResultType())).or(VerifyResult.ERROR));
            response.appendDescription(VerifyReportText.buildReportText(process));
            return response;
        }

        // The process error text is passed as the first description line to buildResult and
        // appended again here after the report has been converted.
        final VerifyServiceResultV4 response = buildResult(report, process.getError());
        response.appendDescription(process.getError());
        return response;
    }

    /**
     * The overall result is settled in order: empty results give
     * ERROR_SIGNATURE_TYPE_NOT_SUPPORTED, otherwise OK. Later, a trusted list error in any result
     * overrides both with ERROR_INVALID_TRUSTED_LIST.
     */
    private VerifyServiceResultV4 buildResult(ValidationReport report, String description) {
        final VerifyServiceResultV4 response = new VerifyServiceResultV4();
        response.appendDescription(description, report.getDescription());
        if (report.getResults().isEmpty()) {
            response.setResult(VerifyResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
            response.appendDescription("Could not find or parse any signature.");
        } else {
            response.setResult(VerifyResult.OK);
        }

        // Archived signature results are left out of the signature list but still count for the
        // trusted list check below. toList forces the lazy transform right away, so any failure in
        // signatureStatus surfaces here.
        response.setSignatures(
            FluentIterable.from(report.getResults()).filter(new Predicate<SignatureResult>() {
                @Override
                public boolean apply(SignatureResult result) {
                    return !result.isArchived();
                }
            }).transform(new Function<SignatureResult, SignatureStatusV4>() {
                @Override
                public SignatureStatusV4 apply(SignatureResult result) {
                    try {
                        return signatureStatus(result);
                    } catch (IOException ex) {
                        // Function.apply cannot throw checked exceptions, so an IOException from
                        // certificate encoding is rethrown unchecked and aborts the whole
                        // response.
                        throw Throwables.propagate(ex);
                    }
                }
            }).toList());
        response.setSignedDocuments(signedDocuments(report.getDocuments()));

        // Attachments are copied field by field into the web model only when the caller asked for
        // them; otherwise the field stays unset.
        if (details.contains(VerifyDetailEnum.SignatureAttachments)) {
            response.setSignatureAttachments(FluentIterable.from(report.getSignedDocuments())
                    .transform(new Function<DocumentAttachment, SignatureAttachment>() {
                        @Override
                        public SignatureAttachment apply(DocumentAttachment doc) {
                            final SignatureAttachment s = new SignatureAttachment();
                            s.setMimeType(doc.getMimeType());
                            s.setName(doc.getName());
                            s.setData(doc.getData());
                            return s;
                        }
                    }).toList());
        }
        // Scans all results, archived ones included. Example: two signatures with one marked
        // INVALID_TRUSTED_LIST turn an OK response into ERROR_INVALID_TRUSTED_LIST while both
        // signature statuses are still returned.
        if (Iterables.any(report.getResults(), new Predicate<SignatureResult>() {
            @Override
            public boolean apply(SignatureResult result) {
                return result.getError() == SignatureResult.SignatureResultError.INVALID_TRUSTED_LIST;
            }
        })) {
            response.setResult(VerifyResult.ERROR_INVALID_TRUSTED_LIST);
        }

        response.setFileName(VerifyReportText.checkSignatureType(report, fileName));
        // Trusted list information is gathered from the whole report, including archived results
        // and timestamp chains, not only from the signatures listed above.
        response.setTrustedListInfos(trustedListInfos(report));

        return response;
    }

    /**
     * Builds one signature's status from its result. The conformance object read here is reused at
     * the end to decide the eIDAS signature type.
     */
    private SignatureStatusV4 signatureStatus(SignatureResult result) throws IOException {
        final SignatureStatusV4 response = new SignatureStatusV4();

        if (result == null) {
            return null;
        }

        response.setSignatureId(result.getLabel());
        response.setSignatureFormat(mapFormat(result.getFormat()));
        BaselineConformanceCheck conformance = null;
        // Any failure while reading baseline conformance, for example a missing conformance
        // object, is logged and reported as the UNKNOWN level. conformance then stays null, which
        // eidasSignatureType treats as level B not reached.
        try {
            conformance = result.getConformance().getBaseline();
            response.setBaselineProfileLevel(conformance.getLevelName());
        } catch(Exception e) {
            logger.catching(e);
            response.setBaselineProfileLevel(BaselineConformanceLevelEnum.UNKNOWN.getLevelName());
        }

        response.setSignatureStatus(result.getValidationStatus());
        // UNKNOWN is the value for no specific error; any other error is surfaced as a warning
        // under its enum constant name.
        if (result.getError() != SignatureResult.SignatureResultError.UNKNOWN) {
            response.addWarning(result.getError().name());
        }
        response.setBasicSignature(basicSignature(result.getReferenceValidation()));
        response.setSignedDocumentNames(result.getDocumentUris());
        response.setValidationTime(result.getTimestamp());
        // A result with a parent is treated as one whose validation time comes from a timestamp.
        response.setTimeFromTS(result.getParent() != null);
        if (details.contains(VerifyDetailEnum.SignedAttributes))
            response.setSignedAttributes(result.getAttributeInfos());

        // The signer's own policy and the verifier's alternate policy are mapped the same way;
        // either becomes null when not present.
        response.setSignerPolicy(signaturePolicy(result.getValidationPolicy()));
        response.setVerifierPolicy(signaturePolicy(result.getAlternatePolicy()));

        response.setCommitments(result.getCommitments());
        if (details.contains(VerifyDetailEnum.CertificatePath))
            response.setCertificatePathInfo(certificatePath(result.getCertificatePathResult()));

        response.setSignaturePlace(dataInfo(result.getSignatureDetails()));

        // Ordinary timestamps come from the sub-results and archive timestamps from the counter
        // signatures list; both are added only with the Timestamps flag.
        if (details.contains(VerifyDetailEnum.Timestamps)) {
            response.setSignatureTimeStamps(timeStampStatuses(result.getSubResults()));
            response.setSignatureArchiveTimeStamps(timeStampStatuses(result.getCounterSignatures()));
        }

        // Messages from the validation are added after the error-code warning above, so that
        // warning comes first.
        response.addWarnings(result.getMessages());

        response.setEidasSignatureType(eidasSignatureType(result, conformance));

        return response;
    }

    /**
     * Only the three formats listed have a web equivalent; any other value throws
     * UnsupportedOperationException, and a null format throws NullPointerException from the
     * switch.
     */
    private SignatureFormatEnum mapFormat(final SignatureFormatInternal format) {
        switch (format) {
            case CAdES:
                return SignatureFormatEnum.CAdES;
            case XAdES:
                return SignatureFormatEnum.XAdES;
            case PAdES:
                return SignatureFormatEnum.PAdES;
            default:
                throw new UnsupportedOperationException("Not supported SignatureFormatInternal value: " + format);
        }
    }

    /**
     * The oid field is filled from the policy's file name. The trusted flag comes from signature
     * validity and the valid flag from certificate validity; each boolean is mapped to a
     * three-state value.
     */
    private SignaturePolicyInfoV4 signaturePolicy(final PolicyValidationResult policy) {
        if (policy == null) {
            return null;
        }

        final SignaturePolicyInfoV4 response = new SignaturePolicyInfoV4();
        response.setOid(policy.getPolicy().getFileName());
        if (details.contains(VerifyDetailEnum.PolicyData))
            response.setContent(policy.getPolicy().getContent());
        response.setTrusted(ThreeStateEnum.fromBoolean(policy.getSignatureValid()));
        response.setValid(ThreeStateEnum.fromBoolean(policy.getCertificateValid()));
        response.setViolatedRules(policy.getMessages());
        return response;
    }

    /**
     * Walks the path in the order the validator returns it and builds one entry per certificate. A
     * null validator or info list gives null rather than an empty path.
     */
    private CertificatePathInfoV4 certificatePath(final CertificatePathValidator results) throws IOException {
        if (results == null || results.getCertificateInfos() == null) {
            return null;
        }

        final CertificatePathInfoV4 response = new CertificatePathInfoV4();
        // Once the trust anchor has been met it stays set. Example: a path of signer,
        // intermediate, anchor gives FALSE, FALSE, TRUE, while signer, anchor, root gives FALSE,
        // TRUE, UNKNOWN.
        boolean gotTrustPoint = false;
        for (final CertificateAndRevInfo info : results.getCertificateInfos()) {
            final CertificateInfoV4 certInfo = new CertificateInfoV4();
            certInfo.setRevocationSource(revocationSource(info.getRevocationSource()));
            certInfo.setRevocationDate(info.getRevocationDate());
            // CRL and OCSP bytes are large, so each is copied only when its detail flag is set and
            // the data exists.
            if (details.contains(VerifyDetailEnum.Crls) && info.getCrlHolder() != null && info.getCrlHolder().getCrl() != null)
                certInfo.setCrl(info.getCrlHolder().getCrl());
            if (details.contains(VerifyDetailEnum.Ocsp) && info.getOcspResponse() != null) {
                certInfo.setOcsp(info.getOcspResponse().getResponse().getEncoded());
            }
            // certificates following the trust anchor are reported as unknown
            if (info.isTrustCertificate()) {
                gotTrustPoint = true;
                certInfo.setExplicitlyTrusted(ThreeStateEnum.TRUE);
            } else if (gotTrustPoint)
                certInfo.setExplicitlyTrusted(ThreeStateEnum.UNKNOWN);
            else
                certInfo.setExplicitlyTrusted(ThreeStateEnum.FALSE);

            certInfo.setTrustedListOccurence(info.getTrustedListIdentifier());
            certInfo.setCertificateStatus(info.getStatus());
            // Certificate bytes, subject, extensions and mandatary data are set only when a
            // certificate object is present; otherwise the entry carries only revocation, trust
            // and status fields.
            if (info.getCertificate() != null) {
                certInfo.setCertificateValue(info.getCertificate().getEncoded("DER"));
                // The subject is rendered with Bouncy Castle's strict X.500 style, which keeps the
                // attribute order and formatting of the encoded name.
                certInfo.setCertificateSubject(new BCStrictStyle().toString(info.getCertificate().getSubject()));
                if (info.getCertificate().getExtensions() != null) {
                    final CertificateWrapper.Extensions ext = info.getCertificate().getExtensions();
                    // Policy identifiers, QC statement identifiers and QC type identifiers are
                    // each reduced to their dotted OID strings.
                    certInfo.setPolicyIds(FluentIterable.from(ext.getPolicies())
                            .transform(new Function<PolicyInformation, String>() {
                                @Override
                                public String apply(PolicyInformation p) {
                                    return p.getPolicyIdentifier().getId();
                                }
                            }).toList());

                    certInfo.setQcStatements(FluentIterable.from(ext.getQcStatements())
                            .transform(new Function<QCStatement, String>() {
                                @Override
                                public String apply(QCStatement qcs) {
                                    return qcs.getStatementId().getId();
                                }
                            }).toList());
                    certInfo.setQcTypes(FluentIterable.from(ext.getQcTypes())
                            .transform(new Function<ASN1ObjectIdentifier, String>() {
                                @Override
                                public String apply(ASN1ObjectIdentifier oid) {
                                    return oid.getId();
                                }
                            }).toList());
                }
                // The eIDAS mandatary information is derived from the certificate itself, whether
                // or not it has extensions.
                EidasCertificateInfo cinfo = EidasCertificateInfo.of(info.getCertificate());
                certInfo.setSignerCertificateMandatary(cinfo.getSubjectInfo());
            }
            response.getCertificatePath().add(certInfo);
        }
        // The path status is converted by VerifyService.toStatusEnum after all entries have been
        // added.
        response.setCertificatePathStatus(VerifyService.toStatusEnum(results.getStatus()));
        return response;
    }

    /**
     * Each timestamp result becomes one status entry in the input order. The validation time is
     * the moment of this mapping, not a time taken from the report.
     */
    private List<TimeStampStatusV4> timeStampStatuses(final List<SignatureResult> subResults) throws IOException {
        final List<TimeStampStatusV4> responses = new LinkedList<>();
        for (final SignatureResult result : subResults) {
            final TimeStampStatusV4 response = new TimeStampStatusV4();
            response.setTimestampTime(result.getTimestamp());
            response.setTimestampValidationTime(new Date());
            response.setSignatureStatus(result.getValidationStatus());
            response.setCertificatePathInfo(certificatePath(result.getCertificatePathResult()));
            if (result.getCertificatePathResult() != null) {
                // The timestamp counts as qualified only when its chain has a trust certificate,
                // the trusted list has a service for that certificate, that service is a qualified
                // timestamping service, and it was granted at the timestamp's time. Otherwise the
                // value stays FALSE.
                int trustedCertIndex = result.getCertificatePathResult().indexOfTrustCertificate();
                // If no trust certificate is found (index -1), qualified is left unset rather than
                // FALSE.
                if (trustedCertIndex != -1) {
                    CertificateAndRevInfo trustedCert = result.getCertificatePathResult().getCertificateInfos().get(trustedCertIndex);
                    if (trustedCert != null) {
                        Optional<TspService> tspService = TrustedListManager.getInstance().findTrustedService(trustedCert.getCertificate());
                        boolean qtspQualified = false;
                        if (tspService.isPresent()) {
                            qtspQualified = tspService.get().isQtst() && tspService.get().isGrantedAt(result.getTimestamp());
                        }
                        response.setQualified(ThreeStateEnum.fromBoolean(qtspQualified));
                    }
                }
            }
            // setWarnings replaces the list with the result's messages, so the fixed warning below
            // must be added afterwards to survive.
            response.setWarnings(result.getMessages());

            // Timestamps signed with the older SigningCertificate attribute type get a fixed
            // localized warning naming that attribute.
            if (result.getSigningCertificateType() == SignatureResult.SigningCertificateType.SIGNING_CERTIFICATE) {
                response.addWarning("Niektor\u00e1 \u010dasov\u00e1 pe\u010diatka pou\u017e\u00edva zastaran\u00fd SigningCertificate atrib\u00fat");
            }

            responses.add(response);
        }
        return responses;
    }

    /**
     * A null list gives null; an empty list gives an empty list. Document bytes are copied only
     * with the DocumentData flag.
     */
    private List<SignedDocumentV4> signedDocuments(final List<SignedDocument> documents) {
        if (documents == null) {
            return null;
        }

        final List<SignedDocumentV4> signedDocuments = new LinkedList<>();
        for (final SignedDocument doc : documents) {
            final SignedDocumentV4 dto = new SignedDocumentV4();
            dto.setName(doc.getName());
            dto.setMimeType(doc.getMimeType());
            if (details.contains(VerifyDetailEnum.DocumentData))
                dto.setData(doc.getData());
            dto.setIdentifier(doc.getUri());
            dto.setContentValidation(contentValidation(doc.getSignature()));
            // Schema and transformation checks reuse the same mapping; their XSD or XSLT content
            // is included only with the Xsd or Xslt flag.
            dto.setSchema(xmlDescription(doc.getVerificationResult(), details.contains(VerifyDetailEnum.Xsd)));
            dto.setTransformation(xmlDescription(doc.getSecondaryVerificationResult(), details.contains(VerifyDetailEnum.Xslt)));
            signedDocuments.add(dto);
        }
        return signedDocuments;
    }

    /**
     * A missing result means no content validation ran: executed is FALSE and the remaining fields
     * stay unset.
     */
    private DocumentContentValidationInfoV4 contentValidation(final ValidationResult signature) {
        final DocumentContentValidationInfoV4 response = new DocumentContentValidationInfoV4();
        response.setExecuted(signature == null ? ThreeStateEnum.FALSE : ThreeStateEnum.TRUE);
        if (signature == null) {
            return response;
        }
        response.setPassed(ThreeStateEnum.fromBoolean(signature.isValid()));
        response.setStructureValid(ThreeStateEnum.fromBoolean(signature.isWellFormed()));
        // The single message becomes a fixed-size one-element list.
        response.setDetails(Arrays.asList(signature.getMessage()));
        return response;
    }

    /**
     * Converts the library's revocation source into the web enum; values other than the three
     * listed throw.
     */
    private RevocationSourceEnum revocationSource(final CertificateAndRevInfo.RevocationSourceEnum revocationSource) {
        switch (revocationSource) {
            case NONE:
                return RevocationSourceEnum.NONE;
            case CRL:
                return RevocationSourceEnum.CRL;
            case OCSP:
                return RevocationSourceEnum.OCSP;
            default:
                throw new UnsupportedOperationException("Not supported RevocationSourceEnum value: " + revocationSource);
        }
    }

    /**
     * The PlaceWebModel is filled with the signer's name, issuer, serial number and policy, in
     * that order.
     */
    private PlaceWebModel dataInfo(final SignerDetails location) {
        if (location == null) {
            return null;
        }
        return new PlaceWebModel(location.getSignerName(), location.getIssuer(), location.getSerialNumber(), location.getPolicy());
    }

    private BasicSignatureInfoV4 basicSignature(final ReferenceValidation referenceValidation) {
        if (referenceValidation == null) {
            return null;
        }

        // The instance initializer returns an anonymous subclass of BasicSignatureInfoV4, so
        // getClass on the result is not BasicSignatureInfoV4 itself.
        return new BasicSignatureInfoV4() {
            {
                setSignatureValue(referenceValidation.getSignatureValue());
                setSignatureValid(ThreeStateEnum.fromBoolean(referenceValidation.getSignatureValid()));
                setDigestValid(ThreeStateEnum.fromBoolean(referenceValidation.getDigestValid()));
                setDigestAlgorithm(referenceValidation.getDigestAlgorithm());
                setEncryptionAlgorithm(referenceValidation.getEncryptionAlgorithm());
            }
        };
    }

    /**
     * An absent verifier gives null, which is then added as-is to the trusted list infos.
     */
    private TrustedListInfoV4 trustedListInfo(final Optional<TrustVerifier> optTrustVerifier) {
        if (!optTrustVerifier.isPresent())
            return null;
        final TrustedListInfoV4 trustedListInfo = new TrustedListInfoV4();
        trustedListInfo.setIdentifier(optTrustVerifier.get().getIdentifier());
        // A full TrustedList supplies freshness, address, status approach and dates. A
        // TrustedListParser supplies only its status name. Any other verifier supplies just the
        // identifier.
        if (optTrustVerifier.get() instanceof TrustedList) {
            final TrustedList trustedList = (TrustedList) optTrustVerifier.get();
            trustedListInfo.setIsOutOfDate(ThreeStateEnum.fromBoolean(trustedList.isOutdated()));
            trustedListInfo.setAddress(trustedList.getAddress());
            trustedListInfo.setStatus(trustedList.getStatusDeterminationApproach());
            trustedListInfo.setNextUpdateOn(trustedList.getNextUpdateDate());
            trustedListInfo.setIssuedOn(trustedList.getIssueDate());
        } else if (optTrustVerifier.get() instanceof TrustedListParser) {
            final TrustedListParser trustedList = (TrustedListParser) optTrustVerifier.get();
            trustedListInfo.setStatus(trustedList.getStatus().name());
        }
        return trustedListInfo;
    }

    /**
     * Source name and the three flags are always set; the raw content only when setContent is
     * true. digestValid comes from signature validity, trusted from timestamp validity and found
     * from chain validity.
     */
    private XmlDescriptionItemV4 xmlDescription(final VerificationInfo info, final boolean setContent) {
        if (info == null) {
            return null;
        }

        final XmlDescriptionItemV4 response = new XmlDescriptionItemV4();
        response.setUri(info.getSourceName());
        if (setContent)
            response.setContent(info.getData());
        response.setDigestValid(ThreeStateEnum.fromBoolean(info.getSignatureValid()));
        response.setTrusted(ThreeStateEnum.fromBoolean(info.getTimestampValid()));
        response.setFound(ThreeStateEnum.fromBoolean(info.getChainValid()));
        return response;
    }

    /**
     * Gathers the distinct non-blank trusted list identifiers from signature chains, their
     * sub-results and their counter signatures. The set removes duplicates, so two signatures on
     * the same list give one identifier.
     */
    private Set<String> collectCountryCodes(ValidationReport report) {
        Set<String> codes = new HashSet<>();
        if (report == null || report.getResults() == null)
            return codes;
        for (SignatureResult signatureResult : report.getResults()) {
            if (signatureResult.getCertificatePathResult() != null && signatureResult.getCertificatePathResult().getCertificateInfos() != null) {
                for (CertificateAndRevInfo certAndRevInfo : signatureResult.getCertificatePathResult().getCertificateInfos()) {
                    if (StringUtils.isNotBlank(certAndRevInfo.getTrustedListIdentifier())) {
                        codes.add(certAndRevInfo.getTrustedListIdentifier());
                    }
                }
                // Sub-results and counter signatures are scanned only inside the branch for a
                // signature whose own certificate path and info list are present.
                if (signatureResult.getSubResults() != null) {
                    for (SignatureResult subResult : signatureResult.getSubResults()) {
                        if (subResult.getCertificatePathResult() != null) {
                            for (CertificateAndRevInfo certAndRevInfo : subResult.getCertificatePathResult().getCertificateInfos()) {
                                if (StringUtils.isNotBlank(certAndRevInfo.getTrustedListIdentifier())) {
                                    codes.add(certAndRevInfo.getTrustedListIdentifier());
                                }
                            }
                        }
                    }
                }
                if (signatureResult.getCounterSignatures() != null) {
                    for (SignatureResult subResult : signatureResult.getCounterSignatures()) {
                        if (subResult.getCertificatePathResult() != null) {
                            for (CertificateAndRevInfo certAndRevInfo : subResult.getCertificatePathResult().getCertificateInfos()) {
                                if (StringUtils.isNotBlank(certAndRevInfo.getTrustedListIdentifier())) {
                                    codes.add(certAndRevInfo.getTrustedListIdentifier());
                                }
                            }
                        }
                    }
                }
            }
        }
        return codes;
    }

    /**
     * The codes come from a HashSet, so the lists after the first are in no fixed order. An
     * identifier with no known list adds a null entry.
     */
    private List<TrustedListInfoV4> trustedListInfos(ValidationReport report) {
        List<TrustedListInfoV4> trustedListInfos = new LinkedList<>();
        // the EU list is always reported, followed by the lists referenced by the certificates
        trustedListInfos.add(trustedListInfo(TrustedListManager.getInstance().getTrustedList("EU")));
        Set<String> codes = collectCountryCodes(report);
        for (String code : codes) {
            trustedListInfos.add(trustedListInfo(TrustedListManager.getInstance().getTrustedList(code)));
        }
        return trustedListInfos;
    }

    /**
     * Returns null when there is no certificate path or no first path entry. Otherwise the first
     * entry's certificate decides the type, together with whether baseline level B was reached; a
     * null conformance counts as not reached.
     */
    private EidasSignatureTypeEnum eidasSignatureType(SignatureResult result, BaselineConformanceCheck conformance) {
        if (result.getCertificatePathResult() == null)
            return null;
        CertificateAndRevInfo info = result.getCertificatePathResult().getFirstInfo();
        if (info == null) {
            return null;
        }
        EidasCertificateInfo certInfo = EidasCertificateInfo.of(info.getCertificate());
        return certInfo.getSignatureType(conformance != null && conformance.isLevelReached(BaselineConformanceLevelEnum.B));
    }

    /**
     * Casts to VerifySignatureProcess, so any other ResultProcess subtype throws
     * ClassCastException.
     */
    @Override
    public Object onResultError(ResultProcess result, String cause) {
        return errorResult((VerifySignatureProcess)result, cause);
    }

    /**
     * Used when no process result exists at all; the response reports the service as not
     * initialised with the given cause.
     */
    @Override
    public Object onError(String cause) {
        return notInitResult(cause);
    }

    /**
     * Normal completion path; the cast has the same requirement as in onResultError.
     */
    @Override
    public Object onResult(ResultProcess resultProcess) {
        return convertResult((VerifySignatureProcess) resultProcess);
    }
}
