/*
 * Timestamps a signed document by detecting its container format and forwarding it as the matching
 * timestamp request. On an addTS request, the parsers run in a fixed order: PDF, ASiC-S, ASiC-E,
 * ZEP, XAdES SK and XAdES ETSI. The first parser that returns non-null decides which request is
 * sent. Any of the five timestamp response types is relayed to the original sender as an
 * AddTsResponse, and the process ends. No matching format, a failed response or an exception ends
 * it with an error reply.
 */
package signverify;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.signer.info.SignatureValidators;
import app.timestamp2.AsicETimestampRequest;
import app.timestamp2.AsicSTimestampRequest;
import app.timestamp2.BinaryResponse;
import app.timestamp2.PdfTimestampRequest;
import app.timestamp2.XadesTimestampRequest;
import app.timestamp2.ZepTimestampRequest;
import app.asic.AsicContainerBase;
import app.asics.AsicsContainer;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pdf.PdfSignatureParser;
import zip.ZipArchive;

public class AddTimestampProcess extends MessageProcess {
    private static final Logger log = LoggerFactory.getLogger(AddTimestampProcess.class);

    /**
     * Sender of the addTS request. The reply methods enqueue on it, so they assume that request
     * was handled first.
     */
    private MessageLoopThread messageSink = null;
    /**
     * Transaction id of the incoming request, reused as the reply's id.
     */
    private long requestId = 0;

    /**
     * Data from the timestamp response; it is still null in an error reply sent before that
     * response arrives.
     */
    private byte[] resultBytes = null;
    private String contentName;

    public AddTimestampProcess(EntityThread parent, long processId) {
        super(processId, parent);
    }


    public void sendResult() {
        AddTsResponse result = new AddTsResponse(requestId, getOwner(), resultBytes);
        messageSink.enqueue(result);
    }

    public void sendError(MessageCode code, String error) {
        AddTsResponse result = new AddTsResponse(requestId, getOwner(), resultBytes);
        result.setCode(code);
        result.setText(error);
        messageSink.enqueue(result);
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case addTS_request: {
                    AddTsRequest request = (AddTsRequest) msg;

                    messageSink = request.getSender();
                    requestId = request.getTransactionIdResponse();
                    contentName = request.getFileName();

                    // Order matters: the first non-null parse wins, so a payload that several
                    // parsers accept goes to the earliest one in this chain.
                    PdfSignatureParser pdfSignatureParser = SignatureValidators.parsePades(request.getPayload());
                    if (pdfSignatureParser != null) {
                        PdfTimestampRequest timestampRequest = new PdfTimestampRequest(getOwner(), request.getName(), pdfSignatureParser, request.getOptions(), contentName);
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    // The ASiC parsers take the file name as well as the bytes; the parsers that
                    // follow use only the bytes.
                    AsicsContainer asicsContainer = SignatureValidators.parseAsics(request.getName(), request.getPayload());
                    if (asicsContainer != null) {
                        AsicSTimestampRequest timestampRequest = new AsicSTimestampRequest(getOwner(), request.getName(), asicsContainer, request.getOptions(), contentName);
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    AsicContainerBase asicContainer = SignatureValidators.parseAsice(request.getName(), request.getPayload());
                    if (asicContainer != null) {
                        AsicETimestampRequest timestampRequest = new AsicETimestampRequest(getOwner(), request.getName(), asicContainer, request.getOptions(), contentName);
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    ZipArchive zipArchive = SignatureValidators.parseZep(request.getPayload());
                    if (zipArchive != null) {
                        ZepTimestampRequest timestampRequest = new ZepTimestampRequest(getOwner(), request.getName(), zipArchive, request.getOptions(), contentName);
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    XadesSkValidator xadesSk = SignatureValidators.parseXadesSk(request.getPayload());
                    if (xadesSk != null) {
                        XadesTimestampRequest timestampRequest = new XadesTimestampRequest(getOwner(), request.getName(), xadesSk, request.getOptions(), request.getFileName());
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    XadesValidator xadesEtsi = SignatureValidators.parseXadesEtsi(request.getPayload());
                    if (xadesEtsi != null) {
                        XadesTimestampRequest timestampRequest = new XadesTimestampRequest(getOwner(), request.getName(), xadesEtsi, request.getOptions(), request.getFileName());
                        timestampRequest.setTransactionIdResponse(getProcessId());
                        sendNextMessage(timestampRequest);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    // Reached when every parser returned null.
                    sendError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, "Document does not contain signature or is unsupported");
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }

                case addSignatureTSASiCs_response:
                case addSignatureTSASiCe_response:
                case addSignatureTSZep_response:
                case addSignTSXades_response:
                case addSignTSPdf_response: {
                    // All five response types are BinaryResponse subclasses, so one branch relays
                    // their data.
                    BinaryResponse response = (BinaryResponse) msg;
                    resultBytes = response.getData();
                    if (response.getCode() != MessageCode.OK) {
                        sendError(response.getCode(), response.getText());
                    } else {
                        sendResult();
                    }
                }
                return MessageProcessExecutionStatus.FINAL_RUN;

                default:
                    // Other message types are ignored and the process keeps waiting.
                    return MessageProcessExecutionStatus.IN_PROCESS;
            }
        } catch (Throwable e) {
            // Any exception, including one thrown by a parser, ends the process with a
            // PROCESS_EXCEPTION reply.
            log.error(e.getMessage(), e);
            sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
