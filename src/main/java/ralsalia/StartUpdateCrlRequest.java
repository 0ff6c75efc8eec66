/*
 * Message that UpdateCrlThread routes to a newly registered RalsaLiaProcess to make it start on
 * its CRL list.
 */
package ralsalia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class StartUpdateCrlRequest extends ProcessMessage {

    public StartUpdateCrlRequest(long processId, MessageLoopThread owner) {
        super(processId, owner, MessageType.startUpdateCrl_request);
    }
}
