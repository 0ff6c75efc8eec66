/*
 * Answers a calculateDigestXadesEtsi_request message by building a XadesSignatureBuilder2 from the
 * message's XAdES container and rejecting a request that has no documents. It then converts every
 * eForm XML document to XDC through QsignWebService, prepares the signature with this process
 * passed in as the key, and reports a CalculateDigestResponse carrying the builder's signature
 * bytes. The builder is kept in a field, so the setCalculatedDigest callback works on the same
 * builder that the request handler created. Exceptions become error reports: signature and
 * unsupported-operation failures map to UNSUPPORTED_SIGNATURE_TYPE, document problems to
 * INVALID_DOCUMENT_FORMAT, and anything else to PROCESS_EXCEPTION.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.signing.CalculateDigestResponse;
import app.signing.DigestReceiver;
import app.signing.SignDocumentRunner;
import app.xades.XadesSignatureBuilder2;

import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureVerifyException;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignDocumentRunEntitySettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.web.convert.ConvertXmlToXDCServiceResult;
import com.brisarex.qsign.web.sign.CalculateHashResult;
import com.brisarex.qsign.web.sign.CalculateHashResultData;

import documentconverter.DocumentMapper;

import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CalculateDigestXadesEtsiProcess extends ReportingOperationProcess implements DigestReceiver, PrivateKey {

    private static final XLogger log = XLoggerFactory.getXLogger(CalculateDigestXadesEtsiProcess.class);
    private final SignDocumentRunEntitySettings settings;
    /**
     * Set by the request handler before any document work starts; setCalculatedDigest writes into
     * it, so it must be non-null by the time prepareSign calls back.
     */
    private XadesSignatureBuilder2 xadesSignature;
    /**
     * One options instance is reused for every XML-to-XDC conversion this process makes.
     */
    final ValidationOptions isvsParameters = new ValidationOptions(true, true);
    /**
     * Built on first use and then reused, so repeated lookups return the same single-entry map.
     */
    private Map<MessageType, MessageOperation> functionMap = null;

    public CalculateDigestXadesEtsiProcess(SignDocumentRunner owner, long processId) {
        super(processId, owner);
        settings = owner.getSettings();
    }

    @Override
    protected ResponseMessage generateEmptyResponse() {
        // The empty response has null result data, unlike the success path, which attaches a
        // CalculateHashResultData.
        return new CalculateDigestResponse(idForResponse, getOwner(), null);
    }

    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {
        if (functionMap == null) {
            functionMap = new HashMap<>();
            functionMap.put(MessageType.calculateDigestXadesEtsi_request,
                    MessageOperation.create((m) -> receiveCalculateDigestXadesEtsiRequest((XadesContainerMessage) m)));
        }
        return functionMap;
    }


    private MessageProcessExecutionStatus receiveCalculateDigestXadesEtsiRequest(XadesContainerMessage xadesContainerMessage) {
        try {
            xadesSignature = new XadesSignatureBuilder2(xadesContainerMessage.getXadesContainer());
            // A null list and an empty list are both rejected here, before processDocuments reads
            // the list without a null check.
            if (xadesSignature.getContext().getDocuments() == null || xadesSignature.getContext().getDocuments().isEmpty()) {
                return reportError(MessageCode.CANNOT_CREATE_SIGNATURE, "Invalid arguments. No documents to sign");
            }
            return processDocuments(xadesSignature.getContext());
        } catch (SignatureException | UnsupportedOperationException e) {
            return reportError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e.toString());
        } catch (DocumentFormatException | DocumentValidationException e) {
            return reportError(MessageCode.INVALID_DOCUMENT_FORMAT, e);
        } catch (Exception e) {
            return reportError(MessageCode.PROCESS_EXCEPTION, e.toString());
        }
    }

    private MessageProcessExecutionStatus processDocuments(final XadesSignatureBuilder sigContext) throws Exception {
        if (xadesSignature.getContext().getDocuments().isEmpty()) {
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        final int docCount = xadesSignature.getContext().getDocuments().size();
        // Each document is visited once, from last to first, and modified in place, so the
        // builder's context holds the converted documents when the digest is calculated.
        for (int i = docCount - 1; i >= 0; i--) {
            DocumentInfo currentDoc = xadesSignature.getContext().getDocuments().get(i);

            // eForm XML documents are converted to XDC before the digest is calculated
            if ("application/x-eform-xml".equalsIgnoreCase(currentDoc.getMimeType())) {
                QsignWebService qwsInstance = QsignWebService.getInstance();
                ConvertXmlToXDCServiceResult result = qwsInstance.convertXmlToXdc(isvsParameters, DocumentMapper.toSignatureAttachment(currentDoc));
                if (result.getResultType() != ConvertXmlToXDCServiceResult.ResultType.PROCESS_OK) {
                    // The first failed conversion ends the whole request, and no digest is
                    // calculated for any document.
                    return reportError(MessageCode.PROCESS_EXCEPTION, "Could not convert document " + currentDoc.getName());
                }
                // Content, name and MIME type are all taken from the converted payload, so the
                // entry no longer matches the eForm type on any later pass.
                currentDoc.setContent(result.getPayload().getData());
                currentDoc.setName(result.getPayload().getName());
                currentDoc.setMimeType(result.getPayload().getMimeType());
            }
        }
        return calculateDigestAndSendResponse();
    }

    private MessageProcessExecutionStatus calculateDigestAndSendResponse() throws SendMesssageException, SignatureVerifyException, Exception {
        // The process passes itself as the key argument, and all three PrivateKey accessors throw
        // UnsupportedOperationException; if one of them is reached, the request handler reports it
        // as UNSUPPORTED_SIGNATURE_TYPE.
        xadesSignature.prepareSign(this);

        // The result data carries the builder's signature as it stands after prepareSign has run.
        CalculateHashResultData resultData = new CalculateHashResultData(CalculateHashResult.OK, "", xadesSignature.getSignature());

        CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(), resultData);
        response.setCode(MessageCode.OK);
        return reportSuccess(response);
    }

    @Override
    public void setCalculatedDigest(byte[] digest) {
        // The digest goes straight into the builder as its signed bytes, with no copy or check.
        xadesSignature.setSignedBytes(digest);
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
