/*
 * Verifies one signer of a CMS signed-data structure as an asynchronous, message-driven process,
 * in which each step sends one request to another thread and the matching response handler resumes
 * the chain. The order is: signature policy lookup, certificate saving, message-digest check,
 * signing certificate lookup, signature value check, archive and other timestamp checks,
 * trusted-list policy check, and finally certificate path building, after which the collected
 * report is returned. State lives in fields between calls. The most important shared state is the
 * validation report, the ReferenceValidation builder and three caches of certificates, CRLs and
 * OCSP responses, which are handed to every sub-request.
 */
package fendatia;

import R.AtsHashIndexEntry;

import database.SelectCertificateHashRequest;
import database.SelectCertificateHashResponse;
import database.SelectSignaturePolicyIdRequest;
import database.SelectSignaturePolicyIdResponse;

import app.messaging.ReportingOperationProcess;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ResponseMessage;

import app.crypto.DigestUtils;
import app.crypto.DigestResult;
import app.crypto.FallbackSelector;

import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

import archive.timestamp.ArchiveTimeStamp;
import archive.timestamp.ArchiveValidator;
import archive.timestamp.SigningCertificateHelper;

import certstore.CertificateDigestKey;

import app.verify.cms.SignedDataEntry;
import app.verify.cms.TimestampRequest;
import app.verify.cms.TimestampResponse;

import app.branedex.SaveCertificateCmsRequest;
import app.branedex.SaveCertificateCmsResponse;

import app.certpath.CertificatePathVerifyRequest;
import app.certpath.CertificatePathVerifyResponse;

import app.timestamp3.LatestTimestampFinder;
import app.timestamp3.ValidationTimeTracker;

import certificate.CertificateParser;
import certificate.CertificateWrapper;
import pki.CrlData;

import ocsp.OcspResponse;

import app.verify.eidas.EidasCertificateInfo;

import app.verify.policy.PolicyValidationResult;
import app.verify.policy.PolicyValidator;
import app.verify.policy.SigningCertificatePolicyRule;
import app.verify.policy.SigningCertificateV2PolicyRule;

import i18n.MessageCatalog;

import app.text.security.SecurityMessages;

import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.ReferenceValidation;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.SignatureResult.SignatureResultError;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.ValidationReport.ResultType;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.qsignentity.trustedList.PolicyVerifyRequest;
import com.brisarex.msgfw.qsignentity.trustedList.PolicyVerifyResponse;
import com.brisarex.qsign.crypto.policy.InvalidAsn1SignPolicy;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.exceptions.UnknownAlgorithmNameException;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.google.common.base.Optional;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;

public class CmsSignatureVerifier extends ReportingOperationProcess {

	private final static XLogger LOG = XLoggerFactory.getXLogger(CmsSignatureVerifier.class);
	/**
	 * Report returned to the requester. A failing step replaces it with a fresh report carrying an
	 * error result type, so the last assignment wins.
	 */
	private ValidationReport validationReport = null;
	/**
	 * Whole signed-data wrapper from the request; the signer under verification is signatureInfo,
	 * taken from it by signerInfoIndex.
	 */
	private SignedDataWrapper signerInfo = null;
	private SignerInfoWrapper signatureInfo = null;
	private int signerInfoIndex = 0;
	/**
	 * Starts true and is cleared by verifyMessageDigest when the encapsulated content is absent.
	 * It then decides whether the request content is passed to the archive timestamp hash
	 * collection.
	 */
	private boolean contentEmbedded = true;
	/**
	 * Content from the request, or the encapsulated octets once verifyMessageDigest has read them;
	 * it is also wrapped into the SignedDocument of the final report.
	 */
	private byte[] content = null;
	
	/**
	 * Timestamp signed-data structures from the signer's unsigned attributes, sent one at a time
	 * through verifyNextSignedData.
	 */
	private List<SignedData> signedDataList = null;
	/**
	 * Archive timestamps still to verify. Each selected one is removed from this list, so its size
	 * drives the archive loop in handleTimestampResponse.
	 */
	private List<ArchiveTimeStamp> archiveTimestampList = null;
	
	/**
	 * Result of ValidationTimeTracker, later attached as parent of the main result in
	 * applyValidationReports.
	 */
	private SignatureResult signatureResult;

	/**
	 * First check from the trusted-list response; when true, the result is complete only if the
	 * signing certificate is qualified.
	 */
	private boolean checkQualified = false;

	/**
	 * Policy identifier from the signed attributes; when it is null the policy database lookup is
	 * skipped.
	 */
	private SignaturePolicyId sigPolicyId = null;
	
	/**
	 * First database policy whose hash matches sigPolicyId, or null; it is validated in
	 * fillResultDetails.
	 */
	private SignaturePolicy2 policy = null;
	
	/**
	 * Second check from the trusted-list response, used for completeness and for the alternate
	 * policy's validity.
	 */
	private boolean trustedListValid = false;
	
	/**
	 * Policy parsed from the request's data bytes and validated as the alternate policy.
	 */
	private SignaturePolicy2 timestampPolicy = null;
	

