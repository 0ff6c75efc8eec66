/*
 * Verifies every signature in an ASiC-S container one at a time by exchanging messages with
 * separate verification components. A verifySignatureASiCs_request stores the caller's times, data
 * bytes, flags and the container. verifyNextSignature then sends a CAdES or XAdES request for the
 * signature at signatureIndex and advances the index. Each CMS, XAdES or timestamp reply is merged
 * into the shared report by verifyReport. After that, either the next signature is requested or,
 * once signatureIndex equals the number of signatures, a BelneNixResponse carrying the report goes
 * to the owner. A non-OK reply, a failed merge or an exception ends the process with one error
 * response.
 */
package verify.asic;

import signverify.VerifyProcessBase;

import app.asics.AsicsContainer;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ProcessMessage;
import app.signer.info.SignatureValidators;
import app.verify.VerifySignatureRequest;
import app.verify.cms.TimestampResponse;
import app.verify2.XadesVerifyRequest;
import app.verify2.XadesVerifyResponse;
import app.verify3.VerifySignatureResponse;

import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.XadesSignatureResult;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.SignatureType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BelneNixProcess extends VerifyProcessBase {
    private static final Logger log = LoggerFactory.getLogger(BelneNixProcess.class);
    /**
     * Position in the container's signature list of the next signature to request. It is
     * incremented right after each request is built, so while a reply is outstanding it is one
     * past the signature that reply describes. It equals the list size once the last request has
     * gone out.
     */
    private int signatureIndex = 0;
    /**
     * Set when the request message is handled and read by every later step, including the merge of
     * each reply.
     */
    private AsicsContainer container;
    private Date signingTime;
    private Date signingEndTime;
    /**
     * Caller-supplied bytes passed unchanged into each per-signature request; signingTime,
     * signingEndTime and the two flags are forwarded the same way.
     */
    private byte[] documentBytes = null;
    private boolean verifyContent;
    private boolean verifyTimestamp;

    public BelneNixProcess(EntityThread messageProcessor, long processId) {
        super(processId, messageProcessor);
    }

    /**
     * Wraps the shared report in a BelneNixResponse with the given code and text and queues it to
     * the owner. Success, merge failure and parse failure paths all end here; non-OK component
     * replies are relayed differently in runMsg.
     */
    public void sendResponse(MessageCode code, String message) {
        BelneNixResponse response = new BelneNixResponse(processId, getOwner(), report);
        response.setCode(code);
        response.setText(message);
        owner.enqueue(response);
    }

    /**
     * Merges one component's validation into the shared report and returns whether processing can
     * continue. A report that is not PROCESS_OK replaces the shared report wholesale and yields
     * false. An unsupported signed-document type or any exception while merging also yields false.
     * On true, the shared report has gained each CAdES and XAdES result, and results of other
     * types are skipped.
     */
    public boolean verifyReport(ValidationReport validation) {
        // Created lazily on the first merge, so results from successive signatures accumulate in
        // one report.
        if (report == null) {
            report = new ValidationReport();
        }
        if (validation.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
            report = validation;
            return false;
        }

        try {
            for (int i = 0; i < validation.getResults().size(); i++) {
                SignatureResult signatureResult = validation.getResults().get(i);
                // signatureIndex was already advanced past the signature being verified
                AsicSignatureInfo signatureInfo = container.getSignatures().get(signatureIndex - 1);
                // Every result in this loop is tied to the same container entry, so a validation
                // holding several results labels them all with one signature file name.
                if (signatureResult instanceof CadesSignatureResult) {
                    CadesSignatureResult sigResult = (CadesSignatureResult) signatureResult;
                    // CAdES results receive both the raw signature bytes and the file name from
                    // the container entry; XAdES results below receive only the label.
                    sigResult.setSignatureBytes(signatureInfo.getContent());
                    sigResult.setLabel(signatureInfo.getFileName());

                    report.addDocument(container.getSignedDocument(), sigResult);

                    // The type comes from the signed document's file name, not from the signature.
                    // If inference returns null for a document named notes.XYZ, the description
                    // reads "xyz is unsupported file format.". In that case the new
                    // UNSUPPORTED_SIGNATURE_TYPE report drops every result merged so far.
                    String fileName = container.getSignedDocument().getFileName();
                    String format = FilenameUtils.getExtension(fileName).toLowerCase();
                    SignatureType signatureType = SignatureType.inferSignatureType(fileName);
                    if (signatureType == null) {
                        report = new ValidationReport(ValidationReport.ResultType.UNSUPPORTED_SIGNATURE_TYPE);
                        report.setDescription(format + " is unsupported file format.");
                        return false;
                    }
                    sigResult.setSignatureType(signatureType);

                    report.addResult(sigResult);
                } else if (signatureResult instanceof XadesSignatureResult) {
                    XadesSignatureResult sigResult = (XadesSignatureResult) signatureResult;
                    sigResult.setLabel(signatureInfo.getFileName());
                    report.addDocument(container.getSignedDocument(), sigResult);
                    report.addResult(sigResult);
                }
            }
        } catch (Throwable ex) {
            // Any throwable, such as an index or cast error, discards the accumulated results and
            // leaves an UNABLE_TO_PARSE report holding the exception text.
            log.error(ex.getMessage(), ex);
            report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
            report.setDescription(ex.toString());
            return false;
        }
        return true;
    }


    /**
     * Builds and sends the request for the signature at signatureIndex, or sends the final OK
     * response if every signature has already been requested. Timestamp, Unknown and other types
     * throw before the index moves. Callers catch the throw and end the process with
     * INVALID_DOCUMENT_FORMAT.
     */
    private void verifyNextSignature() throws Exception {
        if (container.getSignatures().size() == signatureIndex) {
            sendResponse(MessageCode.OK, null);
            return;
        }
        ProcessMessage message = null;
        AsicSignatureInfo sigInfo = container.getSignatures().get(signatureIndex);

        // CAdES sends the signature bytes with the signed document's content, while XAdES first
        // parses the signature into a validator.
        switch (sigInfo.getSignatureType()) {
            case CAdES:
                // The CMS request carries the signature content first and the signed document's
                // content second, plus the same times, data and flags as the original request.
                message = new VerifySignatureRequest(owner, sigInfo.getContent(),
                        container.getSignedDocument().getContent(), signingTime, signingEndTime, documentBytes, verifyContent, verifyTimestamp);
                ((VerifySignatureRequest) message).setTransactionIdResponse(this.getProcessId());
                break;
            case XAdES:
                // Parsing happens here, so malformed XAdES surfaces as an exception from this
                // method rather than as a component reply.
                XadesValidator validator = SignatureValidators.parseXadesEtsi(sigInfo.getContent());
                message = new XadesVerifyRequest(owner, validator, signingTime, documentBytes, signingEndTime, verifyContent, verifyTimestamp);
                ((XadesVerifyRequest) message).setTransactionIdResponse(this.getProcessId());
                // The container's single signed document is registered under its file name as the
                // URI key the validator uses to resolve referenced documents.
                Map documents = new HashMap<>();
                documents.put(container.getSignedDocument().getFileName(), container.getSignedDocument());
                validator.setDocumentsByUri(documents);
                break;
            // Timestamp entries are rejected rather than verified, which ends the whole process
            // even if other signatures remain.
            case Timestamp:
                throw new UnsupportedOperationException(sigInfo.getSignatureType() + " is not supported value");
            case Unknown:
                throw new AsicContainerException("Unknown signature type was found in ASiCs container.");
            default:
                throw new UnsupportedOperationException(sigInfo.getSignatureType() + " is not supported value");
        }
        // Advanced only after a request was built, so a throw above leaves the index pointing at
        // the failing entry.
        signatureIndex++;
        this.sendNextMessage(message);
    }

    /**
     * Dispatches on message type. The request starts the chain. Each of the three reply types
     * follows the same steps: relay a non-OK code, merge the report, finish when every signature
     * has been requested, otherwise request the next one. FINAL_RUN is returned on every path that
     * has already queued a reply to the owner, and IN_PROCESS while a component reply is still
     * awaited.
     */
    @Override
    protected MessageProcessExecutionStatus runMsg(Message ev) {
        try {
            switch (ev.getMessageType()) {
                case verifySignatureASiCs_request: {
                    BelneNixRequest message = (BelneNixRequest) ev;
                    // The sender becomes the owner of the final reply, and the request's
                    // transaction id replaces processId, so every response is built with the
                    // caller's id.
                    owner = message.getSender();
                    processId = message.getTransactionIdResponse();
                    signingTime = message.getIssueDate();
                    signingEndTime = message.getExpiryDate();
                    documentBytes = message.getData();
                    verifyContent = message.getValid();
                    verifyTimestamp = message.getArchive();
                    try {
                        container = message.getContainer();

                        // An empty container short-circuits with an OK response and an empty
                        // PROCESS_OK report, without contacting any component.
                        if (container.getSignatures().isEmpty()) {
                            report = new ValidationReport(ValidationReport.ResultType.PROCESS_OK);
                            sendResponse(MessageCode.OK, "ASiCs container does not contains any signature");
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                        // Sends only the first signature's request; the rest are requested from
                        // the reply branches below.
                        verifyNextSignature();
                    } catch (Throwable th) {
                        log.error(th.getMessage(), th);
                        report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
                        report.setDescription(th.toString());
                        sendResponse(MessageCode.INVALID_DOCUMENT_FORMAT, th.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    return MessageProcessExecutionStatus.IN_PROCESS;
                }
                case verifySignatureCMS_response: {
                    app.verify.VerifySignatureResponse message = (app.verify.VerifySignatureResponse) ev;
                    // A component failure is relayed as a VerifySignatureResponse with its code
                    // and text and no report, so results merged so far are not sent.
                    if (message.getCode() != MessageCode.OK) {
                        VerifySignatureResponse response0 = new VerifySignatureResponse(processId, getOwner(), null);
                        response0.setCode(message.getCode());
                        response0.setText(message.getText());
                        owner.enqueue(response0);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    // On a failed merge, verifyReport has already replaced the report; this branch
                    // only overwrites its description with the component's text.
                    if (!verifyReport(message.getReport())) {
                        report.setDescription(message.getText());
                        sendResponse(MessageCode.PROCESS_EXCEPTION, message.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    // signatureIndex was advanced when this signature was requested, so equality
                    // means the reply just merged belonged to the last signature. For example,
                    // with three signatures the third reply arrives while the index is 3.
                    if (signatureIndex == container.getSignatures().size()) {
                        sendResponse(MessageCode.OK, null);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    try {
                        verifyNextSignature();
                    } catch (Throwable th) {
                        log.error(th.getMessage(), th);
                        report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
                        report.setDescription(th.toString());
                        sendResponse(MessageCode.INVALID_DOCUMENT_FORMAT, th.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    return MessageProcessExecutionStatus.IN_PROCESS;
                }
                case verifySignatureXades_response: {
                    XadesVerifyResponse message = (XadesVerifyResponse) ev;
                    if (message.getCode() != MessageCode.OK) {
                        VerifySignatureResponse response0 = new VerifySignatureResponse(processId, getOwner(), null);
                        response0.setCode(message.getCode());
                        response0.setText(message.getText());
                        owner.enqueue(response0);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    if (!verifyReport(message.getReport())) {
                        // Unlike the CMS and timestamp branches, this one keeps the existing
                        // description and appends the component's text after a CRLF.
                        report.setDescription(report.getDescription() + "\r\n" + message.getText());
                        sendResponse(MessageCode.PROCESS_EXCEPTION, message.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    if (signatureIndex == container.getSignatures().size()) {
                        sendResponse(MessageCode.OK, null);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    try {
                        verifyNextSignature();
                    } catch (Throwable th) {
                        log.error(th.getMessage(), th);
                        report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
                        report.setDescription(th.toString());
                        sendResponse(MessageCode.INVALID_DOCUMENT_FORMAT, th.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    return MessageProcessExecutionStatus.IN_PROCESS;
                }
                // Timestamp replies take the same steps as CMS replies, including replacing the
                // description on a failed merge.
                case verifySignerInfoTS_response: {
                    TimestampResponse message = (TimestampResponse) ev;
                    if (message.getCode() != MessageCode.OK) {
                        VerifySignatureResponse response0 = new VerifySignatureResponse(processId, getOwner(), null);
                        response0.setCode(message.getCode());
                        response0.setText(message.getText());
                        owner.enqueue(response0);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    if (!verifyReport(message.getReport())) {
                        report.setDescription(message.getText());
                        sendResponse(MessageCode.PROCESS_EXCEPTION, message.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    if (signatureIndex == container.getSignatures().size()) {
                        sendResponse(MessageCode.OK, null);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    try {
                        verifyNextSignature();
                    } catch (Throwable th) {
                        log.error(th.getMessage(), th);
                        report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
                        report.setDescription(th.toString());
                        sendResponse(MessageCode.INVALID_DOCUMENT_FORMAT, th.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    return MessageProcessExecutionStatus.IN_PROCESS;
                }
            }
        } catch (Throwable th) {
            // Last chance fallback
            log.error(th.getMessage(), th);
            // Reached by any throw outside the inner handlers, such as a message whose class does
            // not match its type. It reports COMPONENT_PROCESS_ERROR instead of UNABLE_TO_PARSE.
            report = new ValidationReport(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR);
            report.setDescription(th.toString());
            sendResponse(MessageCode.PROCESS_EXCEPTION, th.toString());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        // Message types not listed above are ignored and the process keeps waiting.
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
