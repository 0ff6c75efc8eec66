/*
 * Verifies one XAdES signature request, and the counter-signatures listed by its validator, as an
 * asynchronous message process: it sends requests to database, trust, timestamp and
 * certificate-path components and resumes in the handler registered for each reply. For each
 * signature the chain runs through structure and manifest checks, optional schema and
 * transformation lookups, an optional signer policy lookup, and one certificate insert per
 * embedded certificate. It continues with one timestamp verification per embedded timestamp, a
 * trust-list policy check, certificate path building, and then trusted-item checks and policy
 * evaluation. Every step shares the mutable fields of this object and sends a single request whose
 * reply continues the chain, while resetState clears per-signature counters before each signature.
 * Results accumulate in one ValidationReport, and finish attaches documents and attachments before
 * replying.
 */
package app.verify2;

import app.verify.eidas.EidasCertificateInfo;
import app.verify.policy.PolicyValidationResult;
import app.verify.policy.XadesSignerPolicyValidator;

import database.InsertCertificateRequest;
import database.InsertCertificateResponse;
import database.SelectSignaturePolicyIdRequest;
import database.SelectSignaturePolicyIdResponse;
import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;
import database.SelectXsltResponse;

import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;

import app.certpath.CertificatePathVerifyRequest;
import app.certpath.CertificatePathVerifyResponse;

import app.crypto.FallbackSelector;

import app.verify.cms.TimestampRequest;
import app.verify.cms.TimestampResponse;

import app.timestamp3.ValidationTimeTracker;

import certificate.CertificateWrapper;

import certlist.CertificateList2;

import revocation.crl.SimpleCrlStore;
import revocation.ocsp.SimpleOcspStore;

import xades3.SignaturePolicyWrapper;

import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.crypto.exceptions.MissingResourceException;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidReferenceHashException;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesSignatureException;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.crypto.signcontainers.xades.xades_sk.InnerDocumentData;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.ReferenceValidation;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.TrustedItemDigest;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.XadesSignatureResult;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.qsignentity.trustedList.PolicyVerifyRequest;
import com.brisarex.msgfw.qsignentity.trustedList.PolicyVerifyResponse;
import com.brisarex.msgfw.qsignentity.trustedList.VerifyTrustedItemsRequest;
import com.brisarex.msgfw.qsignentity.trustedList.VerifyTrustedItemsResponse;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.brisarex.qsign.xml.XmlUtil;

