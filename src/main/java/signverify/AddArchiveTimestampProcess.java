/*
 * Adds an archive timestamp to a signed document in two message rounds. The addTSA request stores
 * the caller, document bytes and options in fields, then asks for signature verification. The
 * first verification result's signature type decides whether a ZEP or a PDF timestamp request
 * follows. The timestamp response's data goes back to the stored caller as an AddTsaResponse, and
 * the process ends. Error paths and exceptions reply through sendError and return FINAL_RUN.
 */
package signverify;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.process.tsa.AddSignTsaPdfRequest;
import app.process.tsa.AddSignTsaPdfResponse;
import app.process.tsa.AddSignatureTsaZepRequest;
import app.process.tsa.AddSignatureTsaZepResponse;
import app.signer.info.SignatureValidators;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentContentValidationAlgorithmEnum;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zip.ZipArchive;

public class AddArchiveTimestampProcess extends MessageProcess {
    private static final Logger log = LoggerFactory.getLogger(AddArchiveTimestampProcess.class);

    /**
     * Thread that sent the addTSA request. Both reply methods enqueue on it, so they depend on
     * that request having been handled first.
     */
    private MessageLoopThread messageSink = null;
    /**
     * Transaction id taken from the incoming request and used as the id of the reply.
     */
    private long requestId = 0;
    /**
     * Filled from the timestamp response; replies sent before one arrives carry null here.
     */
    private byte[] signatureBytes = null;
    private TimeStampInfoDetails documentInfo;
    private byte[] documentBytes = null;
    private String documentName;
    /**
     * The request's archived flag, passed on both to verification and to the ZEP timestamp
     * request.
     */
    private boolean flag = false;
    private String fileName;
    private SignatureCreationSettings creationSettings;

    public AddArchiveTimestampProcess(EntityThread parent, long processId) {
        super(processId, parent);
    }

    public void sendResult() {
        AddTsaResponse result = new AddTsaResponse(requestId, getOwner(), signatureBytes);
        messageSink.enqueue(result);
    }

    /**
     * Sends the same reply type as sendResult, with whatever signatureBytes holds plus the given
     * code and text.
     */
    public void sendError(MessageCode code, String error) {
        AddTsaResponse result = new AddTsaResponse(requestId, getOwner(), signatureBytes);
        result.setCode(code);
        result.setText(error);
        messageSink.enqueue(result);
    }

    /**
     * Passes only if every result is VALID or INVALID; any other status fails the check. An empty
     * result list passes.
     */
    private boolean allSignaturesValid(ValidationReport report) {
        for (int i = 0; i < report.getResults().size(); ++i) {
            if (report.getResults().get(i).getStatus() != SignatureValidationStatus.VALID && report.getResults().get(i).getStatus() != SignatureValidationStatus.INVALID) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case addTSA_request: {
                    AddTsaRequest request = (AddTsaRequest) msg;
                    messageSink = request.getSender();
                    documentInfo = request.getOptions();
                    documentBytes = request.getPayload();
                    requestId = request.getTransactionIdResponse();
                    documentName = request.getFileName();
                    flag = request.getArchived();
                    fileName = request.getName();
                    creationSettings = request.getCreationSettings();
                    // As with every request this process sends, its own process id is set as
                    // transactionIdResponse so that the reply can be matched back to it.
                    VerifySignatureRequest req = new VerifySignatureRequest(0, getOwner(), request.getPayload(), "", null, null, null, null, request.getArchived(), false, true, DocumentContentValidationAlgorithmEnum.NONE);
                    req.setTransactionIdResponse(getProcessId());
                    sendNextMessage(req);
                }
                break;
                case addSignatureTSAZep_response: {
                    AddSignatureTsaZepResponse response = (AddSignatureTsaZepResponse) msg;
                    signatureBytes = response.getData();
                    if (response.getCode() != MessageCode.OK) {
                        sendError(response.getCode(), response.getText());
                    } else {
                        sendResult();
                    }
                }
                // Both timestamp responses end the process after replying, whether the response
                // succeeded or failed.
                return MessageProcessExecutionStatus.FINAL_RUN;
                case addSignTSAPdf_response: {
                    AddSignTsaPdfResponse response = (AddSignTsaPdfResponse) msg;
                    signatureBytes = response.getData();
                    if (response.getCode() != MessageCode.OK) {
                        sendError(response.getCode(), response.getText());
                    } else {
                        sendResult();
                    }
                }
                return MessageProcessExecutionStatus.FINAL_RUN;
                case verifySignature_response: {
                    VerifySignatureResponse verifySignatureResponse = (VerifySignatureResponse) msg;
                    if (verifySignatureResponse.getCode() != MessageCode.OK) {
                        sendError(verifySignatureResponse.getCode(), verifySignatureResponse.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    } else if (allSignaturesValid(verifySignatureResponse.getReport())) {
                        try {
                            // Only the first result's type picks the path. With an empty result
                            // list, get(0) throws and the inner catch sends an error reply.
                            switch (verifySignatureResponse.getReport().getResults().get(0).getSignatureType()) {
                                case CMS_INTERNAL_SIGN:
                                case CMS_PDF:
                                case CMS_ODF:
                                case CMS_PLAIN_TEXT_UTF8:
                                case CMS_TEXT_RTF:
                                case CMS_IMAGE_PNG:
                                case CMS_IMAGE_TIFF: {
                                    // For each CMS type listed, the original bytes are parsed as a
                                    // ZEP archive and sent together with the verification report.
                                    ZipArchive archive = SignatureValidators.parseZep(documentBytes);
                                    AddSignatureTsaZepRequest req = new AddSignatureTsaZepRequest(getOwner(), fileName, archive, documentInfo, documentName, verifySignatureResponse.getReport(), flag, documentBytes, creationSettings);
                                    req.setTransactionIdResponse(getProcessId());
                                    sendNextMessage(req);
                                    return MessageProcessExecutionStatus.IN_PROCESS;
                                }
                                case PADES: {
                                    AddSignTsaPdfRequest req = new AddSignTsaPdfRequest(getOwner(), fileName, documentBytes, documentInfo, documentName);
                                    req.setTransactionIdResponse(getProcessId());
                                    sendNextMessage(req);
                                    return MessageProcessExecutionStatus.IN_PROCESS;
                                }
                                // XAdES signatures get an error reply instead of a timestamp
                                // request.
                                case XADES_ETSI:
                                case XADES_SK:
                                    sendError(MessageCode.PROCESS_EXCEPTION, "Not supported archive timestamp for this signature type.");
                                    return MessageProcessExecutionStatus.FINAL_RUN;
                            }
                        } catch (Throwable e) {
                            log.error(e.getMessage(), e);
                            sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                    } else {
                        sendError(MessageCode.PROCESS_EXCEPTION, "Unable to add archive timestamp. Signature is not Valid or Invalid.");
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }
                // Reached when the signature type matches no case above; the process returns
                // IN_PROCESS and nothing is sent to the caller.
                break;
                default:
                    // Messages of other types are reported as not belonging to this process.
                    return MessageProcessExecutionStatus.MSG_NOT_FOR_THIS_PROCESS;
            }
            return MessageProcessExecutionStatus.IN_PROCESS;
        } catch (Throwable e) {
            // An error reply is sent on any exception outside the inner catch, so the caller is
            // told the process ended.
            log.error(e.getMessage(), e);
            sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
