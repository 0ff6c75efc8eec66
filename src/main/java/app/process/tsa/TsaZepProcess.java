/*
 * Timestamps the signatures of a ZIP-based container by handing each one to the CMS timestamp
 * process as an AddSignatureTsaCmsRequest. In single-container mode one request is sent with the
 * request's content and the first validated document's bytes, and the returned CMS bytes become
 * the reply. Otherwise currentIndex walks the archive's signature entries: each CMS reply replaces
 * the entry at that index, then the next entry is sent. Once every entry is done, the rebuilt
 * archive bytes are returned. Any failing reply or exception ends the run with an error reply.
 */
package app.process.tsa;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import zip.ZipArchive;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsaZepProcess extends MessageProcess {

    private static final Logger logger = LoggerFactory.getLogger(TsaZepProcess.class);

    private MessageLoopThread sender = null;
    private long requestId = 0L;

    private byte[] content = null;
    private ZipArchive zepSource;
    private TimeStampInfoDetails context = null;

    /**
     * Index of the signature entry whose CMS reply is awaited; it only grows, via addSignature.
     */
    private int currentIndex = 0;
    /**
     * Starts as the request's file name and is then overwritten with the current entry's signature
     * name.
     */
    private String stepName;

    private ValidationReport validationReport;
    private boolean singleContainer;
    private byte[] zepContent;
    /**
     * Set from request.getName() and reused as the process name for every request after the first.
     */
    private String documentName;

    private SignatureCreationSettings settings;

    public TsaZepProcess(EntityThread owner, long id) {
        super(id, owner);
    }

    public void sendResult() {
        AddSignatureTsaZepResponse expected = new AddSignatureTsaZepResponse(requestId, getOwner(), this.content);
        sender.enqueue(expected);
    }

    public void sendError(MessageCode code, String message) {
        AddSignatureTsaZepResponse result = new AddSignatureTsaZepResponse(requestId, getOwner(), null);
        result.setCode(code);
        result.setText(message);
        sender.enqueue(result);
    }

    /**
     * Stores the final bytes and replies; both completion paths go through here.
     */
    private void finishWith(byte[] content) throws IOException {
        this.content = content;
        sendResult();
    }

    private void sendTimeStampRequest(String processName, byte[] content, byte[] emlContent, String fileName) {
        AddSignatureTsaCmsRequest expected = new AddSignatureTsaCmsRequest(getOwner(), processName, content, emlContent, context, fileName, validationReport, settings);
        // The CMS process echoes this id as its reply's transaction id.
        expected.setTransactionIdResponse(this.getProcessId());
        sendNextMessage(expected);
    }

    private void addSignature(byte[] content) {
        // Replaces the entry with the stamped bytes before advancing, so the index always points
        // at the next unstamped entry.
        this.zepSource.setSignatureAt(content, currentIndex);
        currentIndex++;
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message incoming) {
        try {
            switch (incoming.getMessageType()) {
                case addSignatureTSAZep_request: {
                    AddSignatureTsaZepRequest request = (AddSignatureTsaZepRequest) incoming;
                    sender = request.getSender();
                    requestId = request.getTransactionIdResponse();
                    zepSource = request.getPayload();
                    context = request.getOptions();

                    stepName = request.getFileName();
                    validationReport = request.getValidationReport();
                    singleContainer = request.isSingleContainer();
                    zepContent = request.getContent();
                    documentName = request.getName();
                    settings = request.getSettings();
                    try {
                        if (singleContainer) {
                            // The first validated document is cast to SignedDocument and its bytes
                            // go as the signed content; no file name is passed.
                            this.sendTimeStampRequest(request.getName(), zepContent, ((SignedDocument) validationReport.getDocuments().get(0)).getContent(), null);
                            // This break leaves the switch and returns IN_PROCESS to wait for the
                            // CMS reply.
                            break;
                        } else {
                            // An archive with no signature entries is returned as re-zipped bytes
                            // without any CMS request.
                            if (zepSource.countSignatureEntries() == currentIndex) {
                                finishWith(zepSource.toZipBytes());
                                return MessageProcessExecutionStatus.FINAL_RUN;
                            }
                            byte[] signature = zepSource.getSignature(currentIndex);
                            stepName = zepSource.getSignatureName(currentIndex);
                            byte[] emlContent = zepSource.getEmlContent(currentIndex);

                            this.sendTimeStampRequest(request.getName(), signature, emlContent, stepName);
                            break;

                        }
                    } catch (Throwable ex) {
                        logger.error(ex.getMessage(), ex);

                        sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                case addSignatureTSACMS_response: {
                    AddSignatureTsaCmsResponse response = (AddSignatureTsaCmsResponse) incoming;
                    // Any CMS failure ends the whole run, and no partially stamped archive is
                    // returned.
                    if (response.getCode() != MessageCode.OK) {
                        sendError(response.getCode(), response.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    try {
                        if (singleContainer) {
                            // In single-container mode the CMS reply is the final result, and the
                            // archive is not touched.
                            finishWith(response.getData());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }

                        this.addSignature(response.getData());
                        // Example: with three entries, the replies at index 0 and 1 send the next
                        // entry, and the reply for index 2 raises currentIndex to 3 and finishes.
                        if (zepSource.countSignatureEntries() == currentIndex) {
                            finishWith(zepSource.toZipBytes());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                        byte[] signature = zepSource.getSignature(this.currentIndex);
                        stepName = zepSource.getSignatureName(this.currentIndex);
                        byte[] emlContent = zepSource.getEmlContent(this.currentIndex);

                        // Later requests use documentName as the process name and the entry's own
                        // name as the file name.
                        this.sendTimeStampRequest(this.documentName, signature, emlContent, stepName);

                    } catch (Throwable ex) {
                        logger.error(ex.getMessage(), ex);
                        sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }

                }

                // The CMS response case falls through to here after sending the next request, so
                // the process stays IN_PROCESS.
                default: {
                }
            }
        } catch (Throwable ex) {
            logger.error(ex.getMessage(), ex);
            sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
