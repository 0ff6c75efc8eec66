/*
 * Abstract base for sign-document messages. Its self-referencing type parameter lets each subclass
 * name its own type.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public abstract class SignDocumentMessageBase<T extends SignDocumentMessageBase<T>> extends ProcessMessage {
    public SignDocumentMessageBase(MessageLoopThread sender, MessageType type) {
        super(sender, type);
    }
}
