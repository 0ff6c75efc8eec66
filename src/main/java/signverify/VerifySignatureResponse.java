/*
 * Final answer of VerifySignatureProcess to the requester. It carries the validation report, which
 * is null after a process exception, and the detected container type.
 */
package signverify;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.ContainerType;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

public class VerifySignatureResponse extends ResponseMessage {
    private final ValidationReport report;
    private final ContainerType containerType;

    public VerifySignatureResponse(long transactionId, MessageLoopThread receivor, ValidationReport report, ContainerType containerType) {
        // The code starts as OK; the process replaces it with setCode for component errors or
        // exceptions.
        super(transactionId, receivor, MessageType.verifySignature_response, MessageCode.OK);
        this.report = report;
        this.containerType = containerType;
    }

    public ValidationReport getReport() {
        return report;
    }

}
