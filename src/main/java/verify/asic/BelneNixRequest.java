/*
 * Carries an ASiC-S container into BelneNixProcess together with the times, data bytes and two
 * verification flags stored by the base message. The process reads these back as issue date,
 * expiry date, data, valid and archive.
 */
package verify.asic;

import signverify.TimestampResultMessage;

import app.asics.AsicsContainer;
import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

public class BelneNixRequest extends TimestampResultMessage {
    private final AsicsContainer container;

    public BelneNixRequest(MessageLoopThread sender, AsicsContainer container, Date signingTime, byte[] documentBytes, Date signingEndTime,
                             boolean defaultVerifyContent, boolean defaultVerifyTimestamp) {
        super(sender, MessageType.verifySignatureASiCs_request, signingTime, documentBytes, signingEndTime, defaultVerifyContent, defaultVerifyTimestamp);

        this.container = container;
    }

    public AsicsContainer getContainer() {
        return container;
    }
}
