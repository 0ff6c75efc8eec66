/*
 * Verifies every signature in an ASiC container one at a time, by sending each to a separate
 * verifier process over the message framework and merging each verifier's validation report into
 * one combined report. A request message fills the shared state (container, validity dates, signed
 * data and check flags) and starts the first signature. Each verifier response is applied, and
 * then either the next signature is started or the combined report is sent back to the requester
 * together with the container's documents. signatureIndex is advanced before each request is sent,
 * so when a response arrives it points one past the signature just checked. Any failure replaces
 * the report with an error report and ends the process.
 */
package app.belnenix;

import signverify.VerifyProcessBase;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ProcessMessage;

import app.signer.info.SignatureValidators;

import app.asic.AsicContainerBase;
import app.asic.CadesAsicContainer;
import app.asic.ManifestDocument;

import app.crypto.DigestUtils;

import app.verify.VerifySignatureRequest;
import app.verify2.XadesVerifyRequest;
import app.verify2.XadesVerifyResponse;
import app.verify3.VerifySignatureResponse;

import com.brisarex.SignatureTypes;
import com.brisarex.crypto.exceptions.InvalidHashException;
import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.XadesSignatureResult;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.etsi.uri._02918.v1_2.DataObjectReferenceType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class BelneNixProcess extends VerifyProcessBase {
	private static final Logger logger = LoggerFactory.getLogger(BelneNixProcess.class);

	/**
	 * Set from the request and read by every later step, including sendResult, so the request must
	 * be handled before any response.
	 */
	private AsicContainerBase container;
	/**
	 * Index of the next signature to start. While a response is awaited, it equals the one-based
	 * position of that signature, which applyReport reads as signatureIndex - 1.
	 */
	private int signatureIndex;
	private byte[] signedData = null;
	/**
	 * The dates, signed data and two flags are copied from the request and passed unchanged into
	 * every per-signature verification request; checkRevocation comes from getValid and
	 * checkCertificates from getArchive.
	 */
	private Date validFrom;
	private Date validTo;
	private boolean checkRevocation;
	private boolean checkCertificates;
	
	public BelneNixProcess(final EntityThread owner, final long processId) {
		super(processId, owner);
	}

	/**
	 * Attaches the container's documents to whichever report is current (combined results or an
	 * error report) and enqueues it to owner, which runMsg replaced with the request's sender.
	 * Callers set report first.
	 */
	private void sendResult(MessageCode code, String text) {
		report.getSignedDocuments().addAll(toReportDocuments(container.getDocumentInfos()));
		BelneNixResponse ra = new BelneNixResponse(processId, getOwner(), report);
		ra.setCode(code);
		ra.setText(text);
		owner.enqueue(ra);
	}

	/**
	 * Turns container documents into report attachments, taking the MIME type from
	 * resolveMimetypeSafe and dropping any directory part through File.getName, so "a/b/doc.pdf"
	 * becomes "doc.pdf". A null list gives an empty list.
	 */
	private static List<DocumentAttachment> toReportDocuments(List<DocumentInfo> docs) {
		if (docs == null)
			return new LinkedList<DocumentAttachment>();
		List<DocumentAttachment> rd = new LinkedList<DocumentAttachment>();
		for (DocumentInfo doc : docs) {
			rd.add(new DocumentAttachment(doc.getContent(), resolveMimetypeSafe(doc.getName()),
					new File(doc.getName()).getName()));
		}
		return rd;
	}

	/**
	 * Apply result of a signature verification to the report
	 * @param veror result of verification
	 * @return <b>true</b> if the result was applied to the report
	 */
	private boolean applyReport(ValidationReport veror) {
		// Created on the first successful response, so results for later signatures accumulate in
		// the same object.
		if (report == null) {
			report = new ValidationReport();
		}

		// A failed verification replaces the combined report with the verifier's own report and
		// stops the run.
		if (veror.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
			report = veror;
			return false;
		}
		
		try {
			// The index was incremented when the request was sent, so signatureIndex - 1 selects
			// the signature this response belongs to. For example, after the second request the
			// index is 2 and get(1) is used.
			for (SignatureResult vor : veror.getResults()) {
				AsicSignatureInfo signature = container.getSignatures()
						.get(signatureIndex - 1);
				// CAdES results are checked against the container manifest, while XAdES results
				// only have their documents attached.
				if (vor instanceof CadesSignatureResult) {
					if (!verifyDocuments(new CadesSignatureResult((CadesSignatureResult) vor), signature))
						return false;
				} else if (vor instanceof XadesSignatureResult) {
					if (!applyDocuments(veror.getDocuments(), vor, signature))
						return false;
				} else throw new UnsupportedOperationException(vor.getClass() + " is not supported.");
			}
		} catch (Throwable e) {
			// Any exception from the document checks, including a failed cast, becomes an
			// UNABLE_TO_PARSE report.
			logger.error(e.getMessage(), e);
			report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
			report.setDescription(e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Clears the document URIs that the verifier set, labels the result with the signature's file
	 * name in the container, and links every document from the verifier's report to it in the
	 * combined report. Always returns true.
	 */
	private boolean applyDocuments(Collection<SignedDocument> signedDocuments, SignatureResult vor, AsicSignatureInfo signature) {

		XadesSignatureResult xades = (XadesSignatureResult) vor;
		xades.getDocumentUris().clear();
		xades.setLabel(signature.getFileName());

		for (SignedDocument doc : signedDocuments) {
			report.addDocument(doc, xades);
		}
		report.addResult(xades);
		return true;
	}

	/**
	 * Rebuilds the CAdES result's document list from this signature's manifest. Each reference is
	 * looked up among the container documents and its digest is checked against the content. A
	 * missing document or a digest mismatch marks the result INVALID with a message, and the loop
	 * continues. A document whose type SignatureTypes cannot determine instead replaces the
	 * combined report with UNSUPPORTED_SIGNATURE_TYPE and returns false.
	 */
	private boolean verifyDocuments(final SignatureResult result, AsicSignatureInfo signature)
			throws AsicContainerException,
			IOException, SAXException, NoSuchAlgorithmException, DocumentFormatException, DocumentValidationException,
			InvalidHashException, Exception {

		CadesSignatureResult vor = (CadesSignatureResult) result;

		vor.getDocumentUris().clear();
		vor.setSignatureBytes(signature.getContent());
		vor.setLabel(signature.getFileName());

		// The final label is the signer's subject display name from the verifier context, which
		// overrides the file-name label set just above.
		vor.setLabel(vor.getContext().getSigner(vor.getSignerIndex()).getSubject().getDisplayName());

		// Only CadesAsicContainer provides manifests and URI lookup. A CAdES result on another
		// container type throws ClassCastException, which applyReport turns into UNABLE_TO_PARSE.
		CadesAsicContainer cadesContainer = (CadesAsicContainer) container;

		ManifestDocument manifest_ = cadesContainer.getManifest(container.findSignature(signature.getFileName()));

		for (DataObjectReferenceType manifestRef : manifest_.getManifest().getDataObjectReference()) {
			// The URI is percent-decoded as UTF-8 before the lookup, so "my%20file.txt" finds the
			// entry keyed "my file.txt".
			SignedDocument doc = cadesContainer.getDocuments3().get(URLDecoder.decode(manifestRef.getURI(), "UTF-8"));
			if (doc == null) {
				vor.updateValidationStatus(SignatureValidationStatus.INVALID);
				vor.addMessage(
						String.format("Dokument %s nie je možné nájsť v podpise.", manifestRef.getURI()));
				continue;
			}

			// The digest is computed with the algorithm named in the reference and compared with
			// the stored value. A mismatch is only reported, and the document is still added
			// below.
			if (!DigestUtils.verify(manifestRef.getDigestValue(), manifestRef.getDigestMethod().getAlgorithm(),
					doc.getContent(), null)) {
				vor.updateValidationStatus(SignatureValidationStatus.INVALID);
				vor.addMessage(InvalidHashException.createException("CAdES manifest " + manifest_.getName()
						+ " odkaz na dokument: " + manifestRef.getURI(), manifestRef.getDigestValue(),
						manifestRef.getDigestMethod().getAlgorithm(), doc.getContent()).getMessage());
			}

			// Used only in the error description.
			String fileExtension = FilenameUtils.getExtension(doc.getName()).toLowerCase();
			SignatureType tp = SignatureTypes.fromContent(doc.getContent(), doc.getName());
			if (tp == null) {
				report = new ValidationReport(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE);
				report.setDescription(fileExtension + " is unsupported file format.");
				return false;
			}
			vor.setSignatureType(tp);
			report.addDocument(doc, vor);
		}
		report.addResult(vor);
		return true;
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(final Message msg) {
		try {
			switch (msg.getMessageType()) {
			case verifySignatureASiCe_request:
				BelneNixRequest requ = (BelneNixRequest) msg;
				// Replies go back to the requester under its own response transaction id rather
				// than the values given at construction.
				owner = requ.getSender();
				processId = requ.getTransactionIdResponse();
				validFrom = requ.getIssueDate();
				validTo = requ.getExpiryDate();
				signedData = requ.getData();
				container = requ.getContainer();
				signatureIndex = 0;
				checkRevocation = requ.getValid();
				checkCertificates = requ.getArchive();
				
				// An empty container is reported as a successful run with no results.
				if (container.getSignatures().isEmpty()) {
					report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);
					sendResult(MessageCode.OK, "No signatures found");
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				try {
					startNextSignature();
				} catch (UnsupportedOperationException e1) {
					logger.error(e1.getMessage(), e1);
					report = new ValidationReport(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE);
					report.setDescription(e1.toString());
					sendResult(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e1.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				} catch (Throwable e1) {
					logger.error(e1.getMessage(), e1);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(e1.toString());
					sendResult(MessageCode.INVALID_DOCUMENT_FORMAT, e1.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case verifySignatureCMS_response:
				app.verify.VerifySignatureResponse resp = (app.verify.VerifySignatureResponse) msg;
				// A verifier error is forwarded as a plain VerifySignatureResponse with its code
				// and text and no report or documents.
				if (resp.getCode() != MessageCode.OK) {
					VerifySignatureResponse vsr = new VerifySignatureResponse(processId, getOwner(), null);
					vsr.setCode(resp.getCode());
					vsr.setText(resp.getText());
					owner.enqueue(vsr);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				// On failure applyReport has already replaced report, so it is sent as it is.
				if (!applyReport(resp.getReport())) {
					sendResult(MessageCode.PROCESS_EXCEPTION, resp.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				// An index equal to the signature count means this response was for the last
				// signature; with 3 signatures, that is after the third request.
				if (signatureIndex == container.getSignatures().size()) {
					sendResult(MessageCode.OK, null);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				try {
					startNextSignature();
				} catch (Throwable e1) {
					logger.error(e1.getMessage(), e1);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(e1.toString());
					sendResult(MessageCode.INVALID_DOCUMENT_FORMAT, e1.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case verifySignatureXades_response:
				XadesVerifyResponse resp2 = (XadesVerifyResponse) msg;
				if (resp2.getCode() != MessageCode.OK) {
					VerifySignatureResponse vsr = new VerifySignatureResponse(processId, getOwner(), null);
					vsr.setCode(resp2.getCode());
					vsr.setText(resp2.getText());
					owner.enqueue(vsr);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				
				if (!applyReport(resp2.getReport())) {
					// Overwrites any description applyReport set with the verifier's text.
					report.setDescription(resp2.getText());
					sendResult(MessageCode.PROCESS_EXCEPTION, resp2.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				
				if (signatureIndex == container.getSignatures().size()) {
					sendResult(MessageCode.OK, null);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				try {
					startNextSignature();
				} catch (Throwable e1) {
					logger.error(e1.getMessage(), e1);
					report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					report.setDescription(e1.toString());
					sendResult(MessageCode.INVALID_DOCUMENT_FORMAT, e1.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			default:
				break;
			}
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable e) {
			// Any error not handled inside a branch, such as a cast that fails for a mismatched
			// message class, becomes COMPONENT_PROCESS_ERROR.
			logger.error(e.getMessage(), e);
			report = new ValidationReport(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR);
			report.setDescription(e.toString());
			sendResult(MessageCode.PROCESS_EXCEPTION, e.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}

	/**
	 * Builds the verification request for the signature at signatureIndex and sends it; the
	 * process then waits for the matching response type. CAdES signatures go with their manifest
	 * content. XAdES signatures are parsed here and given the container documents by URI.
	 */
	private void startNextSignature() throws Exception {
		if (signatureIndex == container.getSignatures().size() )
		{
			sendResult(MessageCode.OK, null);
			return;
		}
		AsicSignatureInfo signature;
		ProcessMessage requ;
		signature = container.getSignatures().get(signatureIndex);
		switch (signature.getSignatureType()) {
		case CAdES:
			// The two request constructors take their arguments in different orders:
			// XadesVerifyRequest puts signedData between the two dates.
			requ = new VerifySignatureRequest(owner, signature.getContent(),
					((CadesAsicContainer)container).getManifest(signature).getContent(), validFrom, validTo, signedData,
							checkRevocation, checkCertificates);
			// Setting this process id as the transaction id routes the verifier's reply back here.
			requ.setTransactionIdResponse(getProcessId());
			break;
		case XAdES:
			XadesValidator sig = SignatureValidators.parseXadesEtsi(signature.getContent());
			if (sig == null)
				throw new UnsupportedOperationException("Tento typ podpisu nie je podporovaný.");
			sig.setDocumentsByUri(container.getDocuments3());
			requ = new XadesVerifyRequest(owner, sig, validFrom, signedData, validTo, checkRevocation, checkCertificates);
			requ.setTransactionIdResponse(getProcessId());
			break;
		case Unknown:
			throw new AsicContainerException("Unknown signature type was found in ASiC container.");
		default:
			throw new UnsupportedOperationException(signature.getSignatureType() + " is not supported value");
		}
		// Incremented only after a request has been built, so an exception leaves the index on the
		// signature that failed.
		signatureIndex++;
		sendNextMessage(requ);
	}


	
}
