/*
 * Verifies one CMS signature supplied as raw bytes through a single round trip to a verification
 * component. The verifyRaw_request handler stores the caller, transaction id, times, bytes and
 * flags, then sendVerifyRequest issues one VerifySignatureRequest. The first CMS or timestamp
 * reply ends the process. A non-OK code is relayed without a report; otherwise verifyReport folds
 * the results into the report that sendReport returns to the caller.
 */
package verify.raw;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.verify.VerifySignatureRequest;
import app.verify.cms.TimestampResponse;
import app.verify3.VerifySignatureResponse;

import com.brisarex.model.verify.CadesSignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.SignatureType;

import java.io.IOException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1OctetString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawVerifyProcess extends MessageProcess {
    private static final Logger log = LoggerFactory.getLogger(RawVerifyProcess.class);
    private MessageLoopThread replyTarget = null;
    private long requestId = 0;
    /**
     * Built lazily by verifyReport, or replaced by a failing validation or an UNABLE_TO_PARSE
     * report; sendReport sends whatever it holds at that moment.
     */
    private ValidationReport report = null;
    private Date signingTime;
    private Date signingEndTime;
    private byte[] documentBytes;
    private byte[] signatureBytes;
    /**
     * Taken from the request's data field and forwarded unchanged in the verification request.
     */
    private byte[] digestBytes;
    private boolean verifyContent;
    private boolean verifyTimestamp;

    public RawVerifyProcess(EntityThread messageProcessor, long processId) {
        super(processId, messageProcessor);
    }

    /**
     * Sends the report under the caller's transaction id to the sender of the original request,
     * after both successful and failed merges.
     */
    public void sendReport() {
        VerifySignatureResponse response = new VerifySignatureResponse(requestId, getOwner(), report);
        replyTarget.enqueue(response);
    }

    /**
     * Merges a validation into the report and casts every result to CadesSignatureResult. Any
     * other result type fails the cast, is caught, and yields an UNABLE_TO_PARSE report. A
     * validation that is not PROCESS_OK replaces the report and returns false.
     */
    public boolean verifyReport(ValidationReport validation) {
        if (report == null) {
            report = new ValidationReport();
        }
        if (validation.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
            report = validation;
            return false;
        }

        try {
            for (int i = 0; i < validation.getResults().size(); i++) {
                CadesSignatureResult sigResult = (CadesSignatureResult) validation.getResults().get(i);
                // Each result is given documentBytes, the first byte array sent in the request, as
                // its signature bytes.
                sigResult.setSignatureBytes(documentBytes);
                // Without separate signature bytes the result is typed CMS_INTERNAL_SIGN; when
                // they are present the type is not touched here.
                if (signatureBytes == null) {
                    if (sigResult.getContext() != null &&
                            sigResult.getContext().getEncapContentInfo() != null &&
                            sigResult.getContext().getEncapContentInfo().getContent() != null)
                    {
                        ASN1OctetString content = (ASN1OctetString) sigResult.getContext().getEncapContentInfo().getContent();
                    }

                    sigResult.setSignatureType(SignatureType.CMS_INTERNAL_SIGN);
                }
                report.addResult(sigResult);
                // The validation's whole document list is attached to each result in turn.
                report.addDocuments(validation.getDocuments(), sigResult);
            }
        } catch (Throwable th) {
            log.error(th.getMessage(), th);
            report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
            report.setDescription(th.toString());
            return false;
        }
        return true;
    }

    /**
     * Any exception from building or sending propagates. runMsg turns it into an UNABLE_TO_PARSE
     * report sent straight back to the caller.
     */
    private void sendVerifyRequest() throws IOException {
        VerifySignatureRequest message = new VerifySignatureRequest(replyTarget, documentBytes, signatureBytes,
                signingTime, signingEndTime, digestBytes, verifyContent, verifyTimestamp);
        message.setTransactionIdResponse(this.getProcessId());
        sendNextMessage(message);
    }

    /**
     * Handles the request and the single expected reply. Both reply branches return FINAL_RUN
     * after a reply has gone out, OK or not. Message types not listed return IN_PROCESS.
     */
    @Override
    protected MessageProcessExecutionStatus runMsg(Message ev) {
        switch (ev.getMessageType()) {
            case verifyRaw_request: {
                RawVerifyRequest message = (RawVerifyRequest) ev;
                replyTarget = message.getSender();
                requestId = message.getTransactionIdResponse();
                signingTime = message.getIssueDate();
                signingEndTime = message.getExpiryDate();
                documentBytes = message.getDocumentBytes();
                signatureBytes = message.getSignatureBytes();
                digestBytes = message.getData();
                verifyContent = message.getValid();
                verifyTimestamp = message.getArchive();
                try {
                    sendVerifyRequest();
                } catch (Throwable th) {
                    log.error(th.getMessage(), th);
                    report = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
                    report.setDescription(th.toString());
                    sendReport();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                return MessageProcessExecutionStatus.IN_PROCESS;
            }
            case verifySignatureCMS_response: {
                app.verify.VerifySignatureResponse message = (app.verify.VerifySignatureResponse) ev;
                // A failed component reply is passed back with its code and text but no report.
                if (message.getCode() != MessageCode.OK) {
                    VerifySignatureResponse response0 = new VerifySignatureResponse(requestId, getOwner(), null);
                    response0.setCode(message.getCode());
                    response0.setText(message.getText());
                    replyTarget.enqueue(response0);
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                if (!verifyReport(message.getReport())) {
                    sendReport();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                sendReport();
            }
            return MessageProcessExecutionStatus.FINAL_RUN;
            case verifySignerInfoTS_response: {
                TimestampResponse message = (TimestampResponse) ev;
                if (message.getCode() != MessageCode.OK) {
                    VerifySignatureResponse response0 = new VerifySignatureResponse(requestId, getOwner(), null);
                    response0.setCode(message.getCode());
                    response0.setText(message.getText());
                    replyTarget.enqueue(response0);
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                if (!verifyReport(message.getReport())) {
                    sendReport();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                sendReport();
            }
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
