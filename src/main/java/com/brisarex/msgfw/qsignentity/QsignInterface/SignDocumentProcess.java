/*
 * Runs one signing job as a message-driven process: it takes either a container request or a
 * sign-document request, validates it, builds one format-specific signing request and hands it to
 * the SIGN_DOCUMENT loop thread. When the matching response comes back, it turns that response
 * into the SignResultData result and signals completion. The request handlers store the document
 * list, first document name, its bytes, the signature type and the creation settings in fields.
 * processResponse later reads the name and settings from those fields, so a request must be
 * handled on the same instance before its response.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.common.settings.SettingsException;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.qsignentity.signDocument.cms.SignDocumentCmsMimeRequest;
import com.brisarex.msgfw.qsignentity.signDocument.cms.SignDocumentCmsMimeResponse;
import com.brisarex.msgfw.qsignentity.signDocument.xml.SignDocumentXmlResponse;
import com.brisarex.msgfw.qsignentity.signDocument.xml.XadesEtsiSignRequest;
import com.brisarex.msgfw.qsignentity.signDocument.xml.XadesSkSignRequest;
import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;

import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.OperationResultProcess;
import app.messaging.ResponseMessage;
import app.signing.SignDocumentResponse;
import app.signing.asice.SignDocumentAsiceRequest;
import app.signing.asice.SignDocumentAsiceResponse;
import app.signing.asics.SignDocumentAsicsRequest;
import app.signing.asics.SignDocumentAsicsResponse;
import app.signing.base.AbstractSigningRequest;
import app.signing.pdf.SignDocumentPdfRequest;
import app.signing.pdf.SignDocumentPdfResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignDocumentProcess extends OperationResultProcess<SignResultData> {
	private static final XLogger LOG = XLoggerFactory.getXLogger(SignDocumentProcess.class);
	/**
	 * Filled by the request handlers and read back by processResponse and getSignatureExtension
	 * when the response arrives.
	 */
	private List<DocumentInfo> documents;
	private byte[] documentData;
	private String documentName;
	private SignatureType signatureType;
	private SignatureCreationSettings creationSettings;

	/**
	 * Built on first use by getSupportedOperations and then reused for the life of the process.
	 */
	private Map<MessageType, MessageOperation> supportedOperations = null;

	public SignDocumentProcess(EntityThread msgThr) {
		super(msgThr);
	}

	/**
	 * Keeps an existing result, so any message or document name already set survives, and only
	 * forces its code to ERROR; it creates an empty SignResultData when none exists yet.
	 */
	protected SignResultData createErrorResult() {
		if (result == null) {
			result = new SignResultData();
		}
		((SignResultData) result).setResult(SignResult.ERROR);
		return (SignResultData) result;
	}

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		// Two entry messages start a signing job; the six response types that follow all share
		// processResponse, which tells them apart by message type.
		if (supportedOperations == null) {
			supportedOperations = new HashMap<>();
			supportedOperations.put(MessageType.createContainer_qseRequest,
					MessageOperation.create((message) -> processContainerRequest((DocumentContentMessage) message)));
			supportedOperations.put(MessageType.signDocument_qseRequest,
					MessageOperation.create((message) -> processSignRequest((SignDocumentRequest) message)));

			supportedOperations.put(MessageType.signDocumentXml_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
			supportedOperations.put(MessageType.signDocumentPdf_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
			supportedOperations.put(MessageType.signDocumentCmsMime_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
			supportedOperations.put(MessageType.signDocumentAsice_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
			supportedOperations.put(MessageType.signDocumentAsics_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
			supportedOperations.put(MessageType.signDocumentDss_response,
					MessageOperation.create((message) -> processResponse((ResponseMessage) message)));
		}
		return supportedOperations;
	}

	@SuppressWarnings("incomplete-switch")
	private MessageProcessExecutionStatus processContainerRequest(DocumentContentMessage message) {

		// Requires a non-empty document list: the first document supplies the name used later for
		// the result, and an empty list throws here.
		this.documents = message.getDocuments();
		DocumentInfo document = message.getDocuments().get(0);
		this.documentName = documents.get(0).getName();

		// Container types with no case below, and the four listed as unsupported, both end in
		// UnsupportedOperationException instead of a result, so the caller sees an exception and
		// no SignResultData.
		switch (message.getContainerType()) {
			case XAdES_SK:
				// The signature level, policy, verification data, commitment, signer name and time
				// go into the XAdES-SK options; the container bytes travel separately through
				// setData on the request.
				XadesSkSignOptions options = XadesSkSignOptions.fromParameters(message.getSignatureLevel())
						.setPolicy(message.getData())
						.setVerifyResult(message.getVerificationData())
						.setCommitment(message.getCommitment())
						.setSignatureId(message.getSigningName())
						.setSigningTime(message.getSigningTime());

				XadesSkSignRequest skRequest = new XadesSkSignRequest(getOwner())
						.addDocuments(documents)
						.setData(message.getContainer())
						.setTimeStamp(message.isDetached(), message.getOptions())
						.setXadesSkContainer(options)
						.setTokenLoginParameters(message.getCallback())
						.setSignatureCreationSettings(message.getSettings());
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, skRequest);
			case XAdES_ETSI:
				XadesSignatureBuilder verificationBuilder = new XadesSignatureBuilder()
						.addDocuments(documents)
						.setPolicy(message.getData())
						.setVerifyResult(message.getVerificationData())
						.setCommitment(message.getCommitment())
						.setSignatureId(message.getSigningName())
						.setSigningTime(message.getSigningTime())
						.setDetached(message.getSettings() == null ? false : message.getSettings().isUseEN319Xxx() != null && message.getSettings().isUseEN319Xxx() ? true : false);

				XadesEtsiSignRequest etsiRequest = new XadesEtsiSignRequest(getOwner())
						.setData(message.getContainer())
						.setTimeStamp(message.isDetached(), message.getOptions())
						.setTokenLoginParameters(message.getCallback())
						.setXadesContainer(verificationBuilder);
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, etsiRequest);
			case PAdES:
				// Only the first document is signed on the PAdES path, copied into a new
				// DocumentInfo; any further documents in the list are not passed on.
				SignDocumentPdfRequest pdfRequest = new SignDocumentPdfRequest(getOwner(),
						new DocumentInfo(document.getName(), document.getContent()),
						message.getContainer(),
						message.getData(),
						message.isDetached(),
						message.getOptions(),
						message.getSigningResult(),
						message.getVerificationData(),
						message.getCommitment(),
						message.getCallback(),
						message.getSigningName(),
						message.getSigningTime(),
						message.getSettings());
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, pdfRequest);
			case ASiCe:
				// The ASiC-E container is always built with XADES_ETSI as its signature type here,
				// whatever the message carried; the container bytes go in as the hash.
				AbstractSigningRequest asicERequest = new SignDocumentAsiceRequest(getOwner())
						.addDocuments(documents)
						.setHash(message.getContainer())
						.setData(message.getData())
						.setOptions(message.isDetached(), message.getOptions())
						.setVerification(message.getVerificationData())
						.setDocumentArray(message.getDocumentArray())
						.setSignatureType(SignatureType.XADES_ETSI)
						.setCommitment(message.getCommitment())
						.setSignerInfo(message.getCallback())
						.setSignerNameAndTime(message.getSigningName(), message.getSigningTime())
						.setCreationSettings(message.getSettings());
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, asicERequest);
			case ZEP_SK:
			case ZEP_SK_INTERNAL:
			case ASiCs:
			case Implicit:
				throw new UnsupportedOperationException("Container is not supported yet. Container: " + message.getContainerType());
		}

		throw new UnsupportedOperationException("Container is not supported yet. Container: " + message.getContainerType());
	}

	@SuppressWarnings("incomplete-switch")
	private MessageProcessExecutionStatus processSignRequest(SignDocumentRequest request) {
		// The same precondition as the container path applies: documents.get(0) throws on an empty
		// list before any of the validation checks below run.
		this.documents = request.getDocuments();
		this.creationSettings = request.getSettings();
		this.documentName = documents.get(0).getName();
		signatureType = request.getSignatureType();

		// With no explicit type, it is inferred from the first document's name, so the same bytes
		// can take different paths depending on that name.
		if (signatureType == null) {
			signatureType = SignatureType.inferSignatureType(documentName);
		}

		this.documentData = request.getDocuments().get(0).getContent();

		// CMS_INTERNAL_SIGN is the one type allowed to go without a file name; every other type
		// needs a non-empty name.
		if (signatureType != SignatureType.CMS_INTERNAL_SIGN) {
			if (documentName == null || documentName.length() == 0) {
				result = new SignResultData();
				((SignResultData) result).setMessage("FileName is null");
				((SignResultData) result).setResult(SignResult.ERROR_INVALID_PARAMETERS);
				return finish();
			}
		}

		// Empty or missing content stops the job with ERROR_INVALID_PARAMETERS and finish(), so no
		// signing message is sent.
		if (documentData == null || documentData.length == 0) {
			result = new SignResultData();
			((SignResultData) result).setMessage("document is null");
			((SignResultData) result).setResult(SignResult.ERROR_INVALID_PARAMETERS);
			return finish();
		}

		// This check runs after inference, so it catches the case where neither the request nor
		// the file name gave a type.
		if (signatureType == null) {
			result = new SignResultData();
			((SignResultData) result).setMessage("type signature is null");
			((SignResultData) result).setResult(SignResult.ERROR_INVALID_PARAMETERS);
			return finish();
		}

		// The signature type picks the format, and for the CMS and XAdES-ETSI groups the container
		// type then picks the request class; XADES_SK and PADES ignore the container type.
		switch (signatureType) {
			case PADES:
				SignDocumentPdfRequest pdfRequest = new SignDocumentPdfRequest(getOwner(),
						new DocumentInfo(request.getDocuments().get(0).getName(), documentData),
						null,
						request.getData(),
						request.isDetached(),
						request.getOptions(),
						request.getSigningResult(),
						request.getVerificationData(),
						request.getCommitment(),
						request.getCallback(),
						request.getSigningName(),
						request.getSigningTime(),
						request.getSettings());
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, pdfRequest);
			// All CMS variants share one branch; the concrete signatureType is forwarded so the
			// downstream request knows which variant to produce.
			case CMS_PLAIN_TEXT_UTF8:
			case CMS_IMAGE_PNG:
			case CMS_IMAGE_TIFF:
			case CMS_MULTI_ZEP:
			case CMS_ODF:
			case CMS_TEXT_RTF:
			case CMS_PDF:
			case CMS_INTERNAL_SIGN:
				switch (request.getContainerType()) {
					case ASiCe:
						AbstractSigningRequest asceRequest = new SignDocumentAsiceRequest(getOwner())
								.addDocuments(documents)
								.setData(request.getData())
								.setOptions(request.isDetached(), request.getOptions())
								.setVerification(request.getVerificationData())
								.setDocumentArray(request.getDocumentArray())
								.setSignatureType(signatureType)
								.setCommitment(request.getCommitment())
								.setSignerInfo(request.getCallback())
								.setCreationSettings(request.getSettings());
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, asceRequest);
					case ASiCs:
						AbstractSigningRequest asicsRequest = new SignDocumentAsicsRequest(getOwner())
								.addDocuments(documents)
								.setData(request.getData())
								.setOptions(request.isDetached(), request.getOptions())
								.setVerification(request.getVerificationData())
								.setDocumentArray(request.getDocumentArray())
								.setSignatureType(signatureType)
								.setCommitment(request.getCommitment())
								.setSignerInfo(request.getCallback())
								.setCreationSettings(request.getSettings());
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, asicsRequest);
					case ZEP_SK_INTERNAL:
					case ZEP_SK:
					case Implicit:
						// ZEP_SK, ZEP_SK_INTERNAL and Implicit containers all produce a CMS/MIME
						// request built from the first document's name and bytes.
						SignDocumentCmsMimeRequest cmsRequest = new SignDocumentCmsMimeRequest(getOwner(),
								new DocumentInfo(documentName, documentData),
								null,
								request.getData(),
								request.isDetached(),
								request.getOptions(),
								signatureType,
								request.getDocumentArray(),
								request.getVerificationData(),
								request.getCommitment(),
								request.getCallback(),
								request.getSettings());
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, cmsRequest);
				}

				// Reached for a CMS type combined with any container type not handled above; the
				// job ends with ERROR_SIGNATURE_TYPE_NOT_SUPPORTED instead of an exception.
				result = new SignResultData();
				((SignResultData) result).setMessage("not supported signature type");
				((SignResultData) result).setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
				return finish();
			case XADES_ETSI:
				switch (request.getContainerType()) {
					case ASiCe: {
						AbstractSigningRequest asceRequest = new SignDocumentAsiceRequest(getOwner())
								.addDocuments(documents)
								.setData(request.getData())
								.setOptions(request.isDetached(), request.getOptions())
								.setVerification(request.getVerificationData())
								.setDocumentArray(request.getDocumentArray())
								.setSignatureType(signatureType)
								.setCommitment(request.getCommitment())
								.setSignerInfo(request.getCallback())
								.setCreationSettings(request.getSettings());
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, asceRequest);
					}
					case ASiCs: {
						AbstractSigningRequest asicsRequest = new SignDocumentAsicsRequest(getOwner())
								.addDocuments(documents)
								.setData(request.getData())
								.setOptions(request.isDetached(), request.getOptions())
								.setVerification(request.getVerificationData())
								.setDocumentArray(request.getDocumentArray())
								.setSignatureType(signatureType)
								.setCommitment(request.getCommitment())
								.setSignerInfo(request.getCallback())
								.setCreationSettings(request.getSettings());
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, asicsRequest);
					}
					// Unlike the container path, the XAdES-ETSI request here gets no setData call,
					// so only the builder carries the documents and policy.
					case ZEP_SK:
					case Implicit: {
						XadesSignatureBuilder verificationBuilder = new XadesSignatureBuilder()
								.addDocuments(documents)
								.setPolicy(request.getData())
								.setVerifyResult(request.getVerificationData())
								.setCommitment(request.getCommitment())
								.setSignatureId(request.getSigningName())
								.setSigningTime(request.getSigningTime())
								.setDetached(request.getSettings() == null ? false
										: request.getSettings().isUseEN319Xxx() != null && request.getSettings().isUseEN319Xxx()
												? true
												: false);

						XadesEtsiSignRequest etsiRequest = new XadesEtsiSignRequest(getOwner())
								.setTimeStamp(request.isDetached(), request.getOptions())
								.setTokenLoginParameters(request.getCallback())
								.setXadesContainer(verificationBuilder);
						return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, etsiRequest);
					}
				}
				// ZEP_SK_INTERNAL and any other container type not listed fall through to here for
				// XAdES-ETSI.
				result = new SignResultData();
				((SignResultData) result).setMessage("not supported signature type");
				((SignResultData) result).setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
				return finish();
			// XADES_SK signs the whole document list whatever the container type, with options
			// taken from the request's signature level.
			case XADES_SK:
				XadesSkSignOptions options = (XadesSkSignOptions) XadesSkSignOptions
						.fromParameters(request.getSignatureLevel())
						.setPolicy(request.getData())
						.setVerifyResult(request.getVerificationData())
						.setCommitment(request.getCommitment())
						.setSignatureId(request.getSigningName())
						.setSigningTime(request.getSigningTime());

				XadesSkSignRequest skRequest = new XadesSkSignRequest(getOwner())
						.addDocuments(documents)
						.setTimeStamp(request.isDetached(), request.getOptions())
						.setXadesSkContainer(options)
						.setTokenLoginParameters(request.getCallback())
						.setSignatureCreationSettings(request.getSettings());
				return sendNextMessage(MessageLoopThreadType.SIGN_DOCUMENT, skRequest);
		}
		// Any signature type without a case above, such as the remaining ones the enum may define,
		// ends here with a not-supported result.
		result = new SignResultData();
		((SignResultData) result).setMessage("not supported signature type");
		((SignResultData) result).setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
		return finish();
	}

	@SuppressWarnings("incomplete-switch")
	private MessageProcessExecutionStatus processResponse(ResponseMessage message) {
		// A successful code copies the format-specific result from the response. Every failure
		// code becomes a new SignResultData holding a mapped error and the response text, which
		// replaces any earlier result.
		switch (message.getCode()) {
			case OK:
				switch (message.getMessageType()) {
					case signDocumentXml_response:
						result = ((SignDocumentXmlResponse) message).getSignResult();
						// Names already ending in .zepx or .xzep are kept as they are. Any other
						// name has its extension replaced through getSignatureExtension, for
						// example report.xml with no configured extension gets zepx. An
						// unsupported configured extension throws SettingsException here.
						if (this.documentName.endsWith(".zepx") || this.documentName.endsWith(".xzep")) {
							((SignResultData) result).setDocumentName(this.documentName);
						} else {
							((SignResultData) result).setDocumentName(
									QFileNames.changeExtension(this.documentName, getSignatureExtension()));
						}
						break;
					// PDF signing keeps the original document name on the result.
					case signDocumentPdf_response:
						result = ((SignDocumentPdfResponse) message).getResult();
						((SignResultData) result).setDocumentName(this.documentName);
						break;
					case signDocumentCmsMime_response:
						// CMS, ASiC and DSS results are taken as returned, so their document name
						// is whatever the responding side set.
						result = ((SignDocumentCmsMimeResponse) message).getSignResult();
						break;
					case signDocumentAsics_response:
						result = ((SignDocumentAsicsResponse) message).getResult();
						break;
					case signDocumentAsice_response:
						result = ((SignDocumentAsiceResponse) message).getResult();
						break;
					case signDocumentDss_response:
						result = ((SignDocumentResponse) message).getResult();
						break;
					default:
						// An OK code on a response type this process did not register is treated
						// as a programming error and thrown instead of being turned into a result.
						throw new RuntimeException(
								"Message type: " + message.getMessageType().name() + " is not supported.");
				}
				break;
			case UNABLE_TO_DOWNLOAD_DATA:
				result = new SignResultData(SignResult.ERROR_UNABLE_DOWNLOAD_TS, message.getText());
				break;
			case INVALID_DOCUMENT_FORMAT:
				result = new SignResultData(SignResult.ERROR_INVALID_DOCUMENT_FORMAT, message.getText());
				break;
			case INVALID_PIN:
				result = new SignResultData(SignResult.ERROR_INVALID_PIN, message.getText());
				break;
			case INVALID_CERTIFICATE:
				result = new SignResultData(SignResult.ERROR_INVALID_CERTIFICATE, message.getText());
				break;
			case PIN_LOCKED:
				result = new SignResultData(SignResult.ERROR_PIN_LOCKED, message.getText());
				break;
			case UNABLE_TO_FIND_SIGNING_CERTIFICATE:
				result = new SignResultData(SignResult.ERROR_UNABLE_TO_FIND_SIGNING_CERTIFICATE, message.getText());
				break;
			case UNABLE_TO_FIND_PRIVATE_KEY:
				result = new SignResultData(SignResult.ERROR_UNABLE_TO_FIND_PRIVATE_KEY, message.getText());
				break;
			case UNABLE_TO_FIND_SLOT:
				result = new SignResultData(SignResult.ERROR_UNABLE_TO_FIND_SLOT, message.getText());
				break;
			case DEVICE_DRIVER_ERROR:
				result = new SignResultData(SignResult.ERROR_DEVICE_DRIVER_ERROR, message.getText());
				break;
			case PROCESS_CANCELED:
				result = new SignResultData(SignResult.ERROR_PROCESS_CANCELED, message.getText());
				break;
			case PROCESS_EXCEPTION:
				result = new SignResultData(SignResult.ERROR, message.getText());
				break;
			case UNABLE_TO_FIND_XSLT_OR_XSD:
				result = new SignResultData(SignResult.ERROR_UNABLE_TO_FIND_XSLT_OR_XSD, message.getText());
				break;
			case CANNOT_CREATE_SIGNATURE:
				// A failure to create the signature is reported to the caller as invalid
				// parameters, not as a generic error.
				result = new SignResultData(SignResult.ERROR_INVALID_PARAMETERS, message.getText());
				break;
			case UNSUPPORTED_SIGNATURE_TYPE:
				result = new SignResultData(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED, message.getText());
				break;
			case DATABASE_PROBLEM:
				result = new SignResultData(SignResult.ERROR_DATABASE, message.getText());
				break;
			case UNABLE_TO_FIND_SIGNATURE_POLICY:
				result = new SignResultData(SignResult.ERROR_UNABLE_TO_FIND_SIGNATURE_POLICY, message.getText());
				break;
			default:
				// Codes with no mapping above, like PROCESS_EXCEPTION, collapse into the generic
				// ERROR while keeping the response text.
				result = new SignResultData(SignResult.ERROR, message.getText());
				break;
		}

		// Every response path that does not throw notifies waiters and ends the process with
		// FINAL_RUN, so a second response is not expected.
		this.msgProcessNotification();
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	/**
	 * Returns the configured XAdES-SK extension in lower case when it is zepx or xzep, for example
	 * XZEP gives xzep; p7s throws SettingsException. Missing settings or an empty value default to
	 * zepx.
	 */
	private String getSignatureExtension() throws SettingsException {
		if (this.creationSettings != null && !StringUtils.isEmpty(this.creationSettings.getXadesSkExtension())) {
			String ext = this.creationSettings.getXadesSkExtension().toLowerCase();
			if ("zepx".equals(ext) || "xzep".equals(ext)) {
				return ext;
			}
			throw new SettingsException("Not supported extension for XAdES signature. " + ext);
		}
		return "zepx";
	}

	@Override
	protected SignResultData createResult() {
		return createErrorResult();
	}
}
