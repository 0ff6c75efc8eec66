/*
 * Verifies the signatures found in a PDF one at a time, sending one verification request per
 * signature and waiting for its reply, then returns a combined ValidationReport. A
 * verifySignaturePdf_request parses the document and calls verifyNextSignature, which sends a
 * TimestampRequest for time-stamp signatures or a VerifySignatureRequest otherwise and advances
 * signatureIndex. Each reply goes through processReport, which wraps its results as PAdES results
 * and merges them into the report, and then the next signature is sent until the index reaches the
 * signature count. Time-stamp signatures are also kept in validationSources and passed to later
 * signature requests.
 */
package app.quavirio;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ProcessMessage;
import app.verify.VerifySignatureRequest;
import app.verify.VerifySignatureResponse;
import app.verify.cms.SignedDataEntry;
import app.verify.cms.TimestampRequest;
import app.verify.cms.TimestampResponse;
import archive.timestamp.CmsAttributeUtils;
import certlist.CertificateList2;
import pdf.PdfSignature2;
import pdf.PdfSignatureParser;
import revocation.crl.SimpleCrlStore;
import revocation.ocsp.SimpleOcspStore;
import signature.SignerInfoWrapper;
import signverify.VerifyProcessBase;

import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.PadesSignatureResult;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfSignatureVerifyProcess extends VerifyProcessBase {

	private final static Logger log = LoggerFactory.getLogger(PdfSignatureVerifyProcess.class);

	private PdfSignatureParser document = null;
	private List<PdfSignature2> signatures;
	/**
	 * Index of the next signature to send; it is incremented before the request goes out, so while
	 * a reply is handled signatureIndex - 1 names the signature that reply belongs to.
	 */
	private int signatureIndex = 0;
	/**
	 * Holds archived results only; they are kept out of the report and searched by
	 * findEarliestDate.
	 */
	private final List<SignatureResult> results = new LinkedList<>();
	/**
	 * Set as a side effect of findEarliestDate to the result that holds the returned date.
	 */
	private SignatureResult earliestResult = null;
	/**
	 * SignedData and signed bytes of each time-stamp signature sent so far, in document order;
	 * passed to every later VerifySignatureRequest.
	 */
	private final List<SignedDataEntry> validationSources = new LinkedList<>();
	private Date signDate;
	/**
	 * Defaults to the current time and is replaced by the request's expiry date when the request
	 * arrives.
	 */
	private Date validationTime = new Date();
	private byte[] documentBytes;
	private boolean embedSignatures;
	private boolean includeDetails;
	private String fileName;

	public PdfSignatureVerifyProcess(EntityThread owner, long transactionIdResponse) {
		super(transactionIdResponse, owner);
	}

	/**
	 * If any signature does not cover the whole PDF, the complete PDF bytes are attached to the
	 * report under the request file name before the report is enqueued to the requester.
	 */
	public void sendResponse() {
		if (FluentIterable.from(document.getSignatures()).anyMatch(new Predicate<PdfSignature2>() {
			public boolean isPartialDocument(PdfSignature2 sig) {
				return !sig.isCoversWholeDocument();
			}

			@Override
			public boolean apply(PdfSignature2 input) {
				return isPartialDocument(input);
			}
		})) {
			report.getSignedDocuments().add(new DocumentAttachment(document.getPdfBytes(), "application/pdf", fileName));
		}
		QuaviRioResponse repsonse = new QuaviRioResponse(processId, getOwner(), report);
		owner.enqueue(repsonse);
	}

	/**
	 * Returns the earliest timestamp among archived results with the given status, or null when
	 * none match. On equal timestamps the first result found is kept, since only a strictly later
	 * earliestDate is replaced; for example VALID results at 10:00 and 09:00 give 09:00.
	 */
	private Date findEarliestDate(SignatureValidationStatus status) {
		Date earliestDate = null;
		if (results == null)
			return null;
		for (SignatureResult sigRes : results) {
			if (sigRes.getValidationStatus() == status) {
				if (earliestDate == null) {
					earliestResult = sigRes;
					earliestDate = sigRes.getTimestamp();
				} else if (earliestDate.after(sigRes.getTimestamp())) {
					earliestResult = sigRes;
					earliestDate = sigRes.getTimestamp();
				}
			}
		}
		return earliestDate;
	}

	/**
	 * Tries VALID, then INCOMPLETE_VALIDATION, then INCOMPLETE_AUTOMATIC_VALIDATION, returning the
	 * earliest date of the first status that has any archived match.
	 */
	private Date findBestSigningDate() {
		Date date = findEarliestDate(SignatureValidationStatus.VALID);
		if (date == null) {
			date = findEarliestDate(SignatureValidationStatus.INCOMPLETE_VALIDATION);
		}
		if (date == null) {
			date = findEarliestDate(SignatureValidationStatus.INCOMPLETE_AUTOMATIC_VALIDATION);
		}
		return date;
	}

	/**
	 * Merges one verification reply into the shared report, returning false when its result type
	 * is not PROCESS_OK; in that case the reply replaces the report and the caller sends it as the
	 * final answer. Each result is tied to the signature at signatureIndex - 1, marked as PAdES
	 * and wrapped with that signature's attributes and field name. Archived results are set aside
	 * in results; the others go into the report with the signed PDF revision.
	 */
	private boolean processReport(ValidationReport repport) {
		// Creates the report on the first reply; later replies keep adding to it.
		if (report == null)
			report = new ValidationReport();
		if (repport.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
			report = repport;
			return false;
		}
		for (SignatureResult result : repport.getResults()) {
			try {
				PdfSignature2 sig = signatures.get(signatureIndex - 1);
				result.setSignatureType(SignatureType.PADES);
				// Archived results are wrapped without signature details or commitments.
				PadesSignatureResult pades = new PadesSignatureResult(result, document, signatures.get(signatureIndex - 1),
						result.isArchived() ? null : result.getSignatureDetails(), result.isArchived() ? null : result.getCommitments());
				SignedData data = CmsAttributeUtils.readSignedData(signatures.get(signatureIndex - 1).getSignatureContents());
				// Attributes come from the first signer info of the signature's CMS content only.
				pades.setAttributes(new SignerInfoWrapper(SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0))).getAuthenticatedAttributes().getAttributeList());
				pades.setDocumentSource(signatures.get(signatureIndex - 1).getFieldName());
				if (result instanceof CadesSignatureResult) {
					CadesSignatureResult cades = (CadesSignatureResult) result;
					pades.setValidationContext(cades.getContext());
					// For CAdES results the result's own attributes replace those read from the
					// CMS above, and its validation context is kept.
					pades.setAttributes(cades.getAttributes());
				}
				pades.setReferenceValidation(result.getReferenceValidation());
				if (result.isArchived()) {
					results.add(pades);
				} else {
					report.addResult(pades);
					// Named from the production place with a .pdf suffix, and holding the bytes of
					// the PDF revision this signature covers.
					SignedDocument signedDocument = new SignedDocument(pades.getProductionPlace() + ".pdf", sig.getRevisionBytes(), "application/pdf");
					signedDocument.setUri(pades.getProductionPlace());
					report.addDocument(signedDocument, pades);
				}
			} catch (IOException e) {
				// IOException from reading the CMS is rethrown unchecked, and runMsg's outer catch
				// turns it into a PROCESS_EXCEPTION reply.
				throw Throwables.propagate(e);
			}
		}

		return true;
	}

	/**
	 * Sends the request for the signature at signatureIndex, or the final response once all
	 * signatures have been sent. The index is incremented just before sending so the reply handler
	 * finds this signature at signatureIndex - 1.
	 */
	private void verifyNextSignature() throws IOException {
		if (signatures.size() == signatureIndex) {
			sendResponse();
			return;
		}

		ProcessMessage request = null;

		// Time-stamp signatures are verified as time-stamp tokens over their signed bytes and
		// recorded in validationSources for the requests of later signatures.
		if (signatures.get(signatureIndex).isTimestamp()) {
			try (ASN1InputStream ais = new ASN1InputStream(new ByteArrayInputStream(signatures.get(signatureIndex).getSignatureContents()))) {
				// The contents must decode to a ContentInfo holding a SignedData; a decoding error
				// propagates to runMsg as an exception.
				ContentInfo ci = ContentInfo.getInstance(ais.readObject());
				request = new TimestampRequest(owner, SignedData.getInstance(ci.getContent()), Arrays.asList(signatures.get(signatureIndex).getSignedBytes()), null, null,
						validationTime, includeDetails);
				validationSources.add(new SignedDataEntry(SignedData.getInstance(ci.getContent()), signatures.get(signatureIndex).getSignedBytes()));
				TimestampRequest stampReq = (TimestampRequest) request;
				stampReq.setCrlCache(new SimpleCrlStore(signatures.get(signatureIndex).getCertificates()));
				stampReq.setOcspCache(new SimpleOcspStore(signatures.get(signatureIndex).getOcspResponses()));
				stampReq.setCertificateCache(new CertificateList2(signatures.get(signatureIndex).getCrls()));

			}
		} else {
			// Other signatures go out with the sign date, the whole document bytes and the
			// time-stamps collected so far; since signatures are sent in list order, only
			// time-stamps earlier in the list are included.
			request = new VerifySignatureRequest(owner, signatures.get(signatureIndex).getSignatureContents(), signatures.get(signatureIndex).getSignedBytes(), signDate,
					documentBytes,  validationTime, true, embedSignatures, includeDetails);
			VerifySignatureRequest verifyReq = (VerifySignatureRequest) request;
			verifyReq.setRevocationSource(new SimpleCrlStore(signatures.get(signatureIndex).getCertificates()));
			verifyReq.setTimeSource(new SimpleOcspStore(signatures.get(signatureIndex).getOcspResponses()));
			verifyReq.setCertificateSource(new CertificateList2(signatures.get(signatureIndex).getCrls()));
			findBestSigningDate();
			if (earliestResult != null) {

			}

			verifyReq.setSignerInfos(validationSources);
		}

		// Lets the reply be routed back to this process.
		request.setTransactionIdResponse(getProcessId());
		signatureIndex++;
		sendNextMessage(request);
	}

	/**
	 * The request branch stores the parameters and starts the chain; each reply branch checks the
	 * code, merges the report, and then finishes or sends the next signature. A non-OK reply code
	 * ends the process with a response that has no report.
	 */
	@Override
	protected MessageProcessExecutionStatus runMsg(Message MSG) {
		try {
			switch (MSG.getMessageType()) {
			case verifySignaturePdf_request:
				QuaviRioRequest request = (QuaviRioRequest) MSG;
				owner = request.getSender();
				processId = request.getTransactionIdResponse();
				// Request values are read through the shared message base: the issue date becomes
				// the sign date, the expiry date the validation time, the valid flag
				// embedSignatures and the archive flag includeDetails.
				signDate = request.getIssueDate();
				validationTime = request.getExpiryDate();
				documentBytes = request.getData();
				embedSignatures = request.getValid();
				includeDetails = request.getArchive();
				fileName = request.getFileName();
				try {
					document = request.getDocument();
					document.parseSignatures();
					signatures = document.getSignatures();
					// A PDF without recognised signatures ends at once with
					// UNSUPPORTED_SIGNATURE_TYPE.
					if (signatures.isEmpty()) {
						report = new ValidationReport(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE);
						report.setDescription("Cannot find supported signature in document");
						sendResponse();
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					verifyNextSignature();
				} catch (SignatureException se) {
					log.error(se.getMessage(), se);
					report = new ValidationReport(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE);
					report.setDescription(se.toString());
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				} catch (IOException ioe) {
					log.error(ioe.getMessage(), ioe);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(ioe.toString());
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				} catch (Throwable t) {
					log.error(t.getMessage(), t);
					report = new ValidationReport(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR);
					report.setDescription(t.toString());
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case verifySignatureCMS_response:
				VerifySignatureResponse resp = (VerifySignatureResponse) MSG;
				if (resp.getCode() != MessageCode.OK) {
					QuaviRioResponse response = new QuaviRioResponse(processId, getOwner(), null);
					response.setCode(resp.getCode());
					response.setText(resp.getText());
					owner.enqueue(response);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				// A failed report ends the process, and the response carries that failing report
				// in place of the results merged so far.
				if (!processReport(resp.getReport())) {
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				// Example: with 3 signatures, the third reply arrives with signatureIndex 3, so
				// the response is sent instead of a fourth request.
				if (signatureIndex == signatures.size()) {
					// send reply we are finished.
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				try {
					verifyNextSignature();
				} catch (Throwable t) {
					log.error(t.getMessage(), t);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(t.toString());
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			// Time-stamp replies go through the same steps as signature replies.
			case verifySignerInfoTS_response:
				TimestampResponse TSresponse = (TimestampResponse) MSG;
				if (TSresponse.getCode() != MessageCode.OK) {
					QuaviRioResponse response = new QuaviRioResponse(processId, getOwner(), null);
					response.setCode(TSresponse.getCode());
					response.setText(TSresponse.getText());
					owner.enqueue(response);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				if (!processReport(TSresponse.getReport())) {
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				if (signatureIndex == signatures.size()) {
					// send reply we are finished.
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				try {
					verifyNextSignature();
				} catch (Throwable t) {
					log.error(t.getMessage(), t);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(t.toString());
					sendResponse();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			default:
				return MessageProcessExecutionStatus.IN_PROCESS;
			}
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			// The reply carries whatever report was built so far, with code PROCESS_EXCEPTION.
			QuaviRioResponse response = new QuaviRioResponse(processId, getOwner(), report);
			response.setCode(MessageCode.PROCESS_EXCEPTION);
			response.setText(t.toString());
			owner.enqueue(response);
			return MessageProcessExecutionStatus.FINAL_RUN;
		}

		return MessageProcessExecutionStatus.IN_PROCESS;

	}
}
