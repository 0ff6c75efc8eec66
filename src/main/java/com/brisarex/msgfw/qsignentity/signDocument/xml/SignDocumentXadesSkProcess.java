/*
 * Drives one XAdES_SK signing job as a message-driven sequence. runMsg takes the request and reads
 * its single document. For XML it resolves the XSLT and XSD, either from the request or through
 * two database lookups, and it then obtains the signer certificate path from the token service.
 * Signing runs on a separate worker thread whose executeSign either returns an injected signature
 * value or sends the digest to the token and parks until runMsg stores the answer and unparks it.
 * The finished document, time-stamped if requested, is routed back as an AfterSignXadesRequest and
 * returned to the original sender as a SignDocumentXmlResponse.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import database.SelectXsltResponse;
import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import app.signing.SigningService;
import app.signing.token.GetSignerPathTokenRequest;
import app.signing.token.GetSignerPathTokenResponse;
import app.signing.token.SignDataTokenRequest;
import app.signing.token.SignDataTokenResponse;

import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;

import app.crypto.DigestAlgorithms;
import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import app.xades.XadesSignatureBuilder;
import xades2.XadesExtender;

import com.brisarex.DocumentLoader;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureProcessError;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.crypto.policy.InvalidAsn1SignPolicy;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

/**
 * As a SigningService and PrivateKey, the process itself is handed to xadesSignature.sign in run.
 * As a Runnable, it is the body of the worker thread.
 */
public class SignDocumentXadesSkProcess extends MessageProcess implements SigningService, Runnable, PrivateKey {
	private static final XLogger log = XLoggerFactory.getXLogger(SignDocumentXadesSkProcess.class);
	/**
	 * Both are captured from the incoming request. Every reply, success or error, is enqueued to
	 * sender with idForResponse.
	 */
	private MessageLoopThread sender = null;
	private long idForResponse = 0;

	private List<DocumentInfo> documentsToSign;
	private boolean addTimeStamp;
	private TimeStampInfoDetails tsTokenInfo;
	private XadesSignatureBuilder xadesSignature;
	/**
	 * The worker thread running run(). runMsg unparks it when the token's signature answer or an
	 * error reply arrives.
	 */
	private Thread tempThread;
	/**
	 * Written on the message loop and read on the worker thread, hence the synchronized accessors.
	 * Null means no token answer has been stored yet.
	 */
	private byte[] signValue;
	/**
	 * Taken from the request data. When non-null, the token is asked neither for the certificate
	 * path nor for a signature, and this value is used as the signature.
	 */
	private byte[] injectedSignatureValue = null;
	private CertificateWithPath tokenLoginParameters;

	private synchronized void setSignValue(byte[] signValue) {
		this.signValue = signValue;
	}

	private synchronized byte[] getSignValue() {
		return signValue;
	}

	public SignDocumentXadesSkProcess(EntityThread owner, long processId) {
		super(processId, owner);
	}

	/**
	 * An empty list makes get(0) throw IndexOutOfBoundsException. The inner handlers do not catch
	 * it, so the outer catch in runMsg reports it as PROCESS_EXCEPTION.
	 */
	private DocumentInfo firstDocument() {
		return documentsToSign.get(0);
	}

	private boolean useInjectedSignatureValue() {
		return injectedSignatureValue != null;
	}

	/**
	 * More than one document raises UnsupportedOperationException, which runMsg reports as
	 * UNSUPPORTED_SIGNATURE_TYPE. Zero documents pass this check.
	 */
	private void checkSupportedOperations(List<DocumentInfo> documents) {
		// asi ma len jednu vec na vstupe
		if (documentsToSign.size() > 1) {
			throw new UnsupportedOperationException("Pre XAdES_ZEP nie je podporované podpísanie viacerých dokumentov");
		}
	}

