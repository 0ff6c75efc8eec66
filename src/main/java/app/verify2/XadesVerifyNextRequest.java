package app.verify2;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

/**
 * Správa, ktorou {@link SignatureVerifyProcess} sám sebe oznámi, že má overiť ďalší podpis (protipodpis).
 */
public class XadesVerifyNextRequest extends ProcessMessage {

    /**
     * Takes the process id, which XadesVerifyRequest does not.
     */
    public XadesVerifyNextRequest(long processId, MessageLoopThread sender) {
        super(processId, sender, MessageType.verifySignatureXadesVerifyNext_request);
    }
}
