/*
 * Contract for routing a process message to the message loop thread of a given type, failing with
 * SendMesssageException when delivery is not possible.
 */
package app.dispatch;

import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.exceptions.SendMesssageException;

public interface MessageDispatcher {

    void dispatch(MessageLoopThreadType runEntityType, ProcessMessage messageToSend) throws SendMesssageException;

}