	private Date signingTime = null;
	/**
	 * Reference time for timestamp and certificate path requests. It is set from the request's
	 * expiry date and moved to the time of each valid archive timestamp.
	 */
	private Date validationTime = null;
	/**
	 * Validation time computed by ValidationTimeTracker and sent to the trusted-list and
	 * certificate path checks.
	 */
	private Date trustedListAnchor;

	/**
	 * Number of requests sent by verifyNextSignedData; it indexes signedDataList first and
	 * embeddedTimestamps after that.
	 */
	private int processedCount = 0;
	private final int zero = 0;
	/**
	 * True while the outstanding timestamp request came from verifyArchiveTimestamp, so
	 * handleTimestampResponse knows which list the reply belongs to.
	 */
	private boolean archiveTimestampPending = false;

	/**
	 * Reports of ordinary timestamps, plus any result carried in by the request; each successful
	 * one becomes a sub-result of the main result.
	 */
	private List<ValidationReport> timestampReports;
	/**
	 * Reports of archive timestamps, added as counter-signatures of the main result.
	 */
	private List<ValidationReport> archiveReports;


	private CertificateWrapper signingCertificate = null;
	/**
	 * Path chosen in handleCertificatePathResponse. It stays null when no path could be built, and
	 * it is passed to both policy validators.
	 */
	private CertificatePathValidator certificatePath = null;

	/**
	 * Timestamps handed over by the request, checked after every entry of signedDataList.
	 */
	private List<SignedDataEntry> embeddedTimestamps = null;
	/**
	 * Unsigned attributes, fetched once. Each selected archive timestamp is removed from this
	 * list, so later archive timestamps are hashed over the attributes that remain.
	 */
	private List<Attribute> unsignedAttributes = null;

	/**
	 * Certificate, CRL and OCSP sources gathered from the request and the signed data. The same
	 * three instances are passed to every timestamp and certificate path request, so those
	 * requests share what has already been collected.
	 */
	private final FallbackSelector<CertificateWrapper> certificateCache = new FallbackSelector<>();
	private final FallbackSelector<CrlData> crlCache = new FallbackSelector<>();
	private final FallbackSelector<OcspResponse> ocspCache = new FallbackSelector<>();
	private byte[] signaturePolicyBytes = null;
	
	/**
	 * When true, policy validation uses SigningCertificatePolicyRule; otherwise it uses
	 * SigningCertificateV2PolicyRule.
	 */
	private boolean strictCheck = false;
	
	/**
	 * Makes the certificate save and path requests use TrustedList instead of CommonSignature as
	 * the verify source type.
	 */
	private boolean trustedListSource = false;
	private boolean embeddedSignature = false;

	/**
	 * Accumulates the digest match, the signature check and the algorithm data over the whole
	 * process; every result made by createSignatureResult shares this one instance.
	 */
	private final ReferenceValidation resultBuilder;

	public CmsSignatureVerifier(EntityThread owner, long processId) {
		super(processId, owner);
		resultBuilder = new ReferenceValidation();
	}
	
	/**
	 * Carries whatever report exists at that moment, which is still null before a request has been
	 * handled.
	 */
	@Override
	protected ResponseMessage generateEmptyResponse() {
		return new FendaTiaResponse(this.idForResponse, this.getOwner(),
				this.validationReport);
	}

