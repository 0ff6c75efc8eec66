/*
 * Message that carries a process to its loop thread under the process's own id, with no sender,
 * and returns that same process as its result.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageType;
import app.dispatch.ResultProvider;

public class ProcessEnvelope<P extends MessageProcess> extends ProcessMessage implements ResultProvider {

    private final P process;

    public ProcessEnvelope(MessageType messageType, P process) {
        super(process.getProcessId(), null, messageType);
        this.process = process;
    }

    @Override
    public P getResult() {
        return process;
    }

}