import generated.TrustedItemType;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;
import javax.xml.crypto.dsig.XMLSignatureException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class SignatureVerifyProcess extends ReportingOperationProcess {

    private static final Logger log = LoggerFactory.getLogger(SignatureVerifyProcess.class);

    private SignatureType signatureType;
    /**
     * Counter-signatures of the validator from the start request, set only when that validator
     * reports itself valid; while this stays null, each next request processes the current
     * validator alone and the process then finishes.
     */
    private List<XadesSignatureDetails> validators;
    /**
     * Signature being processed now; every handler and createResult read it, so it must stay the
     * same until the chain for this signature ends.
     */
    private XadesSignatureDetails currentValidator;
    private ValidationReport report;
    /**
     * Validators already handed out by nextValidator, plus the validator returned by
     * loadSigningCertificate, so no entry is taken twice; membership relies on equals and hashCode
     * of XadesSignatureDetails.
     */
    private final Set<XadesSignatureDetails> processedValidators = new HashSet<>();
    /**
     * Wrapper of the encoded signing certificate, set before path building; it seeds the
     * ValidationTimeTracker, the certificate path request and the qualified certificate check in
     * applyPolicies.
     */
    private CertificateWrapper signerHash = null;
    private CertificatePathValidator certificatePath = null;
    /**
     * Result from ValidationTimeTracker, set by sendTrustValidation and attached by
     * applyTimestampResults as parent of the newest result.
     */
    private SignatureResult tsResult = null;
    /**
     * CMS SignedData structures decoded by parseTimestamps; resetState replaces the list for each
     * signature and tsIndex walks it.
     */
    private List<SignedData> timestamps;
    /**
     * Report of every timestamp verification reply in arrival order; null until a
     * counter-signature is taken or the first timestamp request is sent.
     */
    private List<ValidationReport> tsReports = null;
    private SignaturePolicy2 signerPolicy = null;
    /**
     * Set from the first check of the trust-list policy reply; when true, applyPolicies demands a
     * qualified signer certificate.
     */
    private boolean qualifiedCertRequired;
    private SignaturePolicy2 verifierPolicy = null;
    /**
     * Set from the second check of the same reply; it decides whether applyPolicies marks the
     * result complete.
     */
    private boolean verifierPolicyRequired = false;
    private Date signingTime = null;
    /**
     * Index of the next timestamp and next certificate to send; each sender increments its index
     * before sending, so a reply handler compares it with the list size to decide whether more
     * requests are pending.
     */
    private int tsIndex, certIndex;
    /**
     * Computed by ValidationTimeTracker from signing time and timestamp reports, and used as the
     * validation time of the certificate path request.
     */
    private Date validationTime;
    /**
     * Taken from the start request and passed to timestamp requests and as the reference date of
     * the path request.
     */
    private Date validationDate = null;
    private boolean trustedListSource = false;
    private boolean timestampRequired;

    /**
     * Digest and signature verification details shared by every result createResult builds for the
     * current signature; resetState gives each signature a fresh instance.
     */
    private ReferenceValidation validationContext = new ReferenceValidation();

    public SignatureVerifyProcess(EntityThread thread, long id) {
        super(id, thread);
    }

    /**
     * Built on first use by getSupportedOperations and reused afterwards.
     */
    private Map<MessageType, MessageOperation> operations = null;

    @Override
    protected ResponseMessage generateEmptyResponse() {
        // Carries whatever report exists at that moment, which may still be null before any step
        // has created one.
        return new XadesVerifyResponse(idForResponse, getOwner(), report);
    }

    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {
        // Each message type maps to one handler; the next-signature request and the timestamp
        // verification reply both reach an overload of handleTimestampResponse, chosen by the
        // cast.
        if (operations == null) {
            operations = new HashMap<>();
            operations.put(
                MessageType.verifySignatureXades_request,
                MessageOperation.create(m -> handleStart((XadesVerifyRequest)m))
            );
            operations.put(
                MessageType.verifySignatureXadesVerifyNext_request,
                MessageOperation.create(m -> handleTimestampResponse((XadesVerifyNextRequest)m))
            );
            operations.put(
                MessageType.verifySignerInfoTS_response,
                MessageOperation.create(m -> handleTimestampResponse((TimestampResponse)m))
            );
            operations.put(
                MessageType.insertCertificate_response,
                MessageOperation.create(m -> handleCertificateInsertResponse((InsertCertificateResponse)m))
            );
            operations.put(
                MessageType.selectSignaturePolicyId_response,
                MessageOperation.create(m -> handlePolicyResponse((SelectSignaturePolicyIdResponse)m))
            );
            operations.put(
                MessageType.selectXmlSchema_response,
                MessageOperation.create(m -> handleXmlSchemaResponse((SelectXmlSchemaResponse) m))
            );
            operations.put(
                MessageType.selectXmlTransformation_response,
                MessageOperation.create(m -> handleXmlTransformationResponse((SelectXsltResponse) m))
            );
            operations.put(
                MessageType.verifyTrustedItem_response,
                MessageOperation.create(m -> handleTrustedItemResponse((VerifyTrustedItemsResponse) m))
            );
            operations.put(
                MessageType.verifyPolicyInTrustedList_response,
                MessageOperation.create(m -> handleTrustedListPolicyResponse((PolicyVerifyResponse) m))
            );
            operations.put(
                MessageType.createAndVerifyCertificatePath_response,
                MessageOperation.create(m -> handleCertificatePathResponse((CertificatePathVerifyResponse) m), false)
            );
        }
        return operations;
    }

    /**
     * Builds a result for currentValidator with the given status and error and attaches the shared
     * validationContext; the algorithm and signature value are written into that context first, so
     * later results for the same signature overwrite the same values.
     */
    private XadesSignatureResult createResult(SignatureValidationStatus success, SignatureResult.SignatureResultError error) {
        XadesSignatureResult result = new XadesSignatureResult(success, error, currentValidator);

        // Best effort: any failure reading the signature method leaves the algorithm as it was,
        // and nothing is logged.
        try {
            validationContext.setEncryptionAlgorithm(currentValidator.getSignedInfo().getSignatureMethod().getAlgorithm());
        } catch (Exception e) {
        }

        try {
            // Parses the validator's document digest as XML and takes the text of the root
            // element's first child with newlines removed; a failure is logged and leaves the
            // value unset.
            validationContext.setSignatureValue(
                XmlUtil.loadDocument(currentValidator.getDocumentDigest())
                    .getDocumentElement().getFirstChild().getNodeValue()
                    .replace("\n", ""));
        } catch (Exception e) {
            log.error("Nepodarilo sa precitat hodnotu podpisu", e);
        }

        result.setReferenceValidation(validationContext);
        return result;
    }

    /**
     * Decodes each byte array from getRawCertificates as a CMS ContentInfo and keeps its
     * SignedData in timestamps, in list order. Only IOException is caught, logged and skipped;
     * other decoding errors reach the caller.
     */
    private void parseTimestamps() {
        for (int i = 0; i < currentValidator.getRawCertificates().size(); i++) {
            try {
                byte[] encoded = currentValidator.getRawCertificates().get(i);
                try (ASN1InputStream in = new ASN1InputStream(encoded)) {
                    ContentInfo info = ContentInfo.getInstance(in.readObject());
                    SignedData data = SignedData.getInstance(info.getContent());
                    timestamps.add(data);
                }
            } catch (IOException e) {
                log.error("Could not parse timestamp", e);
            }
        }
    }

    /**
     * Links the timestamp outcome to the newest result, which is the one applyCertificatePath has
     * just added; with no results it does nothing.
     */
    private void applyTimestampResults() {
        if (report.getResults().isEmpty()) {
            return;
        }

        SignatureResult result = report.getResults().get(report.getResults().size() - 1);
        if (tsResult != null) {
            // The tracker result becomes the parent, and its status is merged into the result
            // through updateValidationStatus.
            result.setParent(tsResult);
            result.updateValidationStatus(tsResult.getValidationStatus());
        }

        if (tsReports == null) {
            return;
        }

        // Only reports of type PROCESS_OK add their first result as a sub-result; with three
        // reports where the second failed, two sub-results are added.
        for (ValidationReport tsReport : tsReports) {
            if (tsReport.getResultType() == ValidationReport.ResultType.PROCESS_OK) {
                result.getSubResults().add(tsReport.getResults().get(0));
            }
        }
    }

    /**
     * Nastaví výsledok certifikačnej cesty pre aktuálny podpis
     * @param response správa z komponenty vytvárajúcej certifikačnú cestu
     */
    private void applyCertificatePath(CertificatePathVerifyResponse response) {
        // The report is created here when no earlier step built one.
        if (report == null) {
            report = new ValidationReport();
        }
        List<CertificatePathValidator> paths = response.getCertificatePaths();

        // An explicit unable code, a null list or an empty list each add a single UNABLE_TO_VERIFY
        // result carrying the reply text, and leave certificatePath as it was.
        if (response.getCode() == MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH || paths == null || paths.isEmpty()) {
            XadesSignatureResult result2 = createResult(SignatureValidationStatus.UNABLE_TO_VERIFY,
                SignatureResult.SignatureResultError.IMPOSSIBLE_TO_CREATE_CERTIFICATE);
            result2.setMessages(response.getText());
            report.addResult(result2);
            return;
        }

        // vyber cestu, ktora je platna, pokial je taka dostupna
        for (CertificatePathValidator path : paths) {
            // Paths are tried in three passes: a Valid one, then the first not failed, then the
            // first of all; for paths [failed, not failed but invalid, Valid] this pass picks the
            // third, although the next pass would pick the second.
            if (path.getStatus() == CertificatePathStatus.Valid) {
                certificatePath = path;
                // The result starts as INCOMPLETE_VALIDATION with an UNKNOWN error;
                // applyCertificatePathResult and later applyPolicies refine it.
                SignatureResult result2 = createResult(SignatureValidationStatus.INCOMPLETE_VALIDATION,
                    SignatureResult.SignatureResultError.UNKNOWN);
                result2.applyCertificatePathResult(certificatePath);
                result2.setLabel(currentValidator.getSignatureId());
                report.addResult(result2);
                return;
            }
        }

        // inak vyber prvu cestu, ktora nezlyhala, aj ked nie je platna
        for (CertificatePathValidator path : paths) {
            if (!path.isFailed()) {
                certificatePath = path;
                SignatureResult result2 = createResult(SignatureValidationStatus.INCOMPLETE_VALIDATION,
                    SignatureResult.SignatureResultError.UNKNOWN);
                result2.applyCertificatePathResult(certificatePath);
                result2.setLabel(currentValidator.getSignatureId());
                report.addResult(result2);
                return;
            }
        }

        // inak vyber prvu cestu
        certificatePath = paths.get(0);
        // Reached only when every path has failed, so the list is non-empty and the first failed
        // path is reported.
        SignatureResult result2 = createResult(SignatureValidationStatus.INCOMPLETE_VALIDATION,
            SignatureResult.SignatureResultError.UNKNOWN);
        result2.applyCertificatePathResult(certificatePath);
        result2.setLabel(currentValidator.getSignatureId());
        report.addResult(result2);
    }

    /**
     * Evaluates the qualified certificate and policy requirements against the newest result of the
     * report. Any exception, including one from an empty result list, is rethrown wrapped in
     * RuntimeException.
     */
    private void applyPolicies() {
        try {
            SignatureResult result = report.getResults().get(report.getResults().size() - 1);

            // When the trust list requires a qualified certificate, the result is first marked
            // complete and then downgraded with NOT_QC_CERTIFICATE if the signer certificate is
            // not qualified.
            if (qualifiedCertRequired) {
                result.setComplete(qualifiedCertRequired);
                EidasCertificateInfo info = EidasCertificateInfo.of(signerHash);
                if (!info.isQualified()) {
                    result.setComplete(false);
                    result.setError(SignatureResult.SignatureResultError.NOT_QC_CERTIFICATE);
                }
            }

            // A signer policy is checked only when handlePolicyResponse matched it by digest and
            // it has non-empty content; its outcome is stored as the validation policy, and a
            // certificate rule violation is only logged.
            if (signerPolicy != null && signerPolicy.getContent() != null && signerPolicy.getContent().length > 0) {
                XadesSignerPolicyValidator v = new XadesSignerPolicyValidator();
                PolicyValidationResult res = v.validate(signerPolicy, currentValidator, certificatePath);

                // The signature-valid flag of the outcome comes from qualifiedCertRequired, not
                // from the validator.
                res.setSignatureValid(qualifiedCertRequired);
                if (!res.getCertificateValid()) {
                    log.warn("Signer SignaturePolicy rule violation");
                }
                result.setValidationPolicy(res);
            }

            // The verifier policy from the request is evaluated the same way and stored as the
            // alternate policy, with signature-valid taken from verifierPolicyRequired.
            if (verifierPolicy != null && verifierPolicy.getContent() != null && verifierPolicy.getContent().length > 0) {
                XadesSignerPolicyValidator v = new XadesSignerPolicyValidator();
                PolicyValidationResult res = v.validate(verifierPolicy, currentValidator, certificatePath);

                res.setSignatureValid(verifierPolicyRequired);
                if (!res.getCertificateValid()) {
                    log.warn("Verifier SignaturePolicy rule violation");
                }
                result.setAlternatePolicy(res);
            }

            // When only the verifier policy is required, the result becomes complete if the signer
            // policy outcome exists and its certificate is valid.
            if (!qualifiedCertRequired && verifierPolicyRequired) {
                if (result.getValidationPolicy() != null && result.getValidationPolicy().getCertificateValid()) {
                    result.setComplete(verifierPolicyRequired);
                }
            }

            // A required verifier policy with no signer policy outcome also marks the result
            // complete; with verifierPolicyRequired true and no matched signer policy, complete
            // ends true whatever qualifiedCertRequired set before.
            if (verifierPolicyRequired && result.getValidationPolicy() == null) {
                result.setComplete(verifierPolicyRequired);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }		
    }

    /**
     * Returns the first entry of validators not yet processed and marks it processed; returns null
     * when validators is null or every entry was taken.
     */
    private XadesSignatureDetails nextValidator() {
        if (validators == null) {
            return null;
        }
        for (XadesSignatureDetails v : validators) {
            if (!processedValidators.contains(v)) {
                processedValidators.add(v);
                return v;
            }
        }
        return null;
    }

    /**
     * Handles the initial request: stores the request settings, picks the validator and triggers
     * the first signature step by sending a next request to this process.
     */
    private MessageProcessExecutionStatus handleStart(XadesVerifyRequest message) {
        try {
            // zisti politku overovatela z requestu
            if (message.getVerifierPolicy() != null && message.getVerifierPolicy().length > 0) {
                // A verifier policy that fails to parse ends the process with an UNABLE_TO_PARSE
                // report before anything else is read.
                verifierPolicy = new SignaturePolicy2(message.getVerifierPolicy());
            }
        } catch (Exception e) {
            report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
            return reportError(e);
        }

        signingTime = message.getSigningTime();
        validationDate = message.getValidationDate();
        trustedListSource = message.isTrustedListSource();
        timestampRequired = message.isTimestampRequired();

        try {
            currentValidator = message.getValidator();

            signatureType = currentValidator.getSignatureType();

            // Counter-signatures are queued only when the main validator reports itself valid;
            // otherwise validators stays null and only the request's validator is processed.
            if (currentValidator.isValid()) {
                validators = currentValidator.getCounterSignatures();
            }

            // Sends a next request to this process; the validation itself happens in the handler
            // of that message.
            return proceedNext();
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            // Any failure while reading the validator yields a report with one INVALID result and
            // a normal reply rather than an error reply.
            report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);
            report.addResult(createResult(SignatureValidationStatus.INVALID, SignatureResult.SignatureResultError.INVALID_SIGNATURE));
            report.setDescription(e.toString());
            return finish();        
        }
    }

    /**
     * Processes one signature: selects it, resets per-signature state and validates it, and once a
     * signing certificate is found starts the chain through handleCertificatePath.
     */
    private MessageProcessExecutionStatus handleTimestampResponse(XadesVerifyNextRequest message) {
        try {
            // With a counter-signature list, each call takes the next unprocessed entry and
            // finishes once none remain; tsReports is then replaced so reports of the previous
            // signature are not reused.
            if (validators != null) {
                currentValidator = nextValidator();
                if (currentValidator == null) {
                    return finish();
                }
                tsReports = new LinkedList<>();
            }
            // uplny reset premennych, co zacinaju od 0
            resetState();

            // loadSigningCertificate returns the validator used from here on, and that one is
            // marked processed so nextValidator skips it; other validators check themselves
            // through validate.
            if (currentValidator instanceof XadesSkValidator) {
                currentValidator = ((XadesSkValidator)currentValidator).loadSigningCertificate();
                processedValidators.add(currentValidator);
            } else {
                currentValidator.validate();
            }

            // Flags start as verified; the mismatch branch below turns them off before any result
            // is created.
            validationContext.setMessageDigestMatches(true);
            validationContext.setSignatureVerified(true);

            // Called for its effect on the validator; the returned list is not used here.
            currentValidator.getDocuments();

            X509Certificate signing = currentValidator.getSigningCertificate();

            // Without a signing certificate the report is replaced by a new one holding only an
            // UNABLE_TO_VERIFY result, and the process finishes.
            if (signing == null) {
                report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);
                report.addResult(createResult(SignatureValidationStatus.UNABLE_TO_VERIFY,
                    SignatureResult.SignatureResultError.IMPOSSIBLE_TO_FIND_SIGNER_CERTIFICATE));
                return finish();
            }

            signerHash = CertificateWrapper.of(signing.getEncoded());

            return handleCertificatePath(currentValidator);           

        } catch (CertificateEncodingException | SendMesssageException e) {
            // Encoding and send failures discard the report and end with COMPONENT_PROCESS_ERROR.
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        } catch (UnsupportedOperationException e) {
            // Unsupported operations, including an unknown validator type from
            // handleCertificatePath, and general XAdES signature errors both map to
            // UNSUPPORTED_SIGNATURE_TYPE.
            return reportFailure(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE, e);
        } catch (XadesSignatureException e) {
            return reportFailure(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE, e);
        } catch (XadesInvalidReferenceHashException | XadesInvalidSignatureHashException | XMLSignatureException e) {
            // A digest or signature mismatch is recorded in validationContext, so every result
            // later created for this signature carries it.
            validationContext.setMessageDigestMatches(false);
            validationContext.setSignatureVerified(false);

            if(report == null)
                report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);

            report.setDescription(e.getMessage());
            if (currentValidator.getSigningCertificate() != null) {
                // the signer is known: its certificate path is verified as for a valid signature, the failed check makes it invalid
                try {
                    signerHash = CertificateWrapper.of(currentValidator.getSigningCertificate().getEncoded());
                    if (currentValidator instanceof XadesSkValidator) {
                        // validate() stopped at the failed check before it recorded the signed data's schema and XSLT references
                        getXadesValidator().fixXmlVerificationDataId();
                    }
                    return handleCertificatePath(currentValidator);
                } catch (Throwable t) {
                    return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, t);
                }
            }
            // With no signing certificate the signature gets an INVALID result with its own
            // signature type, and processing moves to the next counter-signature when a list
            // exists.
            XadesSignatureResult result = createResult(SignatureValidationStatus.INVALID, SignatureResult.SignatureResultError.INVALID_SIGNATURE);
            result.setSignatureType(currentValidator.getSignatureType());
            report.addResult(result);
            if (validators != null) {
                return proceedNext();
            }
            return finish();
        } catch (Throwable e) {
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        }
    }

    /**
     * Handles one timestamp verification reply: its report is stored, then either the next
     * timestamp is sent or the trust policy check starts.
     */
    private MessageProcessExecutionStatus handleTimestampResponse(TimestampResponse message) {
        tsReports.add(message.getReport());
        // tsIndex already counts sent requests; with two timestamps the first reply sees 1 < 2 and
        // sends the second, and the second reply sees 2 < 2 as false and moves on.
        if (tsIndex < timestamps.size()) {
            return sendNextTimestamp();
        }

        try {
            return sendTrustValidation();
        } catch (Throwable e) {
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        }
    }

    /**
     * Each insert reply triggers the next certificate insert or, after the last one, the timestamp
     * stage; the reply content is not read.
     */
    private MessageProcessExecutionStatus handleCertificateInsertResponse(InsertCertificateResponse message) {
        try {
            return processCertificates();
        } catch (Throwable e) {
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        }
    }

    /**
     * Matches the signer's policy against the candidates from the database by hashing each
     * candidate's content with the signer's digest algorithm and comparing the result with the
     * signed digest.
     */
    private MessageProcessExecutionStatus handlePolicyResponse(SelectSignaturePolicyIdResponse message) {
        try {
            // zisti, ci obsahuje skutocnu politiku
            SignaturePolicyWrapper signerInfo = currentValidator.getSignerInfo();
            byte[] digest = signerInfo.getDigestValue();

            // A null-policy digest means there is no real policy, so signerPolicy stays null.
            if (!SignaturePolicy2.isNullPolicy(digest)) {
                signerPolicy = null;
                for (SignaturePolicy p : message.getPolicies()) {
                    try {
                        SignaturePolicy2 pp = new SignaturePolicy2(p.getData());

                        // The first candidate whose hash equals the digest wins; a candidate that
                        // fails to parse or hash is logged and the search goes on with
                        // signerPolicy null.
                        if (Arrays.equals(digest, pp.hashContent(signerInfo.getDigestAlgorithm()))) {
                            signerPolicy = pp;
                            break;
                        }
                    } catch (Exception e) {
                        log.warn("Chyba pri parsovani politiky z databazy alebo pri pocitani hashu.", e);
                        signerPolicy = null;
                    }
                }
            } else {
                signerPolicy = null;
            }
            // Certificate inserts follow whether or not a policy matched.
            return processCertificates();
        } catch (Exception e) {
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        }
    }

    /**
     * Stores the schema from the database and then asks for the transformations of the same signed
     * data.
     */
    private MessageProcessExecutionStatus handleXmlSchemaResponse(SelectXmlSchemaResponse message) {
        try {
            getXadesValidator().setXsd(message.getXsd());
            return requestTimestampRecord();
        } catch (Throwable e) {
            return reportFailure(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR, e);
        }
    }

    /**
     * Stores the transformations, checks the structure and continues with the signer policy step.
     */
    private MessageProcessExecutionStatus handleXmlTransformationResponse(SelectXsltResponse message) {
        getXadesValidator().setXslts(message.getXslts());

        try {
            currentValidator.validateStructure();
            return checkSigner(currentValidator);
        } catch(MissingResourceException e) {
            log.error(e.getMessage(), e);
            if (report == null) {
                report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);
            }
            XadesSignatureResult result = createResult(
                SignatureValidationStatus.UNABLE_TO_VERIFY,
                SignatureResult.SignatureResultError.COULD_NOT_FIND_SCHEMA_OR_TRANSFORMATION
            );
            result.setMessages(e.getMessage());
            report.addResult(result);
            if (validators != null) {
                return proceedNext();
            }
            return finish();
        } catch(Exception e) {
            return reportError(e);
        }
    }

    /**
     * Marks the schema and transformation verification results of the documents as trusted or not
     * for each item of the trust reply, then evaluates policies and continues.
     */
    private MessageProcessExecutionStatus handleTrustedItemResponse(VerifyTrustedItemsResponse message) {
        for (TrustedItemDigest item : message.getItems()) {
            // A null trusted flag counts as not trusted for the warning, while the raw value is
            // what is stored on the documents.
            boolean trusted = item.getTrusted() != null && item.getTrusted();
            String itemName;
            String resourceId = "";

            switch (item.getTrustedItem()) {
                case TRUSTED_SCHEMA:
                    for (SignedDocument document : currentValidator.getDocuments()) {
                        if (document.getVerificationResult() != null) {
                            document.getVerificationResult().setTrusted(item.getTrusted());
                            // resourceId ends as the URI of the last document with a result of
                            // that kind, and that URI is what the warning shows.
                            resourceId = document.getVerificationResult().getUri();
                        }
                    }
                    itemName = "Schema";
                    break;

                case TRUSTED_TRANSFORMATION:
                    for (SignedDocument document : currentValidator.getDocuments()) {
                        if (document.getSecondaryVerificationResult() != null) {
                            document.getSecondaryVerificationResult().setTrusted(item.getTrusted());
                            resourceId = document.getSecondaryVerificationResult().getUri();
                        }
                    }
                    itemName = "Transformation";
                    break;

                default:
                    // Any other item type throws out of this handler, since nothing here catches
                    // it.
                    throw new UnsupportedOperationException("Not supported Trusted Item type: " + item.getTrustedItem());
            }

            if (!trusted) {
                try {
                    log.warn(MessageFormat.format("{0} (uri: {1}) is not trusted. Digest: {2}",
                        itemName,
                        resourceId == null ? "unknown" : resourceId,
                        item.getDigest() == null ? "unknown_digest" : DatatypeConverter.printHexBinary(item.getDigest()))
                    );
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        // Policies are applied after all items, and the next counter-signature is taken only while
        // the report is still PROCESS_OK.
        applyPolicies();
        if (report.getResultType() == ValidationReport.ResultType.PROCESS_OK && validators != null) {
            return proceedNext();
        }
        return finish();
    }

    /**
     * The trust-list reply sets the qualified certificate and verifier policy requirements that
     * applyPolicies reads later, and then path building is requested.
     */
    private MessageProcessExecutionStatus handleTrustedListPolicyResponse(PolicyVerifyResponse message) {
        qualifiedCertRequired = message.getFirstCheck();
        verifierPolicyRequired = message.getSecondCheck();

        return sendCertificatePathRequest();
    }

    /**
     * Completes one signature once its certificate path reply arrives.
     */
    private MessageProcessExecutionStatus handleCertificatePathResponse(CertificatePathVerifyResponse message) {
        // Codes other than OK and UNABLE_TO_CREATE_CERTIFICATE_PATH end the process with an error,
        // while the unable code still produces a result.
        if (message.getCode() != MessageCode.OK && message.getCode() != MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH) {
            return reportError(message.getCode(), message.getText());
        }

        // applyCertificatePath must run first, because applyTimestampResults and applyPolicies
        // work on the result it adds last.
        applyCertificatePath(message);
        applyTimestampResults();

        // A XadesSkValidator with a main signature has its trusted items checked before policies;
        // without one, policies are applied at once and the next counter-signature may follow.
        if (currentValidator instanceof XadesSkValidator) {
            if (((XadesSkValidator)currentValidator).getMainSignature() != null) {
                return sendTrustedItems();
            }
            applyPolicies();
            if (report.getResultType() == ValidationReport.ResultType.PROCESS_OK && validators != null) {
                return proceedNext();
            }
            return finish();
        }
        // Other validator types finish after this signature without requesting a next one.
        applyPolicies();
        return finish();
    }

    /**
     * Sends a next request addressed to this process, so each signature is handled as a separate
     * message.
     */
    private MessageProcessExecutionStatus proceedNext() {
        return sendNextMessage(new XadesVerifyNextRequest(getProcessId(), getOwner()));
    }

    /**
     * Chooses the first step after validation. For XadesSkValidator the manifest references are
     * checked and XML data items counted: none goes straight to the signer step, exactly one first
     * fetches schema and transformations from the database, more than one is rejected.
     * XadesValidator goes straight to the signer step.
     */
    private MessageProcessExecutionStatus handleCertificatePath(XadesSignatureDetails validator) throws CertificateEncodingException, JAXBException, SAXException, Exception {
        if (validator instanceof XadesSkValidator) {
            XadesSkValidator skValidator = (XadesSkValidator)validator;
            List<InnerDocumentData> dataList = skValidator.validateManifestReferences();
            int xmlCount = 0;
            for (InnerDocumentData data : dataList) {
                if (data.isXmlData()) {
                    xmlCount++;
                }
                else {
                    boolean valid = data.verifyPdfaConformance();
                    if(!valid) {
                        // vysledok kontroly sa nepouziva
                    }
                }
            }
            // A container with one PDF item and one XML item counts one and takes the database
            // lookup branch.
            if (xmlCount < 1) {
                return checkSigner(validator);
            } else if (xmlCount == 1) {
                // validacia schemy a transformacii v DB
                return sendSignatureRecord();
            } else {
                return reportError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, "Not supported signature. " +
                    "Currently is supported one XmlVerificationData element in container.");
            }
        } else if (validator instanceof XadesValidator) {
            return checkSigner(validator);
        } else {
            throw new UnsupportedOperationException(validator.getClass().getSimpleName() + " is not supported validator.");
        }
    }    

    /**
     * The database policy lookup is needed only when signer info exists and declares a policy;
     * otherwise certificate inserts start at once.
     */
    private MessageProcessExecutionStatus checkSigner(XadesSignatureDetails validator) throws CertificateEncodingException {
        if (validator.getSignerInfo() == null) {
            return processCertificates();
        }
        if (!validator.getSignerInfo().hasPolicy()) {
            return processCertificates();
        }
        return queryDatabase(validator.getSignerInfo().getIdentifier());
    }

    /**
     * Asks the database for the policies stored under the signer's policy identifier; the reply
     * reaches handlePolicyResponse.
     */
    private MessageProcessExecutionStatus queryDatabase(String identifier) {
        SelectSignaturePolicyIdRequest selectSignaturePolicyIdRequest = new SelectSignaturePolicyIdRequest(
            getProcessId(), getOwner(), identifier);
        return sendNextMessage(MessageLoopThreadType.DATABASE, selectSignaturePolicyIdRequest);
    }

    /**
     * Drives the certificate insert loop: while certIndex is below the certificate count it sends
     * one insert and waits, so for three certificates three inserts go out and the fourth call
     * moves on to the timestamps.
     */
    private MessageProcessExecutionStatus processCertificates() throws CertificateEncodingException {
        if (certIndex < currentValidator.getCertificates().size()) {
            requestNextCertificate();
            // IN_PROCESS is returned directly, so the status of the send is not passed on.
            return MessageProcessExecutionStatus.IN_PROCESS;
        }
        // Runs once per signature, on the call that ends the insert loop, so timestamps are
        // decoded only after every certificate was sent.
        parseTimestamps();

        // Without timestamps the timestamp stage is skipped and the trust policy check starts
        // directly.
        if (timestamps == null || timestamps.isEmpty()) {
            return sendTrustValidation();
        }

        return sendNextTimestamp();
    }

    /**
     * Sends the certificate at certIndex to the database and advances the index; it does nothing
     * when every certificate was already sent.
     */
    private void requestNextCertificate() throws CertificateEncodingException {
        if (certIndex >= currentValidator.getCertificates().size()) {
            return;
        }
        X509Certificate x509cert = currentValidator.getCertificates().get(certIndex);
        byte[] encodedCert = x509cert.getEncoded();
        CertificateWrapper wrapper = CertificateWrapper.of(encodedCert);
        // The last argument is the inverse of trustedListSource.
        InsertCertificateRequest insertCertificateRequest = new InsertCertificateRequest(getOwner(), wrapper, !trustedListSource);
        certIndex++;
        sendNextMessage(MessageLoopThreadType.DATABASE, insertCertificateRequest);
    }

    /**
     * Sends the timestamp at tsIndex for verification together with the document, key info and
     * signed properties digests, both policy contents, the validation date and the timestamp
     * requirement.
     */
    private MessageProcessExecutionStatus sendNextTimestamp() {
        if (tsReports == null) {
            tsReports = new LinkedList<>();
        }
        SignedData ts = timestamps.get(tsIndex);
        TimestampRequest request = new TimestampRequest(getOwner(),
            ts,
            Arrays.asList(
                currentValidator.getDocumentDigest(),
                currentValidator.getKeyInfoDigest(),
                currentValidator.getSignedPropertiesDigest()
            ),
            signerPolicy == null ? null : signerPolicy.getContent(),
            verifierPolicy == null ? null : verifierPolicy.getContent(),
            validationDate, timestampRequired);
        // The issuer candidates, CRL store and OCSP store come from the same validator data as in
        // sendCertificatePathRequest.
        request.setCertificateCache(new FallbackSelector(
            new CertificateList2(currentValidator.getTimestamps()),
            CertificateList2.of(currentValidator.getCertificates())
        ));
        request.setCrlCache(new SimpleCrlStore(currentValidator.getSignedReferences()));
        request.setOcspCache(new SimpleOcspStore(currentValidator.getCertificateReferences()));
        // Incremented before sending so handleTimestampResponse can compare it with the list size.
        tsIndex++;
        return sendNextMessage(request);
    }

    /**
     * Derives the validation time and timestamp outcome from the signing time and the timestamp
     * reports, then sends both policies and that time to the trust component, whose reply sets the
     * two requirement flags.
     */
    private MessageProcessExecutionStatus sendTrustValidation() {
        ValidationTimeTracker tracker = new ValidationTimeTracker(signerHash);
        tracker.updateValidationTime(signingTime, tsReports);

        tsResult = tracker.getResult();
        validationTime = tracker.getValidationTime();

        PolicyVerifyRequest request = new PolicyVerifyRequest(
            getProcessId(),
            getOwner(),
            signerPolicy,
            verifierPolicy,
            validationTime,
            MessageCode.OK
        );
        return sendNextMessage(MessageLoopThreadType.TRUST, request);
    }

    /**
     * Requests the XML schema by the data name of the signed data; the reply reaches
     * handleXmlSchemaResponse.
     */
    private MessageProcessExecutionStatus sendSignatureRecord() {
        SelectXmlSchemaRequest xmlSchemaRequest = new SelectXmlSchemaRequest(getProcessId(),
            getOwner(), getXadesValidator().getDataName());
        return sendNextMessage(MessageLoopThreadType.DATABASE, xmlSchemaRequest);
    }

    /**
     * Requests the XSLT transformations by the signature name; the reply reaches
     * handleXmlTransformationResponse.
     */
    private MessageProcessExecutionStatus requestTimestampRecord() {
        SelectXmlTransformationRequest xmlTransformationRequest = new SelectXmlTransformationRequest(
            getProcessId(), getOwner(), getXadesValidator().getSignatureName());
        return sendNextMessage(MessageLoopThreadType.DATABASE, xmlTransformationRequest);
    }

    private MessageProcessExecutionStatus sendTrustedItems() {
        // With neither a schema nor transformations there is nothing to check for trust, so
        // policies are applied at once.
        if (getXadesValidator().getXsd() == null && (getXadesValidator().getXslts() == null ||
            getXadesValidator().getXslts().isEmpty())) {

            applyPolicies();
            if (report.getResultType() == ValidationReport.ResultType.PROCESS_OK &&
                    validators != null) {
                return proceedNext();
            }
            return finish();
        }

        // One digest entry per schema and per transformation, built from their stored values, goes
        // out in a single trust request.
        List<TrustedItemDigest> digestList = new ArrayList<>();
        if (getXadesValidator().getXsd() != null) {
            digestList.add(new TrustedItemDigest(getXadesValidator().getXsd().getValue(),
                TrustedItemType.TRUSTED_SCHEMA));
        }
        if (getXadesValidator().getXslts() != null) {
            for(Xslt xslt : getXadesValidator().getXslts()) {
                digestList.add(new TrustedItemDigest(xslt.getValue(),
                    TrustedItemType.TRUSTED_TRANSFORMATION));
            }
        }
        VerifyTrustedItemsRequest message = new VerifyTrustedItemsRequest(getProcessId(), getOwner(), digestList);
        return sendNextMessage(MessageLoopThreadType.TRUST, message);
    }

    /**
     * Requests a certificate path for the signer at the tracker's validation time, with the source
     * type chosen by trustedListSource and validationDate as reference date; the reply reaches
     * handleCertificatePathResponse.
     */
    private MessageProcessExecutionStatus sendCertificatePathRequest() {
        CertificatePathVerifyRequest req = new CertificatePathVerifyRequest(
            getProcessId(),
            getOwner(),
            signerHash,
            validationTime,
            trustedListSource ? VerifySourceTypeEnum.TrustedList : VerifySourceTypeEnum.CommonSignature,
            timestampRequired
        );
        req.setReferenceDate(validationDate);
        req.setIssuerFilter(new FallbackSelector(
            new CertificateList2(currentValidator.getTimestamps()),
            CertificateList2.of(currentValidator.getCertificates())
        ));
        req.setIssuerStore(new SimpleCrlStore(currentValidator.getSignedReferences()));
        req.setCache(new SimpleOcspStore(currentValidator.getCertificateReferences()));
        return sendNextMessage(MessageLoopThreadType.CERTIFICATE_PATH, req);
    }

    /**
     * Discards the current report and its results, replaces it with an empty report of the given
     * type, and then finishes with a normal reply.
     */
    private MessageProcessExecutionStatus reportFailure(ValidationReport.ResultType resultType, Throwable e) {
        report = new ValidationReport(resultType);

        if (e != null) {
            report.setDescription(e.toString());
            log.error(e.toString(), e);
        }
        return finish();
    }

    /**
     * Attaches documents to the results and replies with the report; if that fails, the report
     * becomes UNABLE_TO_PARSE and an error reply is sent instead.
     */
    private MessageProcessExecutionStatus finish() {
        try {
            applyResults();
        } catch(Throwable e) {
            log.error(e.getMessage(), e);
            report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
            report.setDescription(e.toString());
            return reportError(e);
        }
        
        return reportSuccess(new XadesVerifyResponse(idForResponse, getOwner(), report));
    }

    /**
     * For each top-level result, sets the signature type of the request's validator, overwriting
     * any type set earlier, and adds the documents and attachments of the result's own validator.
     * The cast holds because every result this class adds comes from createResult.
     */
    private void applyResults() throws Exception {
        if (report.getResults() != null) {
            for (SignatureResult result : report.getResults()) {
                result.setSignatureType(signatureType);
                XadesSignatureDetails validator = ((XadesSignatureResult) result).getValidator();
                report.addDocuments(validator.getDocuments(), result);
                for (DocumentAttachment att : validator.getAttachments()) {
                    report.getSignedDocuments().add(att);
                }
            }
        }        
    }

    /**
     * Clears per-signature counters and state; verifierPolicy and the settings from the start
     * request are kept for all signatures.
     */
    private void resetState() {
        tsIndex = 0;
        certIndex = 0;
        qualifiedCertRequired = false;
        signerPolicy = null;
        validationContext = new ReferenceValidation();
        timestamps = new LinkedList<>();
    }

    /**
     * Callers reach this only on paths entered for XadesSkValidator; any other type throws.
     */
    private XadesSkValidator getXadesValidator() {
        if (currentValidator instanceof XadesSkValidator) {
            return (XadesSkValidator)currentValidator;
        }
        throw new RuntimeException("XadesValidator is not instance of XadesSkValidator");
    }

}