	/**
	 * Map from incoming message type to its handler, built on first use; each response type
	 * resumes the chain at the step after the one that sent the request.
	 */
	private Map<MessageType, MessageOperation> operations = null;

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		if (operations == null) {
			operations = new HashMap<MessageType, MessageOperation>();
			operations
					.put(MessageType.verifySignerInfoCMS_request,
							MessageOperation.create(msg -> handleVerifyRequest((FendaTiaRequest) msg)));
			operations
					.put(MessageType.saveCertificateCMS_response,
							MessageOperation.create(msg -> handleSaveCertificateResponse((SaveCertificateCmsResponse) msg)));
			operations
					.put(MessageType.selectCertificateHash_response,
							MessageOperation.create(msg -> handleSelectCertificateResponse((SelectCertificateHashResponse) msg)));
			
			operations.put(MessageType.verifySignerInfoTS_response,
					MessageOperation.create(msg -> handleTimestampResponse((TimestampResponse) msg)));
			operations.put(MessageType.selectSignaturePolicyId_response,
					MessageOperation.create(msg -> handleSelectPolicyResponse((SelectSignaturePolicyIdResponse) msg)));
			operations.put(MessageType.verifyPolicyInTrustedList_response,
					MessageOperation.create(msg -> handleTrustedListResponse((PolicyVerifyResponse) msg)));

			operations.put(MessageType.createAndVerifyCertificatePath_response,
					MessageOperation.create(msg -> handleCertificatePathVerifyResponse((CertificatePathVerifyResponse) msg), false));
		}
		return operations;
       
	}
	
	/**
	 * Fills the shared builder with the digest algorithm OID, the signature algorithm OID and the
	 * Base64 signature value. Each read has its own try block, so a failing one is only logged and
	 * the others are still set; the result is returned in every case.
	 */
	private CadesSignatureResult createSignatureResult(SignatureValidationStatus validationStatus, SignatureResultError error) {
		CadesSignatureResult signatureResult = new CadesSignatureResult(validationStatus, error, signerInfo);
		try {
			resultBuilder.setDigestAlgorithm(signatureInfo.getDigestAlgorithmOid());
		} catch (Exception e) {
			LOG.debug("Could not read digest algorithm", e);
		}
		try {
			resultBuilder.setEncryptionAlgorithm(signatureInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId());
		} catch (Exception e) {
			LOG.debug("Could not read encryption algorithm", e);
		}
		try {
			resultBuilder.setSignatureValue(
					Base64.encodeToString(signatureInfo.getEncryptedDigest().getOctets(), false));
		} catch (Exception e) {
			LOG.debug("Could not read signature value", e);
		}
		signatureResult.setReferenceValidation(resultBuilder);
		return signatureResult;
	}

	/**
	 * Skontroluj ci existuje sigPolicyId. Ak existuje posli SELECT do databazy.
	 * 
	 * @throws SendMesssageException
	 */
	private MessageProcessExecutionStatus lookupSignaturePolicy() throws SendMesssageException {

		// Without a policy identifier the process goes straight to saving certificates. Otherwise
		// handleSelectPolicyResponse continues after the database select.
		sigPolicyId = this.signatureInfo.getAuthenticatedAttributes().getSignaturePolicyId();
		if (sigPolicyId == null) {
			return sendCertificateRequest();
		}

		AtsHashIndexEntry entry = this.signatureInfo.getAuthenticatedAttributes().getEtsiAttribute();
	
		// Policy references by URI or by octets only produce warnings; the lookup still goes by
		// policy identifier alone.
		if (entry != null && entry.getDigest() != null) {
			if (entry.getDigest().getUri() != null) {
				LOG.warn(
						"Obtain signature policy from URI is not supported yet. Verification process could lack signature policy.");
			}
			if (entry.getDigest().getOctets() != null) {
				LOG.warn(
						"Obtain signature policy from CMS attribute is not supported yet. Verification process could lack signature policy.");
			}
		}

		// Queries the database by the policy OID string; the candidates returned are matched by
		// hash afterwards.
		final SelectSignaturePolicyIdRequest lookupPolicy = new SelectSignaturePolicyIdRequest(this.getProcessId(),
				this.getOwner(), sigPolicyId.getSigPolicyId().getId());
		return sendNextMessage(MessageLoopThreadType.DATABASE, lookupPolicy);
	}

	/**
	 * Asks for the certificates of the signed data to be saved for this signer index; the reply
	 * enters handleSaveCertificateResponse.
	 */
	private MessageProcessExecutionStatus sendCertificateRequest() {
		return sendNextMessage(new SaveCertificateCmsRequest(this.sender, this.signerInfo.getSignedData(),
					this.signerInfoIndex, this.trustedListSource ? VerifySourceTypeEnum.TrustedList : VerifySourceTypeEnum.CommonSignature));
	}

	/**
	 * Skontroluj overenie messageDigest atributu tzn. vyrataj messageDigest z
	 * obsahu a porovnaj s hodnotou v atribute
	 * 
	 * @throws Exception
	 */
	private void verifyMessageDigest() throws Exception {

		// Missing encapsulated content makes the signature detached, so the digest must be
		// computed over the request content; if that is also null, verification cannot go on.
		if (signerInfo.getEncapContentInfo().getContent() == null) {
			contentEmbedded = false;
		}

		if (!contentEmbedded && content == null) {
			throw new Exception("Could not find data for internal signature");
		}

		if (contentEmbedded) {
			content = ((ASN1OctetString) ASN1OctetString.getInstance(
					signerInfo.getEncapContentInfo().getContent()))
					.getOctets();
		}

		ASN1OctetString messageDigestASN1 = this.signatureInfo.getAuthenticatedAttributes().getMessageDigest();
		if (messageDigestASN1 == null)
			throw new Exception("Signature does not contains attribute oidCmsAttributeMessageDigest = 1.2.840.113549.1.9.4");

		// Digest of the content with the signer's digest algorithm OID. A mismatch is only
		// recorded in the builder and does not stop the process.
		byte[] computedMessageDigest = DigestUtils.digest2(signatureInfo.getDigestAlgorithmOid(), content);

		boolean matches = Arrays.equals(computedMessageDigest, messageDigestASN1.getOctets());
		resultBuilder.setMessageDigestMatches(matches);
	}

	private MessageProcessExecutionStatus lookupSigningCertificate() {
		try {
			// The signing certificate digest comes from the signed data. When none is found, the
			// report holds one INVALID result and the process ends with code OK.
			Optional<DigestResult> certIdOpt = SigningCertificateHelper
					.findSigningCertificateHash(signerInfo.getSignedData(), signatureInfo);
			if (!certIdOpt.isPresent()) {
				validationReport = new ValidationReport(ResultType.PROCESS_OK);
				CadesSignatureResult signatureResult = createSignatureResult(SignatureValidationStatus.INVALID, SignatureResultError.INVALID_SIGNING_CERTIFICATE_ID);
				signatureResult.addMessage("Could not find signing certificate reference in CMS signature");
				validationReport.addResult(signatureResult);
				return reportError(MessageCode.OK, SignatureResultError.INVALID_SIGNING_CERTIFICATE_ID.name());
			}
	
			// A cached certificate with the same digest skips the database query and goes directly
			// to signature verification.
			java.util.Optional<CertificateWrapper> inCache = certificateCache.findFirst(new CertificateDigestKey(certIdOpt.get()));
			if (inCache.isPresent()) {
				signingCertificate = inCache.get();
				return verifySignature();
			}
			// Otherwise the certificate is looked up by digest bytes and algorithm, and
			// handleSelectCertificateResponse continues.
			final SelectCertificateHashRequest request = new SelectCertificateHashRequest(this.getProcessId(), this.sender,
					certIdOpt.get().getBytes(), certIdOpt.get().getAlgorithm());
			return sendNextMessage(MessageLoopThreadType.DATABASE, request);
			
		} catch (Exception e) {
			LOG.catching(e);
			// Any exception during the lookup is reported the same way as a missing certificate
			// reference.
			validationReport = new ValidationReport(ResultType.PROCESS_OK);
			CadesSignatureResult signatureResult = createSignatureResult(SignatureValidationStatus.INVALID, SignatureResultError.INVALID_SIGNING_CERTIFICATE_ID);
			signatureResult.addMessage("Exception occured during signing certificate lookup");
			validationReport.addResult(signatureResult);
			return reportError(MessageCode.OK, SignatureResultError.INVALID_SIGNING_CERTIFICATE_ID.name());
		}
	}


	private ArchiveTimeStamp takeNewestArchiveTimestamp() throws ParseException, IOException {

		// Takes the timestamp that LatestTimestampFinder picks; a null result throws.
		final ArchiveTimeStamp newestATS = LatestTimestampFinder.findLatest(archiveTimestampList);

		if (newestATS == null)
			throw new NullPointerException("newestATS cannot be null");

		// Removing the selected timestamp from the pending list lets the archive loop end once the
		// list is empty.
		archiveTimestampList.remove(newestATS);

		// The unsigned attributes are fetched only on the first call. Later calls keep removing
		// from the same list.
		if (unsignedAttributes == null && this.signatureInfo.getUnauthenticatedAttributes().hasAttributes()) {
			unsignedAttributes = this.signatureInfo.getUnauthenticatedAttributes().getAttributeList();
		}

		// Drops the attribute equal to the selected timestamp, so it is not part of its own hashed
		// input.
		for (int i = 0; i < unsignedAttributes.size(); i++) {
			final Attribute atribute = unsignedAttributes.get(i);

			if (newestATS.getAttribute().equals(atribute))
				unsignedAttributes.remove(i);
		}
		return newestATS;

	}

	private MessageProcessExecutionStatus verifyArchiveTimestamp() throws Exception {

		if (archiveReports == null) {
			archiveReports = new LinkedList<>();
		}
		
		// Callers only reach this method with a non-empty list.
		if (zero == archiveTimestampList.size())
			throw new RuntimeException("There is no archive timestamp to verify");

		final ArchiveTimeStamp selectedATS = takeNewestArchiveTimestamp(); // also removes the selected timestamp from
																			// the unsigned attributes
		final ASN1EncodableVector vector = new ASN1EncodableVector();
		// The remaining unsigned attributes form a DER set that feeds both the ATSHashIndex check
		// and the hash-input collection.
		for (final Attribute attribute : unsignedAttributes) {
			vector.add(attribute);
		}

		final DERSet unsignedAttributesDerSet = new DERSet(vector);
		
		// A hash-index mismatch throws. The caller turns that into UNABLE_TO_PARSE when called
		// from verifySignature, or COMPONENT_PROCESS_ERROR when called from
		// handleTimestampResponse.
		final ArchiveValidator av = (ArchiveValidator) selectedATS;
		if (null != av) {
			final boolean valid = av.verify(signerInfo, unsignedAttributesDerSet);
			if (!valid) {
				throw new Exception("ATSHashIndex from timestamp and computed does not match");
			}
		}

		// collect hash inputs from embedded ATS
		List<byte[]> hashInputs = selectedATS.collectHashInputs(signerInfo,
				(contentEmbedded) ? null : content,
				this.signatureInfo, unsignedAttributesDerSet);
		// Archive timestamp requests carry no policies. The request content is added to the hash
		// inputs only when the signature has no encapsulated content.
		final TimestampRequest timestampRequest = new TimestampRequest(this.getOwner(),
				selectedATS.getSignedData().getSignedData(), hashInputs, null, null, this.validationTime, this.embeddedSignature);

		timestampRequest.setCertificateCache(certificateCache);
		timestampRequest.setCrlCache(crlCache);
		timestampRequest.setOcspCache(ocspCache);
		

		// Set before sending, so handleTimestampResponse files the reply under archiveReports.
		this.archiveTimestampPending = true;

		return sendNextMessage(timestampRequest);
	}

	private MessageProcessExecutionStatus verifyNextSignedData() {
		
		if (timestampReports == null) {
			timestampReports = new LinkedList<>();
		}

		final TimestampRequest timestampRequest;
		
		// Example: with two signed-data timestamps and one embedded timestamp, counts 0 and 1
		// select from signedDataList and count 2 selects embeddedTimestamps entry 0. Signed-data
		// timestamps are checked over the signer's signature value, embedded ones over their own
		// stored content.
		if (processedCount < signedDataList.size()) {
			final SignedData signedData = signedDataList.get(processedCount);
			timestampRequest = new TimestampRequest(this.getOwner(),
					signedData, Arrays.asList(this.signatureInfo.getEncryptedDigest().getOctets()), policy == null ? null : policy.getContent(), 
							timestampPolicy == null ? null : timestampPolicy.getContent(), this.validationTime, this.embeddedSignature);
		} else {
			final SignedData signedData = embeddedTimestamps.get(processedCount - signedDataList.size()).getSignedData();
			timestampRequest = new TimestampRequest(this.getOwner(),
					signedData, Arrays.asList(embeddedTimestamps.get(processedCount - signedDataList.size()).getContent()), 
							policy == null ? null : policy.getContent(), 
							timestampPolicy == null ? null : timestampPolicy.getContent(), this.validationTime, this.embeddedSignature);
			
		}

		timestampRequest.setCertificateCache(certificateCache);
		timestampRequest.setCrlCache(crlCache);
		timestampRequest.setOcspCache(ocspCache);
		
		// Incremented before sending, so the reply handler compares the next index with the total.
		processedCount++;
		return sendNextMessage(timestampRequest);
	}

	public void resetArchiveState() {

	}

	/**
	 * Requests the signing certificate path at the trusted-list anchor time, sharing the three
	 * caches. The reference date is validationTime, which an archive timestamp may have moved.
	 */
	private MessageProcessExecutionStatus requestCertificatePath() throws SendMesssageException {
		final CertificatePathVerifyRequest request = new CertificatePathVerifyRequest(this.getProcessId(),
				this.getOwner(), signingCertificate, trustedListAnchor, 
						this.trustedListSource ? VerifySourceTypeEnum.TrustedList : VerifySourceTypeEnum.CommonSignature, 
								this.embeddedSignature);
		
		request.setIssuerFilter(certificateCache);
		request.setIssuerStore(crlCache);        
		request.setCache(ocspCache);
		request.setReferenceDate(this.validationTime);
		return sendNextMessage(MessageLoopThreadType.CERTIFICATE_PATH, request);
	}

	
	private MessageProcessExecutionStatus verifyTrustedList()
			throws SendMesssageException, IOException, InvalidAsn1SignPolicy, Exception {

		// Derives the validation time from the signing certificate, the signing time and the
		// collected timestamp reports, so it must run only after every timestamp reply has
		// arrived.
		ValidationTimeTracker timeTracker = new ValidationTimeTracker(signingCertificate);
		
		timeTracker.updateValidationTime(signingTime, timestampReports);

		this.signatureResult = timeTracker.getResult();
		this.trustedListAnchor = timeTracker.getValidationTime();
		
		// Sends both policies and the derived time to the trust thread; handleTrustedListResponse
		// reads two checks from the reply.
		PolicyVerifyRequest trustedListRequest = new PolicyVerifyRequest(this.getProcessId(), this.getOwner(), policy,
				timestampPolicy, trustedListAnchor, MessageCode.OK);

		return sendNextMessage(MessageLoopThreadType.TRUST, trustedListRequest);
	}
	
	/**
	 * Sets the time-tracker result as parent of the first result and copies its status onto it. It
	 * then adds the first result of each PROCESS_OK timestamp report as a sub-result; reports with
	 * any other result type are skipped.
	 */
	private void applyValidationReports() {
		if (this.validationReport.getResults().isEmpty()) {
			return;
		}
		final SignatureResult dbSignatureResult = (SignatureResult) this.validationReport.getResults().get(0);
		if (signatureResult != null) {
			dbSignatureResult.setParent(signatureResult);
			dbSignatureResult.updateValidationStatus(signatureResult.getValidationStatus());
		}
		
		if (timestampReports == null) {
			return;
		}
		
		for (final ValidationReport report : timestampReports) {
			if (report.getResultType() == ResultType.PROCESS_OK) {
				dbSignatureResult.getSubResults().add(report.getResults().get(0));
			}
		}
	}
	
	/**
	 * Adds the first result of each PROCESS_OK archive report to the counter-signatures of the
	 * first result.
	 */
	private void applyArchiveReports() {
		if (this.validationReport.getResults().isEmpty()) {
			return;
		}
		final SignatureResult dbSignatureResult = (SignatureResult) this.validationReport.getResults().get(0);
		
		if (archiveReports == null)
			return;						
		
		for (final ValidationReport report : archiveReports) {
			if (report.getResultType() == ResultType.PROCESS_OK) {
				dbSignatureResult.getCounterSignatures().add(report.getResults().get(0));
			}
		}
	}
	

	private void finishValidation() throws Exception {
		fillResultDetails();
	}
	
	private void fillResultDetails() throws Exception {
		// Index 0 holds the result that handleCertificatePathResponse added just before this runs.
		SignatureResult dbSigResult = (SignatureResult) validationReport.getResults().get(0);
		// When the first trusted-list check is true, the result is complete only if
		// EidasCertificateInfo finds the signing certificate qualified; otherwise it is marked
		// NOT_QC_CERTIFICATE.
		if (checkQualified) {
			dbSigResult.setComplete(checkQualified);
			
			EidasCertificateInfo eidasCertInfo = EidasCertificateInfo.of(signingCertificate);
			
			if (!eidasCertInfo.isQualified()) {
				dbSigResult.setComplete(false);
				// not a qualified certificate
				dbSigResult.setError(SignatureResultError.NOT_QC_CERTIFICATE);
			}
			
		}

		// The validation policy result takes the first check as its signature validity, and the
		// alternate policy result takes the second check.
		if (policy != null) {
			PolicyValidator resultBuilder = newResultBuilder(strictCheck);
			PolicyValidationResult policyValidationResult = 
					resultBuilder.validate(policy, this.signerInfo, certificatePath);
			policyValidationResult.setSignatureValid(checkQualified);
			dbSigResult.setValidationPolicy(policyValidationResult);
		}
		
		if (timestampPolicy != null) { 
			PolicyValidator alternateValidator = newResultBuilder(strictCheck);
			PolicyValidationResult alternateValidationResult = 
					alternateValidator.validate(timestampPolicy, this.signerInfo, certificatePath);
			alternateValidationResult.setSignatureValid(trustedListValid);
			dbSigResult.setAlternatePolicy(alternateValidationResult);
		}

		// Without the first check, completeness follows the second check, but only when the
		// validation policy found the certificate valid or when there is no validation policy at
		// all.
		if (!checkQualified && trustedListValid && 
				dbSigResult.getValidationPolicy() != null && 
				dbSigResult.getValidationPolicy().getCertificateValid()) {
			dbSigResult.setComplete(trustedListValid); 
		}
		
		
		if (trustedListValid && dbSigResult.getValidationPolicy() == null) 
			dbSigResult.setComplete(trustedListValid); 
				
		
	}

	private static PolicyValidator newResultBuilder(boolean strictMode) {
		if (strictMode) {
			return new SigningCertificatePolicyRule();
		}
		return new SigningCertificateV2PolicyRule();
	}
	
	/**
	 * An error code or an empty path list records an UNABLE_TO_VERIFY result and leaves
	 * certificatePath null.
	 */
	private void handleCertificatePathResponse(final CertificatePathVerifyResponse resp) {
		List<CertificatePathValidator> paths = resp.getCertificatePaths();
		if (resp.getCode() == MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH || paths == null || paths.isEmpty()) {
			CadesSignatureResult sigResult = createSignatureResult(SignatureValidationStatus.UNABLE_TO_VERIFY, SignatureResultError.IMPOSSIBLE_TO_CREATE_CERTIFICATE);
			sigResult.addMessage(resp.getText());
			validationReport.addResult(sigResult);
			return;
		}
		
		// Preference order is the first path with Valid status, then the first path that has not
		// failed, then simply the first path. Example: for paths that are failed, not failed and
		// Valid, the third is chosen.
		CertificatePathValidator path = null;
		for (CertificatePathValidator candidate: paths) {
			if (candidate.getStatus() == CertificatePathStatus.Valid) {
				path = candidate;
				break;
			}
		}
		if (path == null) {
			for (CertificatePathValidator candidate: paths) {
				if (!candidate.isFailed()) {
					path = candidate;
					break;
				}
			}
		}
		
		if (path == null) {
			path = paths.get(0);				
		}
		certificatePath = path;

		// The status starts as INCOMPLETE_VALIDATION and is then updated from the chosen path.
		CadesSignatureResult signatureResult = createSignatureResult(SignatureValidationStatus.INCOMPLETE_VALIDATION, SignatureResultError.UNKNOWN);
		signatureResult.applyCertificatePathResult(certificatePath);
		signatureResult.setSignerIndex(this.signerInfoIndex);
		validationReport.addResult(signatureResult);
		
		// Links the content to this result by using the result's label as the document URI.
		SignedDocument doc = new SignedDocument(content);
		doc.setUri(signatureResult.getLabel());
		
		validationReport.addDocument(doc, signatureResult);
		
	}


	/**
	 * Copies the request settings into fields, seeds the caches from the request, then starts the
	 * chain with the policy lookup.
	 */
	private MessageProcessExecutionStatus handleVerifyRequest(final FendaTiaRequest req) {
		validationReport = new ValidationReport();
		embeddedTimestamps = req.getEmbeddedTimestamps();
		signingTime = req.getIssueDate();
		signaturePolicyBytes = req.getPolicyHash();
		strictCheck = req.isFullCheck();
		trustedListSource = req.getValid();
		embeddedSignature = req.getArchive();
		
		certificateCache.add(req.getDigestInfo());
		crlCache.add(req.getRevocationInfo());
		ocspCache.add(req.getAttributes());
		
		// Without an expiry date, validationTime stays null.
		if (req.getExpiryDate() != null) {
			validationTime = req.getExpiryDate();
		}

		// A result carried in by the request is stored as the first timestamp report, so it
		// reaches both the time tracker and the sub-results.
		if (req.isEmbedded() && req.getSignatureResult() != null) {
			if (timestampReports == null) {
				timestampReports = new LinkedList<>();
			}
			ValidationReport embeddedReport = new ValidationReport();
			embeddedReport.addResult(req.getSignatureResult());
			this.timestampReports.add(embeddedReport);
		}
		
		try {
			if (req.getData() != null) {
				this.timestampPolicy = new SignaturePolicy2(req.getData());
			}
		
			signerInfo = req.getSignerInfo();
			this.signerInfoIndex = req.getSignerInfoIndex();
			
			content = req.getContent();
			// Signed data with no signers ends the process with UNSUPPORTED_SIGNATURE_TYPE.
			if (signerInfo.getSignerInfos() == null || signerInfo.getSignerInfos().size() == 0) {
				validationReport = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
				return reportError(MessageCode.OK, "Cannot find any signature (signerInfo)");
			}
			
			signatureInfo = signerInfo.getSignerInfo(signerInfoIndex);
			
			// Sources embedded in the signed data are added after those from the request.
			this.crlCache.add(this.signerInfo.getCrlSource());						
			this.ocspCache.add(this.signerInfo.getOcspSource());			
			this.certificateCache.add(this.signerInfo.getCertificateSource());
			
			return this.lookupSignaturePolicy(); 
				
		} catch (Throwable e) {
			validationReport = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			return reportError(MessageCode.OK, e);
		}
	}


	/**
	 * The reply's content is not read; its arrival only triggers the message-digest and signing
	 * certificate steps.
	 */
	private MessageProcessExecutionStatus handleSaveCertificateResponse(final SaveCertificateCmsResponse res) {
			
		try {
			verifyMessageDigest();
		} catch (Throwable e) {
			validationReport = new ValidationReport (ResultType.UNABLE_TO_PARSE);
			return reportError(MessageCode.OK, e);
		}
		
		return lookupSigningCertificate();
		
	}

	private MessageProcessExecutionStatus handleSelectCertificateResponse(final SelectCertificateHashResponse res) {
		if (res.getCertificate() == null) {
			validationReport = new ValidationReport(ResultType.PROCESS_OK);
			validationReport.addResult(createSignatureResult (SignatureValidationStatus.UNABLE_TO_VERIFY, SignatureResult.SignatureResultError.IMPOSSIBLE_TO_FIND_SIGNER_CERTIFICATE));
			return reportError(MessageCode.OK, SignatureResultError.IMPOSSIBLE_TO_FIND_SIGNER_CERTIFICATE.name());
		}

		// Parses the returned certificate data and moves on to signature verification.
		signingCertificate = CertificateWrapper.of(res.getCertificate().getData());
		return verifySignature();
	}

	private MessageProcessExecutionStatus verifySignature() {
		try {
			// A false outcome is only recorded and the process continues. Only an unknown
			// algorithm ends the process, with NOT_SUPPORTED_SIGNATURE_ALGORITHM and a message
			// formatted with the algorithm name.
			boolean verified = verifySignatureValue(signingCertificate, signatureInfo);
			resultBuilder.setSignatureVerified(verified);
		} catch (UnknownAlgorithmNameException| NoSuchAlgorithmException e) {
				validationReport = new ValidationReport(ResultType.PROCESS_OK);
				CadesSignatureResult result = createSignatureResult(SignatureValidationStatus.UNABLE_TO_VERIFY, SignatureResultError.NOT_SUPPORTED_SIGNATURE_ALGORITHM);
				validationReport.addResult(result);
				SecurityMessages messages = MessageCatalog.securityMessages;
				result.addMessage(String.format(SecurityMessages.warnings.getText(), signatureInfo.getSignatureAlgorithmName()));
				return reportError(MessageCode.OK, e);
		}
		
		try {
			signedDataList = signatureInfo.getUnauthenticatedAttributes().getSignedDataList();
			archiveTimestampList = signatureInfo.getUnauthenticatedAttributes().getTimestamps();
			
			// Archive timestamps go first, and the other timestamps follow once the archive list
			// is empty. With no timestamps at all, the process moves straight to the trusted-list
			// check.
			if (signedDataList != null && !signedDataList.isEmpty() ||
					archiveTimestampList != null && !archiveTimestampList.isEmpty() ||
						embeddedTimestamps != null && !embeddedTimestamps.isEmpty()) {
				if (archiveTimestampList != null && !archiveTimestampList.isEmpty()) {
					return verifyArchiveTimestamp();
				} else {
					return verifyNextSignedData();
				}
			} else {
				return verifyTrustedList();
			}
		} catch (Throwable e) {
			validationReport = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			return reportError(MessageCode.OK, e);
		}

	}

	/**
	 * The verifier is fed the DER encoding of the signed attribute set, so a signer without signed
	 * attributes counts as not verified. Algorithm lookup errors are rethrown for the caller; any
	 * other error is logged and yields false.
	 */
	private static boolean verifySignatureValue(CertificateWrapper certificate, SignerInfoWrapper signature) throws UnknownAlgorithmNameException, NoSuchAlgorithmException {
		try {
			Signature verifier = Signature.getInstance(signature.getSignatureAlgorithmName(), "BRISAREX_Provider");
			verifier.initVerify(CertificateParser.parse(certificate.getEncoded("DER")).getPublicKey());
			if (signature.getAuthenticatedAttributes().hasAttributes()) {
				verifier.update(signature.getAuthenticatedAttributes().getAttributeSet().getEncoded("DER"));
			} else {
				LOG.error("Signature does not contains authenticated attributes.");
				return false;
			}
			return verifier.verify(signature.getEncryptedDigest().getOctets());
		} catch (NoSuchAlgorithmException|UnknownAlgorithmNameException e) {
			throw e;
		} catch (Throwable e) {
			LOG.error(e.getMessage(), e);
			return false;
		}

	}


	private MessageProcessExecutionStatus handleTimestampResponse(final TimestampResponse tsResponse) {
		// Files the report according to archiveTimestampPending. A VALID archive result moves
		// validationTime to its timestamp, so the next archive timestamp and all later checks use
		// that time.
		if (this.archiveTimestampPending) {
			archiveReports.add(tsResponse.getReport());	

			if (tsResponse.getReport().getResults() != null && !tsResponse.getReport().getResults().isEmpty()) {
				final SignatureResult result = (SignatureResult) tsResponse.getReport().getResults().get(0);
				if (result != null && result.getStatus() == SignatureValidationStatus.VALID) {
					this.validationTime = result.getTimestamp();
				}
			}
			
		} else {
			timestampReports.add(tsResponse.getReport());
		}
		
		try {
			// Example: with two archive timestamps, the first reply finds one left and sends it.
			// The second reply finds none, clears the flag and falls through to the ordinary
			// timestamps.
			if (this.archiveTimestampPending) {
				if (zero < archiveTimestampList.size())
					return verifyArchiveTimestamp();
				this.archiveTimestampPending = false;
				resetArchiveState();
			}
						
			// Example: two signed-data timestamps and one embedded timestamp give a total of
			// three; replies keep sending until processedCount reaches three, then the
			// trusted-list check follows.
			if (processedCount < signedDataList.size() + (embeddedTimestamps == null ? 0 : embeddedTimestamps.size()))
				return verifyNextSignedData();
			
		   	return verifyTrustedList();
		} catch (Throwable e) {
			validationReport = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
			return reportError(MessageCode.OK, e);
		}

	}

	/**
	 * Keeps the first database policy whose hash matches; a parse or hash error skips that
	 * candidate. The process goes on to certificate saving even when nothing matches.
	 */
	private MessageProcessExecutionStatus handleSelectPolicyResponse(final SelectSignaturePolicyIdResponse res) {
		policy = null;
		for (final SignaturePolicy databasePolicy: res.getPolicies()) {
			try {
				SignaturePolicy2 candidatePolicy = new SignaturePolicy2(databasePolicy.getData());
				if (matchesPolicyHash(candidatePolicy)) {
					policy = candidatePolicy;
					break;
				}
			} catch (Exception e) {
				LOG.warn("Chyba pri parsovani politiky z databazy alebo pri pocitani hashu.", e);
				policy = null;
			}
		}
		
		return sendCertificateRequest();
	}


	/**
	 * If the signed policy hash is a null policy, any candidate is accepted. Otherwise the bytes
	 * that getContent returns for the hash algorithm OID must equal the stored hash value. Errors
	 * are wrapped in RuntimeException, which handleSelectPolicyResponse catches per candidate.
	 */
	private boolean matchesPolicyHash(SignaturePolicy2 candidatePolicy) {
		if (sigPolicyId == null) {
			throw new IllegalStateException("Signature does not contain signerPolicyId");			
		}
		try {
			if (SignaturePolicy2.isNullPolicy(this.sigPolicyId.getSigPolicyHash().getHashValue().getOctets())) {
				return true;
			}
			Boolean result = Arrays.equals(
					candidatePolicy.getContent(sigPolicyId.getSigPolicyHash().getHashAlgorithm().getAlgorithm().getId()),
					sigPolicyId.getSigPolicyHash().getHashValue().getOctets());
			if (!result) {
				LOG.warn("Invalid policy hash. Policy Id: " + candidatePolicy.getFileName());
			}
			return result;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}


	private MessageProcessExecutionStatus handleTrustedListResponse(final PolicyVerifyResponse res) {
		try {
		    	// Stores both checks for fillResultDetails, then requests the certificate path.
		    	checkQualified = res.getFirstCheck();
		        trustedListValid = res.getSecondCheck();
		        return requestCertificatePath();
		} catch (Throwable e) {
			validationReport = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
			return reportError(MessageCode.OK, e);
		}

	}

	private MessageProcessExecutionStatus handleCertificatePathVerifyResponse(final CertificatePathVerifyResponse resp) {
		// Codes other than OK and UNABLE_TO_CREATE_CERTIFICATE_PATH end with
		// COMPONENT_PROCESS_ERROR. The latter still produces a report holding an UNABLE_TO_VERIFY
		// result.
		if (resp.getCode() != MessageCode.OK && resp.getCode() != MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH) {
			validationReport = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
			return reportError(resp.getCode(), resp.getText());
		}

		// Order matters here: the path result must sit at index 0 before the reports are attached
		// to it and the details are filled in.
		handleCertificatePathResponse(resp);	
		applyArchiveReports();
		applyValidationReports();
		
		try {
			finishValidation();
			return reportSuccess(new FendaTiaResponse(this.idForResponse, this.getOwner(), validationReport));
		} catch (Throwable e) {
			validationReport = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
			return reportError(MessageCode.OK, e);
		}
	}
	
}