	/**
	 * Each case handles one step of the exchange. IN_PROCESS keeps the process waiting for its
	 * next message, while FINAL_RUN ends it. Message types not listed fall through to IN_PROCESS.
	 */
	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
				case signDocumentXadesSk_request:
					try {
						XadesSkSignRequest request = (XadesSkSignRequest) message;
						// These are stored before anything can fail, because sendErrorMessage
						// needs them to address any later error reply.
						sender = message.getSender();
						idForResponse = message.getTransactionIdResponse();

						documentsToSign = request.getDocuments();
						addTimeStamp = request.getTimeStamp();
						tsTokenInfo = request.getTsTokenInfo();
						tokenLoginParameters = request.getTokenLoginParameters();
						injectedSignatureValue = request.getData();
						checkSupportedOperations(documentsToSign);
						String mimeType = null;
						// The declared MIME type is kept unless it is missing or itself denotes a
						// XAdES signature. In those cases the container's own MIME type is used.
						XadesSkContainer container = new XadesSkContainer(firstDocument().getContent());
						mimeType = firstDocument().getMimeType();
						if (mimeType == null || com.brisarex.qsign.qsigncommons.Mimetypes.isXadesSignature(mimeType)) {
							mimeType = container.getMimeType();
						}
						this.xadesSignature = container.createSigner(request.getXadesSkContainer());
						// An unsupported type raises UnsupportedOperationException, which the
						// handler below reports as UNSUPPORTED_SIGNATURE_TYPE.
						if (!XadesSkContainer.isSupportedMimeType(mimeType)) {
							throw new UnsupportedOperationException("Mimetype " + mimeType + " is not supported for format XAdES_SK.");
						}
						// Unsigned PDF content is passed through DocumentLoader.load under the
						// name document.pdf, and the loaded content replaces the container data.
						// Signed containers are left as they are.
						if ("application/pdf".equals(mimeType) && !container.isSigned()) {
							container.setData(DocumentLoader.load(container.getData(), "document.pdf").content);
						}
						// Only XML needs XSD and XSLT resolution. Other types go straight to the
						// certificate path request.
						if (Mimetypes.isXml(mimeType)) {
							// URIs given in the request override the schema location and
							// stylesheet found in the document. The signature id and
							// signature-value id carry these URIs into the database lookups and
							// error texts.
							if (StringUtils.isEmpty(request.getXsdUri())) {
								this.xadesSignature.setSignatureId(container.getSchemaLocation());
							} else {
								this.xadesSignature.setSignatureId(request.getXsdUri());
							}
							if (StringUtils.isEmpty(request.getXsltUri())) {
								this.xadesSignature.setSignatureValueId(container.getStylesheet());
							} else {
								this.xadesSignature.setSignatureValueId(request.getXsltUri());
							}
							// The database lookups are skipped only when both XSD and XSLT bytes
							// are given and non-empty. If either is missing, both are fetched, the
							// XSLT first and then the XSD.
							if (request.getXsdValue() != null && request.getXsdValue().length != 0 && request.getXsltValue() != null && request.getXsltValue().length != 0) {
								this.xadesSignature.setXmlSchema(request.getXsdValue());
								this.xadesSignature.setAttachment(request.getXsltValue());
								sendPathReq();
							} else {
								sendSelectXslt(this.xadesSignature.getSignatureValueId());
							}
						}
						else {
							sendPathReq();
						}
					} catch (SignatureException | UnsupportedOperationException e) {
						// This handler and the two after it map exception families to reply codes:
						// signature and unsupported-operation errors, then document errors, then
						// the rest as PROCESS_EXCEPTION. Each of them ends the process.
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					} catch (DocumentFormatException | DocumentValidationException e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.INVALID_DOCUMENT_FORMAT, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					} catch (ParserConfigurationException | SAXException | IOException | TransformerException | JAXBException | InvalidAsn1SignPolicy | SendMesssageException e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;
				// Reply to sendSelectXslt. The preferred XSLT becomes the attachment and its
				// transform type the document reference, and then the XSD lookup is sent.
				case selectXmlTransformation_response:
					try {
						SelectXsltResponse response = (SelectXsltResponse) message;
						if (response.getCode() != MessageCode.OK) {
							log.error(response.getText());
							sendErrorMessage(response.getCode(), response.getText());
							return MessageProcessExecutionStatus.FINAL_RUN;
						}
						Xslt xslt = response.getPreferredXslt();
						// No preferred XSLT ends the process with UNABLE_TO_FIND_XSLT_OR_XSD,
						// citing the signature-value URI.
						if (xslt == null) {
							sendErrorMessage(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD, "Unable to find xslt. Uri: " + this.xadesSignature.getSignatureValueId());
							return MessageProcessExecutionStatus.FINAL_RUN;
						}
						this.xadesSignature.setAttachment(xslt.getValue());
						this.xadesSignature.setDocumentRef(xslt.getTransformType());
						sendSelectXsd(this.xadesSignature.getSignatureId());
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;

				// Reply to sendSelectXsd. A missing XSD record or missing XSD bytes ends the
				// process with UNABLE_TO_FIND_XSLT_OR_XSD.
				case selectXmlSchema_response:
					try {
						SelectXmlSchemaResponse response = (SelectXmlSchemaResponse) message;
						if (response.getCode() != MessageCode.OK) {
							log.error(response.getText());
							sendErrorMessage(response.getCode(), response.getText());
							return MessageProcessExecutionStatus.FINAL_RUN;
						}
						if (response.getXsd() == null || response.getXsd().getValue() == null) {
							sendErrorMessage(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD, "Unable to find xsd. Uri: " + this.xadesSignature.getSignatureId());
							return MessageProcessExecutionStatus.FINAL_RUN;

						}
						Xsd xsd = response.getXsd();
						this.xadesSignature.setXmlSchema(xsd.getValue());
						if (this.xadesSignature instanceof XadesSignatureBuilder) {
							XadesSignatureBuilder xadesSignature = ((XadesSignatureBuilder) this.xadesSignature);
							// The XSD description and the schema URI held in the signature id are
							// passed to ensureSignerName and ensureSignerRole before the
							// certificate path request.
							xadesSignature.ensureSignerName(xsd.getDescription());
							xadesSignature.ensureSignerRole(xadesSignature.getSignatureId());
						}
						sendPathReq();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;

				// Reply to the token path request. Even an OK code with a null path ends the
				// process. The path is stored on the signing context before the worker thread is
				// started.
				case getSignerPathToken_response:
					try {
						GetSignerPathTokenResponse signerPathResponse = (GetSignerPathTokenResponse) message;
						if (signerPathResponse.getCode() != MessageCode.OK) {
							log.error(signerPathResponse.getText());
							sendErrorMessage(signerPathResponse.getCode(), signerPathResponse.getText());
							return MessageProcessExecutionStatus.FINAL_RUN;
						} else {
							if (signerPathResponse.getCertificatePath() == null) {
								log.error(signerPathResponse.getText());
								sendErrorMessage(MessageCode.PROCESS_EXCEPTION,
										"unable to create signer path");
								return MessageProcessExecutionStatus.FINAL_RUN;
							}

							onSignerPath(signerPathResponse.getCertificatePath());
							startSignAsynchronous();
						}
					} catch (Throwable e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;

				// Reply to the SignDataTokenRequest sent by executeSign. INVALID_PIN,
				// INVALID_CERTIFICATE, PIN_LOCKED and any other non-OK code are forwarded with
				// their own code, and the worker is unparked so it stops waiting.
				case signDataToken_response:
					SignDataTokenResponse signDataResponse = (SignDataTokenResponse) message;
					if (signDataResponse.getCode() == MessageCode.INVALID_PIN) {
						log.error(signDataResponse.getText());
						sendErrorMessage(MessageCode.INVALID_PIN, signDataResponse.getText());
						LockSupport.unpark(tempThread);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					if (signDataResponse.getCode() == MessageCode.INVALID_CERTIFICATE) {
						log.error(signDataResponse.getText());
						sendErrorMessage(MessageCode.INVALID_CERTIFICATE, signDataResponse.getText());
						LockSupport.unpark(tempThread);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					if (signDataResponse.getCode() == MessageCode.PIN_LOCKED) {
						log.error(signDataResponse.getText());
						sendErrorMessage(MessageCode.PIN_LOCKED, signDataResponse.getText());
						LockSupport.unpark(tempThread);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					if (signDataResponse.getCode() != MessageCode.OK) {
						log.error(signDataResponse.getText());
						sendErrorMessage(signDataResponse.getCode(), signDataResponse.getText());
						LockSupport.unpark(tempThread);
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					// The value is stored before unparking, so the worker sees it when park
					// returns. If this answer arrives before the worker parks, the stored value
					// makes executeSign skip the park.
					setSignValue(signDataResponse.getToken());

					log.debug("Before resume.");
					LockSupport.unpark(tempThread);

					break;


				// Handles the AfterSignXadesRequest built by callAfterSign. The signed bytes are
				// sent to the requester from the message loop, and the process ends.
				case afterSignXades_request:
					sendSignedDocument(((AfterSignXadesRequest) message).getSignedDocument());
					return MessageProcessExecutionStatus.FINAL_RUN;

				// Reply to callAddTimestampRequest. The output document is extended with the
				// encoded time-stamp token at the signature element, then goes through
				// callAfterSign like the path without a time-stamp.
				case downloadTimeStamp_response:
					try {
						DownloadTimeStampResponse timeStampResponse = (DownloadTimeStampResponse) message;
						if (timeStampResponse.getCode() != MessageCode.OK) {
							sendErrorMessage(timeStampResponse.getCode(), timeStampResponse.getText());
							return MessageProcessExecutionStatus.FINAL_RUN;
						} else {
							callAfterSign(new XadesExtender(this.xadesSignature.buildOutputDocument()).
									extendSignature(timeStampResponse.getTimeStampToken().getEncoded(), this.xadesSignature.getSignatureElementId()));
						}
					} catch (Throwable e) {
						log.error(e.getMessage(), e);
						sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;
			}
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}

	/**
	 * With an injected signature value, the certificate path comes from tokenLoginParameters and
	 * signing starts at once. Otherwise the token service is asked for the path, and signing waits
	 * for getSignerPathToken_response.
	 */
	private void sendPathReq() throws SendMesssageException, DocumentException, Exception {
		if (useInjectedSignatureValue()) {
			onSignerPath(tokenLoginParameters.getCertificatePath());
			startSignAsynchronous();
		} else {
			GetSignerPathTokenRequest request = new GetSignerPathTokenRequest(getOwner(), tokenLoginParameters.getCertificatePath());
			request.setTransactionIdResponse(getProcessId());
			sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, request);
		}
	}

	private void onSignerPath(CertificateChain certificatePath) {
		xadesSignature.getSigningContext().setCertificatePath(certificatePath);
	}

	/**
	 * Signing needs its own thread: executeSign parks until a signDataToken_response is handled by
	 * runMsg, so parking on the loop thread would wait for a message only that thread can process.
	 * Each call starts a new thread.
	 */
	private void startSignAsynchronous() throws IOException, DocumentException, Exception {
		tempThread = new Thread(this);
		tempThread.setName("temp thread");
		tempThread.start();
	}

	/**
	 * Wraps the bytes as an OK SignResultData and sends it with no document list.
	 */
	void sendSignedDocument(byte[] signedDocument) {
		SignResultData resultData = new SignResultData();
		resultData.setSignedData(signedDocument);
		resultData.setResult(SignResult.OK);
		SignDocumentXmlResponse response = new SignDocumentXmlResponse(idForResponse, getOwner(), resultData, null);

		response.setCode(MessageCode.OK);
		sender.enqueue(response);
	}

	/**
	 * Error replies carry no result data. This is called both from the message loop and from the
	 * worker thread in run.
	 */
	void sendErrorMessage(MessageCode code, String text) {
		SignDocumentXmlResponse response = new SignDocumentXmlResponse(idForResponse, getOwner(), null, null);

		response.setCode(code);
		response.setText(text);
		sender.enqueue(response);
	}

	/**
	 * Asks the database thread for the XSLT registered under the URI. The answer is handled as
	 * selectXmlTransformation_response.
	 */
	private void sendSelectXslt(String uri) throws SendMesssageException {
		SelectXmlTransformationRequest request = new SelectXmlTransformationRequest(getOwner(), uri);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.DATABASE, request);
	}

	/**
	 * Asks the database thread for the XSD registered under the URI. The answer is handled as
	 * selectXmlSchema_response.
	 */
	private void sendSelectXsd(String uri) throws SendMesssageException {
		SelectXmlSchemaRequest request = new SelectXmlSchemaRequest(getOwner(), uri);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.DATABASE, request);
	}

	/**
	 * Worker body: sign, finalize, then either request a time-stamp or hand the output document to
	 * callAfterSign. Errors are reported from this thread, with SignatureProcessError as
	 * CANNOT_CREATE_SIGNATURE and anything else as PROCESS_EXCEPTION.
	 */
	@Override
	public void run() {
		try {
			xadesSignature.sign(this);
			xadesSignature.finalizeSignature();			
			if (addTimeStamp) {
				// The builder's digest algorithm name is converted to its OID for the time-stamp
				// request.
				callAddTimestampRequest(DigestAlgorithms.oidFromDigestName(xadesSignature.getDigestAlgorithm()));
			} else {
				callAfterSign(xadesSignature.buildOutputDocument());
			}
		} catch (SignatureProcessError e) {
			log.error(e.getMessage(), e);
			sendErrorMessage(MessageCode.CANNOT_CREATE_SIGNATURE, "Signing error: " + e.toString());
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			sendErrorMessage(MessageCode.PROCESS_EXCEPTION, "Error by signing on device. " +e.toString());
		}
	}

	@Override
	public byte[] executeSign(DigestedContent digestedData) throws Exception {
		if (useInjectedSignatureValue()) {
			log.debug("Using injected signature value");
			setSignValue(injectedSignatureValue);
			return getSignValue();
		} else {
			SignDataTokenRequest request = new SignDataTokenRequest(getProcessId(), getOwner(), digestedData, tokenLoginParameters);
			sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, request);

			// After an error reply, park returns with the value still null, and that null is
			// returned.
			if (getSignValue() == null) {
				log.debug("Before suspend.");
				LockSupport.park(this); // returns at once when the answer came first
				log.debug("After suspend.");
			}

			return getSignValue();
		}
	}

	@Override
	public PublicKey getPublicKey() throws IOException, CertificateException, NoSuchProviderException {
		// Taken from the signer certificate in the builder's certificate path.
		return this.xadesSignature.getCertificatePath().getSignerCertificate().getPublicKey();
	}



	/**
	 * The canonicalized signature value is what gets time-stamped. The reply is handled as
	 * downloadTimeStamp_response.
	 */
	private void callAddTimestampRequest(String digestAlgorithm) throws Exception {
		DownloadTimeStampRequest request = new DownloadTimeStampRequest(getOwner(), xadesSignature.canonicalizeSignatureValue(),
				digestAlgorithm, tsTokenInfo);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.TIME_STAMP, request);
	}

	private void callAfterSign(byte[] signedData) {
		// The message carries this process id and the signed bytes. Its afterSignXades_request
		// case sends the result to the requester.
		sendNextMessage(new AfterSignXadesRequest(getProcessId(), getOwner(), signedData));
	}

	@Override
	public String getAlgorithm() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getFormat() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public byte[] getEncoded() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
