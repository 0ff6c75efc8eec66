/*
 * Runs a per-transaction state machine that computes a XAdES_SK digest for exactly one document
 * over up to three messages. A calculateDigestXadesSk_request loads the document and builds an
 * XadesSkContainer and its signer. A PDF is signed at once, while an XML document triggers an XSLT
 * lookup on the DATABASE thread, then an XSD lookup, and only then signing. The sender thread, the
 * response transaction id and the signature builder are stored from the request and reused by the
 * later database-response handlers, so the request must arrive first. Every error sends a
 * CalculateDigestResponse with a code and text back to the original sender and ends the process
 * with FINAL_RUN; every other path returns IN_PROCESS.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.signing.CalculateDigestResponse;
import app.signing.DigestReceiver;
import app.xades.XadesSignatureBuilder;

import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;
import database.SelectXsltResponse;

import com.brisarex.DocumentLoader;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureVerifyException;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesSignatureException;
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
import com.brisarex.qsign.web.sign.CalculateHashResult;
import com.brisarex.qsign.web.sign.CalculateHashResultData;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SignatureException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

public class CalculateDigestXadesSkProcess extends MessageProcess implements DigestReceiver, PrivateKey {

    private static final XLogger log = XLoggerFactory.getXLogger(CalculateDigestXadesSkProcess.class);
    /**
     * Captured from the request; sendSuccessfullResponse and sendErrorMessage enqueue to it, so it
     * is null until a request has been handled.
     */
    private MessageLoopThread sender = null;
    /**
     * Copied from the request's response transaction id and placed on every reply, including
     * replies sent while handling the database responses.
     */
    private long idForResponse = 0;
    /**
     * Built by the request and filled in step by step by the XSLT and XSD responses before
     * signing.
     */
    private XadesSignatureBuilder xadesSignature;

    public CalculateDigestXadesSkProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message message) {
        try {
            switch (message.getMessageType()) {
                case calculateDigestXadesSk_request:
                    try {
                        XadesSkContainerMessage xadesSkContainerMessage = (XadesSkContainerMessage) message;
                        sender = message.getSender();
                        idForResponse = message.getTransactionIdResponse();

                        // More than one document is rejected; an empty list fails in get(0)
                        // instead, and the outer Throwable catch turns that into a
                        // PROCESS_EXCEPTION reply.
                        if (xadesSkContainerMessage.getDocuments().size() > 1) {
                            throw new UnsupportedOperationException(
                                    "Calculate digest for more than one document is not supported operation for format XAdES_SK");
                        }
                        DocumentInfo document = xadesSkContainerMessage.getDocuments().get(0);
                        // The raw content is replaced by what DocumentLoader returns, so the
                        // container below is built from the loaded bytes rather than the bytes as
                        // received.
                        document.setContent(DocumentLoader.load(document.getContent(), document.getName()).content);

                        XadesSkContainer xadesSkContainer = new XadesSkContainer(document.getContent());
                        String mimeType = document.getMimeType();
                        // The MIME type in the message takes priority, and the container's own
                        // MIME type is used only when the message gives none.
                        if (mimeType == null) {
                            mimeType = xadesSkContainer.getMimeType();
                        }
                        xadesSignature = xadesSkContainer.createSigner(xadesSkContainerMessage.getXadesSkContainer());

                        if (Mimetypes.isXml(mimeType)) {
                            // opens: SelectXmlTransformation request/response
                            // opens: SelectXmlSchema request/response
                            xadesSignature.setSignatureId(xadesSkContainer.getSchemaLocation());
                            // The schema location is held in the builder's signature id and the
                            // stylesheet in its signature value id; the later handlers read these
                            // fields back for the XSD lookup and for error texts.
                            xadesSignature.setSignatureValueId(xadesSkContainer.getStylesheet());
                            // An empty stylesheet URI throws XadesSignatureException here, so no
                            // database request is sent and the process ends with an error reply.
                            sendSelectXslt(xadesSkContainer.getStylesheet());

                        } else if (mimeType.equalsIgnoreCase("application/pdf")) {
                            // Sign directly
                            callSignAndSendResponse();
                        } else {
                            throw new UnsupportedOperationException("Mimetype " + mimeType + " is not supported yet.");
                        }
                    } catch (SignatureException | UnsupportedOperationException e) {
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
                    // For XML input this leaves the process IN_PROCESS, waiting for the XSLT
                    // response; for PDF the reply has already been sent.
                    break;

                case selectXmlTransformation_response:
                    // Response from the database with Xslt
                    try {
                        SelectXsltResponse response = (SelectXsltResponse) message;
                        // A failed database lookup passes its own code and text through to the
                        // original requester unchanged.
                        if (response.getCode() != MessageCode.OK) {
                            log.error(response.getText());
                            sendErrorMessage(response.getCode(), response.getText());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }

                        // When no preferred XSLT is returned, the error names the stylesheet URI
                        // that was stored in the signature value id during the request.
                        Xslt xslt = response.getPreferredXslt();
                        if (xslt == null) {
                            sendErrorMessage(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD,
                                    "Unable to find xslt. Uri: " + xadesSignature.getSignatureValueId());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                        // The XSLT body becomes the builder's attachment and its transform type
                        // becomes the document reference, before the schema is requested.
                        xadesSignature.setAttachment(xslt.getValue());
                        xadesSignature.setDocumentRef(xslt.getTransformType());

                        // The XSD lookup uses the schema location stored in the signature id; an
                        // empty value throws and is reported as PROCESS_EXCEPTION.
                        sendSelectXsd(xadesSignature.getSignatureId());

                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;

                case selectXmlSchema_response:
                    // Response from the database with Xsd
                    try {
                        SelectXmlSchemaResponse response = (SelectXmlSchemaResponse) message;
                        if (response.getCode() != MessageCode.OK) {
                            log.error(response.getText());
                            sendErrorMessage(response.getCode(), response.getText());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }

                        // A response that has an Xsd entity but no value is treated the same as a
                        // missing Xsd.
                        if (response.getXsd() == null || response.getXsd().getValue() == null) {
                            sendErrorMessage(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD,
                                    "Unable to find xsd. Uri: " + xadesSignature.getSignatureId());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                        Xsd xsd = response.getXsd();
                        xadesSignature.setXmlSchema(xsd.getValue());
                        if (xadesSignature instanceof XadesSignatureBuilder) {
                            XadesSignatureBuilder xadesSk = xadesSignature;
                            // The signer name comes from the XSD description and the signer role
                            // from the schema location held in the signature id.
                            xadesSk.ensureSignerName(xsd.getDescription());
                            xadesSk.ensureSignerRole(xadesSk.getSignatureId());
                        }

                        // Signing happens only after both the XSLT and XSD data are on the
                        // builder, which is why XML input needs both database round trips.
                        callSignAndSendResponse();
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        sendErrorMessage(MessageCode.PROCESS_EXCEPTION, e.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;

                default:
                    break;
            }
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
            sendErrorMessage(MessageCode.PROCESS_EXCEPTION, ex.toString());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        // Reached after a successful reply as well as for message types that are not handled, so
        // success alone does not end the process here.
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

    /**
     * Requires sender to have been set by the request; the success reply carries the digest bytes
     * as CalculateHashResultData with result OK.
     */
    void sendSuccessfullResponse(byte[] content) {
        CalculateHashResultData resultData = new CalculateHashResultData(CalculateHashResult.OK, "", content);
        CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(), resultData);
        response.setCode(MessageCode.OK);
        sender.enqueue(response);
    }

    void sendErrorMessage(MessageCode code, String message) {
        // Error replies carry null result data, so only the code and text tell the requester what
        // failed.
        CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(), null);
        response.setCode(code);
        response.setText(message);
        sender.enqueue(response);
    }

    private void sendSelectXslt(String uri) throws SendMesssageException, XadesSignatureException {
        if (StringUtils.isEmpty(uri)) {
            throw new XadesSignatureException("Cannot resolve Xslt uri.");
        }

        SelectXmlTransformationRequest request = new SelectXmlTransformationRequest(getOwner(), uri);
        // The request carries this process's id as its response transaction id, which lets the
        // database reply be matched to this process.
        request.setTransactionIdResponse(getProcessId());
        sendNextMessage(MessageLoopThreadType.DATABASE, request);
    }

    private void sendSelectXsd(String uri) throws SendMesssageException, XadesSignatureException {
        if (StringUtils.isEmpty(uri)) {
            throw new XadesSignatureException("Cannot resolve Xsd uri.");
        }

        SelectXmlSchemaRequest request = new SelectXmlSchemaRequest(getOwner(), uri);
        request.setTransactionIdResponse(getProcessId());
        sendNextMessage(MessageLoopThreadType.DATABASE, request);
    }

    private void callSignAndSendResponse()
            throws SendMesssageException, SignatureVerifyException, Exception {

        // The process passes itself as the key and ignores setCalculatedDigest, so the bytes sent
        // back come only from buildSignatureDigest after sign returns.
        xadesSignature.sign(this);

        sendSuccessfullResponse(xadesSignature.buildSignatureDigest());
    }

    @Override
    public String getAlgorithm() {
        // All three PrivateKey accessors throw; if signing calls any of them, the request handler
        // reports it as UNSUPPORTED_SIGNATURE_TYPE, and the response handlers report it as
        // PROCESS_EXCEPTION.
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

    @Override
    public void setCalculatedDigest(byte[] digest) {
        // intentionally ignored
    }
}
