/*
 * Drives one asynchronous certificate-path validation as a sequence of messages: a verify request
 * stores its inputs and asks for candidate paths, the create response filters them and checks
 * issuer links, the trust response fixes which paths remain pending, and each pending path is then
 * checked for revocation certificate by certificate. Handlers share state through fields: the head
 * of pendingPaths is the path in progress, currentIndex the certificate within it, and
 * earliestDate and latestDate bound the CRL search. Revocation data comes from local finders
 * first, then from the network OCSP service or the CRL database; when no path remains pending,
 * finished paths are validated and returned.
 */
package app.certpath;

import app.certificate.Finder;
import app.crypto.DigestResult;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import certificate.CertificateWrapper;
import pki.CrlData;
import database.SelectCrlRequest;
import database.SelectCrlResponse;
import sylenia.ObtainOcspRequest;
import sylenia.ObtainOcspResponse;
import ocsp.OcspResponse;
import revocation.crl.CrlRevocationChecker;
import revocation.crl.CrlSelector;
import revocation.ocsp.OcspResponseChecker;
import revocation.ocsp.OcspResponseSelector;

import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.crypto.revocation.CertificateRevocationException;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.CertificatePathRunEntitySettings;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.qsignentity.trustedList.CheckCertificatePathTrustRequest;
import com.brisarex.msgfw.qsignentity.trustedList.CheckCertificatePathTrustResponse;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bouncycastle.asn1.x500.style.BCStrictStyle;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CertificatePathProcess extends ReportingOperationProcess {

    private static final XLogger log = XLoggerFactory.getXLogger(CertificatePathProcess.class);

    /**
     * Inputs copied from the verify request; policyDate also acts as a switch: when set, the
     * create request is flagged and revocation checking of a path stops at the first certificate
     * without locally stored data.
     */
    private CertificateWrapper certificate = null;
    private Date validationDate = null;
    private Date policyDate = null;
    /**
     * Local lookups taken from the verify request; revocationSource (CRLs) and ocspSource (OCSP
     * responses) may be null, in which case that lookup is skipped, while certificateSource is
     * only handed to the path creation request.
     */
    private Finder<CertificateWrapper> certificateSource;
    private Finder<CrlData> revocationSource;
    private Finder<OcspResponse> ocspSource;
    /**
     * Paths leave pendingPaths from index 0 into completePaths; completePaths is created by the
     * create-response handler, so that handler must run before any path completes.
     */
    private List<CertificatePathValidator> completePaths;
    private List<CertificatePathValidator> pendingPaths;
    private List<DigestResult> trustLists;
    /**
     * Position of the certificate being checked in the head path's info list; it counts down, and
     * a value below zero means the head path is done.
     */
    private int currentIndex;
    /**
     * Upper bound of the CRL search window: starts as the smallest notAfter in the path and is
     * replaced after each CRL that leaves the certificate valid.
     */
    private Date earliestDate;
    /**
     * Lower bound of the CRL search window: the largest notBefore in the path.
     */
    private Date latestDate;
    private VerifySourceTypeEnum verifySource;
    /**
     * Set from isVerifyRequired: when true only paths with a trust point are kept and every
     * certificate is checked from the top of the path; when false, checking starts just below the
     * trust certificate.
     */
    private boolean fullValidation;

    /**
     * Built lazily by getSupportedOperations and then reused.
     */
    private Map<MessageType, MessageOperation> operations = null;

    /**
     * Whether network OCSP requests may be sent; derived once in the constructor.
     */
    private boolean ocspAllowed;

    /**
     * Maps each incoming message type to its handler; each lambda casts the message to the class
     * that handler expects, so a message of the registered type but another class fails with
     * ClassCastException.
     */
    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {
        if (operations == null) {
            operations = new HashMap<MessageType, MessageOperation>();
            operations.put(MessageType.createAndVerifyCertificatePath_request,
                    MessageOperation.create(m -> handleVerifyRequest((CertificatePathVerifyRequest) m)));
            operations.put(MessageType.createCertificatePath_response,
                    MessageOperation.create(m -> handleCreateResponse((CreateCertificatePathResponse) m)));
            operations.put(MessageType.checkCertificatePathTrust_response,
                    MessageOperation.create(m -> handleTrustResponse((CheckCertificatePathTrustResponse) m)));
            operations.put(MessageType.selectCrl_response, MessageOperation.create(m -> handleCrlResponse((SelectCrlResponse) m)));
            operations.put(MessageType.obtainOcsp_response,
                    MessageOperation.create(m -> handleOcspResponse((ObtainOcspResponse) m), false));
        }
        return operations;
    }

    /**
     * ocspAllowed is true only when the setting exists, is not nil and holds true; the value is
     * cast to Boolean, so any other value type throws here.
     */
    public CertificatePathProcess(EntityThread owner, long processId,
            CertificatePathRunEntitySettings certificatePathRunEntitySettings) {
        super(processId, owner);
        pendingPaths = new LinkedList<CertificatePathValidator>();
        ocspAllowed = (certificatePathRunEntitySettings.getFeatureOcspAllowed() != null)
                && (!certificatePathRunEntitySettings.getFeatureOcspAllowed().isNil()) &&
                ((Boolean) certificatePathRunEntitySettings.getFeatureOcspAllowed().getValue()).booleanValue();
    }

    /**
     * Entry point: copies the request's certificate, dates, finders, trust lists, source type and
     * validation mode into the fields read by all later handlers, then asks for candidate paths.
     */
    private MessageProcessExecutionStatus handleVerifyRequest(CertificatePathVerifyRequest request) {
        this.certificate = request.getCertificate();
        this.validationDate = request.getValidationDate();
        this.certificateSource = request.getIssuerFilter();
        this.revocationSource = request.getIssuerStore();
        this.ocspSource = request.getCache();
        this.trustLists = request.getCertificateList();
        this.verifySource = request.getSourceType();
        this.policyDate = request.getReferenceDate();
        this.fullValidation = request.isVerifyRequired();

        return startValidation();
    }

    /**
     * Turns candidate chains into validators; an empty response, or no chain left after filtering,
     * ends the process with a creation error.
     */
    private MessageProcessExecutionStatus handleCreateResponse(CreateCertificatePathResponse response) {
        try {
            if (response.getCertificatePaths().isEmpty()) return reportCreationFailure();
            List<CertificateChain> paths = new LinkedList<CertificateChain>();
            // With full validation only chains that reach a trust point survive; otherwise every
            // chain is kept.
            for (CertificateChain path : response.getCertificatePaths())
                if ((path.hasTrustPoint()) || (!this.fullValidation)) {
                    paths.add(path);
                }
            if (paths.isEmpty()) {
                return reportCreationFailure();
            }
            for (CertificateChain path : paths) {
                this.pendingPaths.add(new CertificatePathValidator(this.validationDate, path.getCertificates()));
            }
            this.completePaths = new LinkedList();
            // Chains with a broken issuer link skip revocation checks and go straight to
            // completePaths; i is stepped back after removal so the element that slid into slot i
            // is not skipped, e.g. in [A, B, C] with B broken, C moves to index 1 and is checked
            // next.
            for (int i = 0; i < this.pendingPaths.size(); i++) {
                if (!checkChainLinks((CertificatePathValidator) this.pendingPaths.get(i))) {
                    this.completePaths.add(this.pendingPaths.remove(i));
                    i--;
                }
            }
            // The remaining chains, possibly none, go to the trust check.
            return sendTrustRequest();
        } catch (IOException e) {
            // An IOException from the response is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The trust reply replaces pendingPaths with the list it returns; revocation checking then
     * starts with its first entry, and an empty list finishes at once.
     */
    private MessageProcessExecutionStatus handleTrustResponse(CheckCertificatePathTrustResponse response) {
        this.pendingPaths = response.getCertificates();
        if (this.pendingPaths.isEmpty()) {
            return finishValidation();
        }
        try {
            return startPath((CertificatePathValidator) this.pendingPaths.get(0));
        } catch (Throwable e) {
            // Any failure while starting the path, including a failed send, ends the process with
            // an error.
            return super.reportError(e);
        }
    }

    /**
     * Moves the head path, which must be the one just handled, to completePaths and starts the
     * next one, or finishes when none remain.
     */
    private MessageProcessExecutionStatus continueWithNextPath() {
        this.completePaths.add(this.pendingPaths.remove(0));
        if (this.pendingPaths.isEmpty()) {
            return finishValidation();
        }
        try {
            return startPath(this.pendingPaths.get(0));
        } catch (Throwable e) {
            return super.reportError(e);
        }
    }

    /**
     * A reply without a CRL or without CRL data is passed on as null, leaving the outcome to the
     * CRL checker.
     */
    private MessageProcessExecutionStatus handleCrlResponse(SelectCrlResponse response) {
        CrlData crlData = null;
        if ((response.getCrl() != null) && (response.getCrl().getData() != null)) {
            crlData = CrlData.fromData(response.getCrl().getData());
        }
        return handleCrlData(crlData);
    }

    /**
     * Checks the current certificate against its issuer with the given CRL at the validation date,
     * then moves to the certificate below it in the path.
     */
    private MessageProcessExecutionStatus handleCrlData(CrlData crl) {
        try {
            List<CertificateAndRevInfo> infos = ((CertificatePathValidator) this.pendingPaths.get(0)).getCertificateInfos();
            CertificateAndRevInfo info = (CertificateAndRevInfo) infos.get(this.currentIndex);
            CertificateWrapper issuerCertificate = ((CertificatePathValidator) this.pendingPaths.get(0))
                    .getIssuerAt(this.currentIndex);
            Date thisUpdate = new CrlRevocationChecker(info, issuerCertificate, this.validationDate).checkCrl(crl);
            // Only a certificate still valid after the check resets the window: earliestDate
            // becomes the date returned by the checker, one millisecond earlier unless this is the
            // top index, e.g. a returned time of 5000 ms gives 5000 at the top index and 4999
            // elsewhere.
            if (((CertificateAndRevInfo) infos.get(this.currentIndex)).isValid()) {
                if (this.currentIndex == infos.size() - 1)
                    this.earliestDate = new Date(thisUpdate.getTime());
                else {
                    this.earliestDate = new Date(thisUpdate.getTime() - 1L);
                }
            }
            // Moving down one certificate; below zero the head path is complete, otherwise the
            // next lower certificate is looked up, which can recurse straight back here when a
            // local CRL is found.
            this.currentIndex -= 1;
            if (this.currentIndex < 0) {
                return continueWithNextPath();
            }
            return validateCurrentCertificate(this.pendingPaths.get(0));
        } catch (Exception ex) {
            return super.reportError(ex);
        }
    }

    /**
     * Handles the network OCSP reply; a non-OK code or a missing response falls back to a CRL
     * database request for the same certificate, since currentIndex is left unchanged.
     */
    private MessageProcessExecutionStatus handleOcspResponse(ObtainOcspResponse response) {
        try {
            if (response.getCode() != MessageCode.OK) {
                log.error(String.format("Could not obtain OCSP response. Result code: %s. Execution will continue with CRL.",
                        new Object[] { response.getCode() }));

                return sendDatabaseRequest(this.pendingPaths.get(0));
            }
            if (response.getOcsp() == null) {
                log.error("Ocsp response is empty. Execution will continue with CRL.");
                return sendDatabaseRequest(this.pendingPaths.get(0));
            }
            return handleRevocationResponse(response.getOcsp());
        } catch (Exception ex) {
            return super.reportError(ex);
        }
    }

    /**
     * Checks an OCSP response, local or from the network, for the current certificate against its
     * issuer at the validation date.
     */
    private MessageProcessExecutionStatus handleRevocationResponse(OcspResponse ocspResponse) {
        try {
            CertificateAndRevInfo info = (CertificateAndRevInfo) ((CertificatePathValidator) this.pendingPaths.get(0))
                    .getCertificateInfos().get(this.currentIndex);
            CertificateWrapper issuerCertificate = ((CertificatePathValidator) this.pendingPaths.get(0))
                    .getIssuerAt(this.currentIndex);
            OcspResponseChecker checker = new OcspResponseChecker(info, issuerCertificate, this.validationDate);
            try {
                checker.check(ocspResponse);
            } catch (CertificateRevocationException ex) {
                log.catching(ex);
                return sendDatabaseRequest(this.pendingPaths.get(0));
            }

            // Unlike the CRL branch, an accepted OCSP response leaves earliestDate unchanged
            // before moving down.
            this.currentIndex -= 1;
            if (this.currentIndex < 0) {
                return continueWithNextPath();
            }
            return validateCurrentCertificate(this.pendingPaths.get(0));
        } catch (Exception ex) {
            return super.reportError(ex);
        }
    }

    /**
     * Verifies that each certificate is issued by the next one in the list, so the list runs from
     * the subject certificate up through its issuers; every broken link is marked, not just the
     * first, and a path of zero or one certificate passes.
     */
    private boolean checkChainLinks(final CertificatePathValidator validator) {
        boolean result = true;
        for (int i = 0; i < validator.getCertificateInfos().size() - 1; i++)
            if (!((CertificateAndRevInfo) validator.getCertificateInfos().get(i)).getCertificate()
                    .isIssuedBy(((CertificateAndRevInfo) validator.getCertificateInfos().get(i + 1)).getCertificate())) {
                result = false;
                ((CertificateAndRevInfo) validator.getCertificateInfos().get(i)).markInvalidSignature();
            }
        return result;
    }

    /**
     * Returns the latest notBefore in the path, or null for an empty list; e.g. notBefore times 5,
     * 9 and 7 give 9.
     */
    private Date findLatestDate(List<CertificateAndRevInfo> infos) {
        Date latestDate = null;
        for (CertificateAndRevInfo info : infos) {
            Date date = info.getCertificate().getNotBefore().getDate();
            if (latestDate == null)
                latestDate = date;
            else if (latestDate.before(date))
                latestDate = date;
        }
        return latestDate;
    }

    /**
     * Asks for candidate paths for the certificate; the flag tells whether a policy date was
     * supplied, and the reply arrives as a createCertificatePath response.
     */
    private MessageProcessExecutionStatus startValidation() {

        CreateCertificatePathRequest request = new CreateCertificatePathRequest(getOwner(), certificate, validationDate,
                certificateSource, this.policyDate != null);
        return sendNextMessage(request);
    }

    /**
     * Sends the pending validators to the TRUST thread together with the verify source; the reply
     * is handled by handleTrustResponse.
     */
    private MessageProcessExecutionStatus sendTrustRequest() {
        CheckCertificatePathTrustRequest request = new CheckCertificatePathTrustRequest(getProcessId(), getOwner(),
                this.pendingPaths, this.verifySource);
        return super.sendNextMessage(MessageLoopThreadType.TRUST, request);
    }

    /**
     * Prepares the head path for revocation checking; a path without a trust certificate is
     * completed unchecked, and the missing certificate is logged only when the path also lacks a
     * trust point.
     */
    private MessageProcessExecutionStatus startPath(CertificatePathValidator validator) throws SendMesssageException {
        if (!validator.hasTrustCertificate()) {
            if (!validator.hasTrustPoint()) reportMissingCertificate(validator.getLastInfo().getCertificate());
            return continueWithNextPath();
        }
        List<CertificateAndRevInfo> infos = validator.getCertificateInfos();
        // Full validation starts at the last certificate; otherwise it starts just below the trust
        // certificate, e.g. anchor index 2 checks indices 1 then 0, while an anchor at 0 or not
        // found leaves nothing to check.
        if (this.fullValidation)
            this.currentIndex = (infos.size() - 1);
        else {
            int anchorIndex = validator.indexOfTrustCertificate();
            if (anchorIndex <= 0) {
                return continueWithNextPath();
            }
            this.currentIndex = (anchorIndex - 1);
        }

        // The CRL window for this path runs from the latest notBefore to the earliest notAfter
        // among its certificates.
        this.latestDate = findLatestDate(validator.getCertificateInfos());
        this.earliestDate = ((CertificateAndRevInfo) infos.get(0)).getCertificate().getNotAfter().getDate();
        for (int i = 1; i < infos.size(); i++) {
            if (this.earliestDate.after(((CertificateAndRevInfo) infos.get(i)).getCertificate().getNotAfter().getDate())) {
                this.earliestDate = ((CertificateAndRevInfo) infos.get(i)).getCertificate().getNotAfter().getDate();
            }
        }
        return validateCurrentCertificate(validator);
    }

    /**
     * Looks for revocation data for the certificate at currentIndex in a fixed order: local OCSP,
     * local CRL, then, if no policy date is set and OCSP is allowed, a request to the
     * certificate's first URL or else to the first trusted-list URL of its issuer, and finally a
     * CRL database request. Local hits are handled synchronously and recurse into the next
     * certificate.
     */
    private MessageProcessExecutionStatus validateCurrentCertificate(CertificatePathValidator validator) {
        CertificateWrapper certificate = ((CertificateAndRevInfo) validator.getCertificateInfos().get(this.currentIndex))
                .getCertificate();
        if (this.ocspSource != null) {
            Optional<OcspResponse> responseOpt = this.ocspSource
                    .findFirst2(new OcspResponseSelector<OcspResponse>(this.validationDate, certificate));
            if (responseOpt.isPresent()) return handleRevocationResponse((OcspResponse) responseOpt.get());
        }
        if (this.revocationSource != null) {
            Optional<CrlData> crlOpt = this.revocationSource
                    .findFirst2(new CrlSelector<CrlData>(this.validationDate, this.earliestDate, certificate));
            if (crlOpt.isPresent()) return handleCrlData((CrlData) crlOpt.get());
        }
        // With a policy date, a certificate lacking local data ends checking of this path; its
        // remaining certificates get no network or database lookup.
        if (this.policyDate != null) return continueWithNextPath();
        if ((certificate.hasUrls()) && (this.ocspAllowed)) {
            return sendNetworkRequest(validator, (String) certificate.getUrls().get(0));
        }
        // Reached with OCSP allowed only when the certificate has no URLs; only the first
        // trusted-list URL of the issuer is tried.
        CertificateWrapper issuerCertificate = validator.getIssuerAt(this.currentIndex);
        List<String> urls = TrustedListManager.getInstance().getServiceTypes(issuerCertificate);
        if ((urls != null) && (urls.size() > 0) && (this.ocspAllowed)) {
            return sendNetworkRequest(validator, (String) urls.get(0));
        }
        return sendDatabaseRequest(validator);
    }

    /**
     * Asks the DATABASE thread for a CRL covering the current certificate within the latestDate to
     * earliestDate window; the reply goes to handleCrlResponse.
     */
    private MessageProcessExecutionStatus sendDatabaseRequest(CertificatePathValidator validator) {
        SelectCrlRequest request = new SelectCrlRequest(getProcessId(), getOwner(),
                ((CertificateAndRevInfo) validator.getCertificateInfos().get(this.currentIndex)).getCertificate(),
                this.latestDate, this.earliestDate);
        return super.sendNextMessage(MessageLoopThreadType.DATABASE, request);
    }

    /**
     * Sends the current certificate, its issuer and the OCSP URL to the NETWORK thread; the reply
     * goes to handleOcspResponse.
     */
    private MessageProcessExecutionStatus sendNetworkRequest(CertificatePathValidator validator, String url) {
        ObtainOcspRequest request = new ObtainOcspRequest(getProcessId(), getOwner(),
                ((CertificateAndRevInfo) validator.getCertificateInfos().get(this.currentIndex)).getCertificate(),
                validator.getIssuerAt(this.currentIndex), url);
        return super.sendNextMessage(MessageLoopThreadType.NETWORK, request);
    }

    /**
     * Ends the process with a path-creation error naming the certificate.
     */
    private MessageProcessExecutionStatus reportCreationFailure() {
        return super.reportError(MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH,
                "Could not create certificate path for " + this.certificate.toString());
    }

    /**
     * Runs final validation on every completed path with the verify source and policy date, then
     * reports success with all completed paths.
     */
    private MessageProcessExecutionStatus finishValidation() {
        if (this.completePaths != null) {
            for (CertificatePathValidator path : this.completePaths) {
                path.validate(this.verifySource, this.policyDate);
            }
            FluentIterable.from(this.completePaths).anyMatch(new Predicate<CertificatePathValidator>() {
                public boolean lacksTrustPoint(CertificatePathValidator path) {
                    return !path.hasTrustPoint();
                }

                @Override
                public boolean apply(CertificatePathValidator arg0) {
                    return lacksTrustPoint(arg0);
                }
            });
            FluentIterable.from(this.completePaths).anyMatch(new Predicate<CertificatePathValidator>() {
                public boolean hasValidStatus(CertificatePathValidator path) {
                    return (path.getStatus() == CertificatePathStatus.IncompleteAutomaticValidation)
                            || (path.getStatus() == CertificatePathStatus.IncompleteValidation)
                            || (path.getStatus() == CertificatePathStatus.Valid);
                }

                @Override
                public boolean apply(CertificatePathValidator arg0) {
                    return hasValidStatus(arg0);
                }
            });
        }
        // The response carries the certificate, validation date and completed paths under the
        // response id kept by the base class.
        CertificatePathVerifyResponse response = new CertificatePathVerifyResponse(this.idForResponse, getOwner(),
                this.certificate, this.validationDate, this.completePaths);
        return super.reportSuccess(response);
    }

    /**
     * Same response shape with no path list, used as the empty response.
     */
    protected CertificatePathVerifyResponse buildEmptyResponse() {
        CertificatePathVerifyResponse response = new CertificatePathVerifyResponse(this.idForResponse, getOwner(),
                this.certificate, this.validationDate, null);
        return response;
    }

    /**
     * Only logs: names the certificate by its subject DN when present, otherwise names its issuer
     * DN, both rendered with the strict BouncyCastle style; null input is ignored.
     */
    private void reportMissingCertificate(CertificateWrapper issuer) {
        if (issuer == null) return;
        if (issuer.getSubject() != null) {
            String text = new BCStrictStyle().toString(issuer.getSubject().getX500Name());
            log.error(String.format("Could not find certificate %s. Please import certificate and repeat action",
                    new Object[] { text }));
        } else {
            String text = new BCStrictStyle().toString(issuer.getIssuer().getX500Name());
            log.error(String.format("Could not find issuer of certificate %s",
                    new Object[] { text }));
        }
    }

    @Override
    protected ResponseMessage generateEmptyResponse() {
        return buildEmptyResponse();
    }
}
