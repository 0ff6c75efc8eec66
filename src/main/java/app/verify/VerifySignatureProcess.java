/*
 * Runs a CMS signature verification as a chain of messages. On a verifySignatureCMS request it
 * stores the request's inputs in fields, parses the signed data and counts its signer infos, then
 * sends one FendaTiaRequest per signer and waits for a verifySignerInfoCMS response before sending
 * the next. Results from each successful response are merged into one ValidationReport, and once
 * every signer has been answered that report goes back with OK. A parse failure, a missing
 * signature policy or any response not marked PROCESS_OK ends the chain at once. The fields carry
 * state between messages, so processRequest must run before any response is handled.
 */
package app.verify;

import archive.timestamp.CmsAttributeUtils;

import certificate.CertificateSource;

import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;

import app.verify.cms.SignedDataEntry;
import fendatia.FendaTiaRequest;
import fendatia.FendaTiaResponse;

import revocation.crl.CrlStore;
import revocation.ocsp.OcspResponseStore;
import signature.SignedDataWrapper;

import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifySignatureProcess extends ReportingOperationProcess {
	private static final Logger logger = LoggerFactory.getLogger(VerifySignatureProcess.class);

	private ValidationReport report = null;
	private SignedDataWrapper parsedSignedData = null;
	private byte[] signedContent = null;
	private int signerCount = 0;
	private int processedCount = 0;
	private SignatureResult signatureResult;
	private boolean detached;
	private List<SignedDataEntry> signerInfos;
	private Date signingTime;
	private Date validationTime;
	private CertificateSource certificateSource;
	private CrlStore revocationSource;
	private OcspResponseStore timeSource;
	
	private byte[] signatureBytes;
	
	private byte[] signedDataBytes = null;
	
	private boolean signatureDetached, valid, archive;
	
	private Map<MessageType, MessageOperation> operations = null;
	
	public VerifySignatureProcess(EntityThread owner, long id) {
		super(id, owner);
	}

	@Override
	protected ResponseMessage generateEmptyResponse() {
		// The empty response carries a null report, unlike the responses from buildResponse, which
		// carry the report built so far.
		return new VerifySignatureResponse(this.idForResponse, this.getOwner(), null);
	}

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		// The map is built on first use and cached, and each handler casts the incoming message to
		// the concrete type its message type implies.
		if (this.operations == null) {
			this.operations = new HashMap<>();
			this.operations.put(MessageType.verifySignatureCMS_request, MessageOperation.create(message -> processRequest((VerifySignatureRequest) message)));
			this.operations.put(MessageType.verifySignerInfoCMS_response, MessageOperation.create(message -> processCmsResponse((FendaTiaResponse) message)));
		}
		return this.operations;
	}

	private MessageProcessExecutionStatus processRequest(VerifySignatureRequest request) {
		this.report = new ValidationReport();
				
		this.signatureResult = request.getResult();
		// detached is filled from isValidated(), while signatureDetached below comes from
		// isDetached(); each value is passed to every FendaTiaRequest in its own position.
		this.detached = request.isValidated();
		this.signingTime = request.getIssueDate();
		this.signerInfos = request.getSignerInfos();
		// The expiry date of the request becomes the validation time handed to each signer
		// request.
		this.validationTime = request.getExpiryDate();
		this.certificateSource = request.getCertificateSource();
		this.revocationSource = request.getRevocationSource();
		this.timeSource = request.getTimeSource();
		
		this.signatureBytes = request.getData();
		this.signedDataBytes = request.getSignedData();
		
		this.signatureDetached = request.isDetached();
		this.valid = request.getValid();
		this.archive = request.getArchive();

		
		try {
			// Parsing can throw on malformed input; the catch below turns that into an
			// UNABLE_TO_PARSE report.
			this.parsedSignedData = CmsAttributeUtils.parseSignedData(this.signedDataBytes);
			this.signedContent = request.getContent();
			// With zero signer infos, processedCount is still 0, so the counts match and an OK
			// response with an empty report goes back without any signer request. With three,
			// requests go out while processedCount is 0, 1 and 2, and the third successful
			// response finds 3 equal to 3.
			this.signerCount = this.parsedSignedData.getSignerInfos().size();
			this.report = new ValidationReport();
			
			if (this.signerCount == this.processedCount) {
				return this.buildResponse(MessageCode.OK, null);
			} else {
				return this.sendNextSigner();
			}
		} catch (Throwable e) {
			VerifySignatureProcess.logger.error(e.getMessage(), e);
			this.report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
			this.report.setDescription(e.toString());
			return this.buildResponse(MessageCode.PROCESS_EXCEPTION, e.toString());
		}
	}	

	private MessageProcessExecutionStatus processCmsResponse(FendaTiaResponse response) {
		// The missing-policy case is checked first because it maps to its own message code. Any
		// other non-OK result reuses the code from the signer response.
		if (response.getReport().getResultType() == ValidationReport.ResultType.ERROR_UNABLE_TO_FIND_SIGN_POLICY) {
			this.report = response.getReport();
			this.report.setDescription(response.getText());
			return this.buildResponse(MessageCode.UNABLE_TO_FIND_SIGNATURE_POLICY, response.getText());
			}
		// On failure the signer response's report replaces the collected one, so results merged
		// from earlier signers are not returned.
		if (response.getReport().getResultType() != ValidationReport.ResultType.PROCESS_OK) {
			this.report = response.getReport();
			this.report.setDescription(response.getText());
			return this.buildResponse(response.getCode(), response.getText());
		}

		// Only PROCESS_OK responses reach this merge, after which the counter decides whether
		// another signer is still pending.
		this.addResults(response.getReport());
		if (this.signerCount == this.processedCount) {
			return this.buildResponse(MessageCode.OK, null);
		} else {
			return this.sendNextSigner();
		}
		
	}

	/**
	 * Each result is cast to SignatureResult and added to the process report. The documents of the
	 * incoming report are then attached against that result, so with two results the same document
	 * list is added twice, once per result.
	 */
	private void addResults(ValidationReport report) {
		for (int i = 0; i < report.getResults().size(); i++) {
			SignatureResult result = (SignatureResult) report.getResults().get(i);
			this.report.addResult(result);
			this.report.addDocuments(report.getDocuments(), result);
		}
	}

	// Sends the verification request for the next signer info and advances the counter.
	private MessageProcessExecutionStatus sendNextSigner() {
		// processedCount is passed before it is incremented, so the first signer request carries 0
		// and the n-th carries n-1.
		FendaTiaRequest request = new FendaTiaRequest(this.getOwner(), this.parsedSignedData, this.signedContent, this.processedCount, this.signatureResult, this.detached, this.signingTime, this.signatureBytes, this.validationTime, this.signedDataBytes, this.signatureDetached, this.valid, this.archive);
		// The request is tagged with this process's id.
		request.setTransactionIdResponse(this.getProcessId());
		request.setEmbeddedTimestamps(this.signerInfos);
		request.setDigestInfo(this.certificateSource);
		request.setRevocationInfo(this.revocationSource);
		request.setAttributes(this.timeSource);
		// The counter is advanced before sending, so when the reply arrives it already counts this
		// signer as processed.
		this.processedCount++;
		return this.sendNextMessage(request);
	}

	/**
	 * Error outcomes also go out through reportSuccess; only the code and text tell them apart,
	 * and text is null for OK.
	 */
	private MessageProcessExecutionStatus buildResponse(MessageCode code, String text) {
		VerifySignatureResponse response = new VerifySignatureResponse(idForResponse, getOwner(), this.report);
		response.setCode(code);
		response.setText(text);
		return this.reportSuccess(response);
	}
}
