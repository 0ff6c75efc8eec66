/*
 * Signs a batch of documents into a XAdES container through a chain of messages. A sign request
 * stores its options, prepares each document, then gets the signer certificate path, either from
 * the request or from the signer token loop. A separate thread then builds the signature through
 * executeSign. That method either returns a value injected in the request or sends the digest to
 * the signer token and parks until the token response unparks it. After verification the signed
 * XML goes either through a timestamp download and extension or straight into an after-sign
 * message, whose handler reports the signed data and document list.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.crypto.DigestAlgorithms;
import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import app.signing.SignDocumentRunner;
import app.signing.SigningService;
import app.signing.token.GetSignerPathTokenRequest;
import app.signing.token.GetSignerPathTokenResponse;
import app.signing.token.SignDataTokenRequest;
import app.signing.token.SignDataTokenResponse;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import app.xades.XadesSignatureBuilder2;
import documentconverter.DocumentMapper;
import xades2.XadesExtender;
import milavik.ConvertXmlProcess;

import com.brisarex.DocumentLoader;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureProcessError;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignDocumentRunEntitySettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Serves as both the SigningService and the PrivateKey handed to the builder in run, so signature
 * creation goes through executeSign. Of the key methods only getPublicKey answers; the other three
 * throw UnsupportedOperationException.
 */
