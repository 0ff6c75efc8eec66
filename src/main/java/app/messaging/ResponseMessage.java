/*
 * Reply message carrying a status code and optional text, both mutable so error reporting can fill
 * in an empty response after creating it; the text starts as null.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public abstract class ResponseMessage extends Message {

    private MessageCode code;
    private String text;

    public ResponseMessage(long messageId, MessageLoopThread sender, MessageType messageType, MessageCode code) {
        super(messageId, sender, messageType);

        this.code = code;
    }

    public void setCode(MessageCode code) {
        this.code = code;
    }

    public MessageCode getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