public class SignDocumentXadesEtsiProcess extends ReportingOperationProcess
        implements SigningService, Runnable, PrivateKey {

    private static final XLogger log = XLoggerFactory.getXLogger(SignDocumentXadesEtsiProcess.class);

    private final SignDocumentRunEntitySettings settings;
    /**
     * Copied from the request. When true, the signing thread asks for a timestamp before the
     * after-sign step instead of sending the signed XML directly.
     */
    private boolean addTimeStamp;
    
    /**
     * Passed unchanged into the timestamp download request.
     */
    private TimeStampInfoDetails tsTokenInfo;
    
    /**
     * Created for each sign request and shared by the handlers and the signing thread. Every later
     * step reads documents, context, signed XML and signature id from it, so it must be set before
     * any response handler runs.
     */
    private XadesSignatureBuilder2 xadesSignature;
    /**
     * Signing thread started by startSignAsynchronous. receiveSignDataTokenResponse unparks this
     * exact thread, so it is assigned before the thread starts and before any token request is
     * sent.
     */
    private Thread tempThread;
	
    /**
     * Options passed to every eform-xml conversion in processDocuments.
     */
    ValidationOptions isvsParameters = new ValidationOptions(true, true);
    
    //MessageOperation contain reference to the code that
    //processes specific type of messages
    private Map<MessageType, MessageOperation> functionMap = null;

    /**
     * Written by the message thread in receiveSignDataTokenResponse, or by the signing thread for
     * an injected value, and read by the signing thread. It is only touched through the
     * synchronized accessors below.
     */
    private byte[] signValue;
    
    /**
     * Signature value supplied in the request. When it is non-null, both the certificate path
     * request and the signer token round trip are skipped.
     */
    private byte[] injectedSignatureValue = null;
    
    /**
     * Taken from request.isValidationEnabled(). When true, each document's content is replaced by
     * what DocumentLoader.load returns, before any eform conversion.
     */
    private boolean shouldConvertDocument;

	/**
	 * Source of the certificate path when the value is injected, and sent along with each signer
	 * token request.
	 */
	private CertificateWithPath tokenLoginParameters;

    /**
     * Stores the signature value received from the signer token or injected in the request.
     */
    private synchronized void setSignValue(byte[] signValue) {
            this.signValue = signValue;
    }

    private synchronized byte[] getSignValue() {
            return signValue;
    }

    /**
     * Creates the process for the given runner and process identifier.
     *
     * @param parent
     * @param id
     */
    public SignDocumentXadesEtsiProcess(SignDocumentRunner parent, long id) {
        super(id, parent);
        settings = parent.getSettings();
    }

    @Override
    protected ResponseMessage generateEmptyResponse() {
        // Carries no sign result and no document list, unlike the response built in
        // sendSignedDocument.
        return new SignDocumentXmlResponse(idForResponse, getOwner(), null, null);
    }
    
    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {

        // Built once on first use. Each entry casts the incoming message to the request or
        // response type its handler expects.
        if (functionMap == null) {
            functionMap = new HashMap<>();
            functionMap.put(MessageType.signDocumentXadesEtsi_request, MessageOperation.create((m) -> receiveSignDocumentXadesEtsiRequest((XadesEtsiSignRequest) m)));
            functionMap.put(MessageType.getSignerPathToken_response, MessageOperation.create((m) -> receiveCertificatePathResponse((GetSignerPathTokenResponse) m)));
            functionMap.put(MessageType.signDataToken_response, MessageOperation.create((m) -> receiveSignDataTokenResponse((SignDataTokenResponse) m)));
            functionMap.put(MessageType.afterSignXades_request, MessageOperation.create((m) -> receiveAfterSignXadesMessage((AfterSignXadesRequest) m)));
            functionMap.put(MessageType.downloadTimeStamp_response, MessageOperation.create((m) -> receiveDownloadTimestampResponse((DownloadTimeStampResponse) m)));
        }

        return functionMap;
    }

    /**
     * Verify if we should use injected signature value instead of calling execute sign from the client.
     * @return true if injected signature value is present
     */
    private boolean useInjectedSignatureValue() {
        return injectedSignatureValue != null;
    }

    /**
     * It is called when message of type signDocumentXadesEtsi_request is received.
     */
    private MessageProcessExecutionStatus receiveSignDocumentXadesEtsiRequest(XadesEtsiSignRequest request) {
        // All options are stored before processDocuments runs, because the later handlers and the
        // signing thread read these fields instead of the request.
        try {
            xadesSignature = new XadesSignatureBuilder2(request.getXadesContainer());
            addTimeStamp = request.getTimeStamp();
            tsTokenInfo = request.getTsTokenInfo();
            tokenLoginParameters = request.getTokenLoginParameters();
            injectedSignatureValue = request.getData();
            shouldConvertDocument = request.isValidationEnabled();
            
            return processDocuments(xadesSignature.getContext());
        } catch (SignatureException | UnsupportedOperationException ex) {
            // Exceptions map to message codes: signature-type problems, then document format or
            // validation problems, and anything else as a process exception.
            return reportError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, ex);
        } catch (DocumentFormatException | DocumentValidationException ex) {
            return reportError(MessageCode.INVALID_DOCUMENT_FORMAT, ex);
        } catch (Exception ex) {
            return reportError(MessageCode.PROCESS_EXCEPTION, ex);
        }
    }

	private MessageProcessExecutionStatus processDocuments(XadesSignatureBuilder docs) throws DocumentValidationException, DocumentFormatException, Exception {

		// An empty batch ends the process at once with FINAL_RUN, without contacting the signer
		// token.
		if (docs.getDocuments().isEmpty()) {
			//Batch is finished because it contains no documents
            return MessageProcessExecutionStatus.FINAL_RUN;
        }

        // Documents are walked from last to first. With three documents, index 2 is prepared
        // first, and a failed conversion of index 1 returns before index 0 is touched.
        int i = docs.getDocuments().size() - 1;
        for (; i >= 0 ; i--){
                DocumentInfo document = docs.getDocuments().get(i);

                if(shouldConvertDocument) {
                    document.setContent(DocumentLoader.load(document.getContent(), document.getName()).content);
                }
                
                // Only documents whose MIME type matches, ignoring case, are converted. On OK the
                // conversion result replaces content, name and MIME type in place, so later steps
                // see the converted document.
                if ("application/x-eform-xml".equalsIgnoreCase(document.getMimeType())) {
                        ConvertXmlProcess process = QsignWebService.getInstance().runXmlConversion(isvsParameters,  DocumentMapper.toSignatureAttachment(document));

                        switch (process.getResult().getCode()) {
                        case OK:

                                document.setContent(process.getResult().getDataContainer().getData());
                                document.setName(process.getResult().getDataContainer().getName());
                                document.setMimeType(process.getResult().getDataContainer().getMimeType());
                                break;
                        // Any code other than OK stops the whole batch and reports that same code
                        // with the conversion error.
                        default:
                                return reportError(process.getResult().getCode(), process.getError());
                        }
                }
         }


		return sendPathReqOrExecuteSign();
	}
	private MessageProcessExecutionStatus sendPathReqOrExecuteSign()
			throws SendMesssageException, DocumentException, Exception {
		// With an injected value the signer token is not asked for a path. The path from the
		// request's login parameters is used and signing starts at once.
		if (useInjectedSignatureValue()) {
            onSignerPath(tokenLoginParameters.getCertificatePath());
	        startSignAsynchronous();        
	        return MessageProcessExecutionStatus.IN_PROCESS;
		}
		// Otherwise the path is requested from the signer token loop, tagged with this process id;
		// receiveCertificatePathResponse continues from there.
		GetSignerPathTokenRequest req = new GetSignerPathTokenRequest(getOwner(), tokenLoginParameters.getCertificatePath());
        req.setTransactionIdResponse(getProcessId());
        return sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, req);
	}

    /**
     * Continue working with certificate path 
     */
    private MessageProcessExecutionStatus receiveCertificatePathResponse(GetSignerPathTokenResponse response) {
        try {
            
            // A null path means failure. The response text is only logged, and the reported error
            // carries a fixed message.
            if(response.getCertificatePath() == null){
                log.error(response.getText());
                return reportError(MessageCode.PROCESS_EXCEPTION, "Unable to create signer certificate path");
            }
            
            onSignerPath(response.getCertificatePath());

            // Returns IN_PROCESS right after starting the thread; the final result arrives later
            // through the after-sign message.
            startSignAsynchronous();        
            return MessageProcessExecutionStatus.IN_PROCESS;

        } catch (Throwable ex) {
            return reportError(MessageCode.PROCESS_EXCEPTION, ex.toString());
        }
    }

    private void onSignerPath(CertificateChain certificatePath) {
        // Both callers set the path before starting the signing thread, so the builder and
        // getPublicKey can rely on it during signing.
        xadesSignature.getContext().setCertificatePath(certificatePath);
    }

    private void startSignAsynchronous() throws IOException, DocumentException, Exception {
        
    	// Each sign request gets a new thread running run(), which keeps any wait inside
    	// executeSign off the thread that handles messages.
    	this.tempThread = new Thread(this);
        tempThread.setName("temp thread");
        tempThread.start();
    }

    /**
     * Continue working by receiving signed token 
     */
    @SuppressWarnings("deprecation")
	private MessageProcessExecutionStatus receiveSignDataTokenResponse(SignDataTokenResponse response) {

        // The value is stored before unparking so the signing thread finds it when it wakes.
        setSignValue(response.getToken());
        
        log.debug("Before resume.");
        // If the signing thread has not parked yet, LockSupport keeps the permit, and that
        // thread's later check of getSignValue also sees the stored value.
        LockSupport.unpark(tempThread);
        log.debug("After resume.");
        
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

    /**
     * Continue working by extracting time stamp token 
     */
    private MessageProcessExecutionStatus receiveDownloadTimestampResponse(DownloadTimeStampResponse response) {
        try {
            
            XadesExtender extender = new XadesExtender(xadesSignature.getSignedXml());//component is created by wrapping in order to extend signature with SignatureTimeStamp
            // The encoded timestamp token is embedded into the signature identified by the
            // builder's signature id. The extended XML then replaces the plain signed XML in the
            // after-sign step.
            byte[] signedXmlWithTimeStamp = extender.extendSignature(response.getTimeStampToken().getEncoded(), xadesSignature.getSignatureId());
            
            return callAfterSign(signedXmlWithTimeStamp);

        } catch (Throwable ex) {
            return reportError(MessageCode.PROCESS_EXCEPTION, ex.toString());
        }
    }

    private MessageProcessExecutionStatus receiveAfterSignXadesMessage(AfterSignXadesRequest request) {
        // Reached through the message sent by callAfterSign, with either the plain or the
        // timestamp-extended signed XML.
        return sendSignedDocument(request.getSignedDocument());
    }

    private MessageProcessExecutionStatus sendSignedDocument(byte[] signedDocument) {

        // The success result carries the signed XML together with the builder's document list and
        // is reported with code OK.
        SignResultData signResultData = new SignResultData();
        signResultData.setSignedData(signedDocument);
        signResultData.setResult(SignResult.OK);
        List<SignedDocument> documents = xadesSignature.getDocuments();

        SignDocumentXmlResponse response = new SignDocumentXmlResponse(idForResponse, getOwner(), signResultData, documents);
        response.setCode(MessageCode.OK);
        return reportSuccess(response);
    }

    @Override
    public void run() {
        try {

            // Passing this object gives the builder executeSign for the signature value and
            // getPublicKey for the key. If the builder calls executeSign here without an injected
            // value, this thread waits there for the token answer.
            xadesSignature.prepareSign(this);

            xadesSignature.verify();
            
            if (addTimeStamp) {

                // The builder's digest algorithm name is converted to its OID for the timestamp
                // request. The flow then continues in receiveDownloadTimestampResponse, not here.
                String digestAlg = DigestAlgorithms.oidFromDigestName(xadesSignature.getDigestAlgorithm());
                callAddTimestampRequest(digestAlg);

            } else {
                callAfterSign(xadesSignature.getSignedXml());
            }
            
        } catch (SignatureProcessError ex) {
            // Errors on this thread are reported directly, since run returns nothing to the
            // message loop. Builder errors get CANNOT_CREATE_SIGNATURE and all others
            // PROCESS_EXCEPTION.
            log.error(ex.getMessage(), ex);
            reportError(MessageCode.CANNOT_CREATE_SIGNATURE, "Signing error: " + ex.toString());
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
            reportError(MessageCode.PROCESS_EXCEPTION, "Error by signing on device. " + t.toString());
        }
    }

    /**
     * Called from the temporary signing thread to obtain the signature value for the given content.
     * Waits for the signer token response unless an injected signature value is present.
     */
    @Override
	public byte[] executeSign(DigestedContent content) throws Exception {
        
        // The injected value is returned whatever the content is, so no token request is sent.
        if (useInjectedSignatureValue()) {
            
            log.debug("Using injected signature value");
            
            setSignValue(injectedSignatureValue);
            
        } else {            
            // The request carries the digested content and the login parameters. The answer
            // arrives in receiveSignDataTokenResponse on another thread.
            SignDataTokenRequest singMessage = new SignDataTokenRequest(getProcessId(), getOwner(), content, this.tokenLoginParameters);
            sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, singMessage);
            
            // The park is skipped when the response has already stored the value; either way the
            // stored value is what gets returned.
            if (getSignValue() == null) {
                log.debug("Before suspend.");
                LockSupport.park(this); // returns at once when the answer came first
                log.debug("After suspend.");
            }
        }
        
        return getSignValue();
    }

    @Override
    public PublicKey getPublicKey() throws IOException, CertificateException, NoSuchProviderException{
    	// Reads the key from the first certificate of the builder's path, so the signer path has
    	// to be set before this is called.
    	return xadesSignature.getCertificatePath().getFirstCertificate().getPublicKey();
    }
    
    /**
     * Request for timestamp from external service.
     */
    private void callAddTimestampRequest(String digestAlg) throws Exception {
        // Sends the canonical signature value, not the document, to the TIME_STAMP loop with the
        // stored token info. It is tagged with this process id so the answer reaches
        // receiveDownloadTimestampResponse.
        DownloadTimeStampRequest tsMessage = new DownloadTimeStampRequest(getOwner(),
                  xadesSignature.getCanonicalSignatureValue(), digestAlg, this.tsTokenInfo);
        tsMessage.setTransactionIdResponse(getProcessId());
        sendNextMessage(MessageLoopThreadType.TIME_STAMP, tsMessage);
    }

    /**
     * Sends the post-sign request carrying the signed XML.
     */
    private MessageProcessExecutionStatus callAfterSign(byte[] xmlSigned) {

        // afterSignXades_request is one of this process's supported operations, so this message
        // continues in receiveAfterSignXadesMessage. When called from run, the returned status is
        // dropped.
        AfterSignXadesRequest afterSign = new AfterSignXadesRequest(getProcessId(), getOwner(), xmlSigned);
        return sendNextMessage(afterSign);
    }
    
    // .--- unsupported methods
    @Override
	public String getAlgorithm() {
		// These three methods belong to PrivateKey; no algorithm, format or encoding is exposed,
		// so any caller of them gets an exception.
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
