/*
 * Request that starts AddArchiveTimestampProcess. To the usual timestamp request fields it adds an
 * archived flag and signature creation settings.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.timestamp2.TimestampRequest;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class AddTsaRequest extends TimestampRequest<byte[]> {

    /**
     * The process passes this both to signature verification and to the ZEP archive timestamp
     * request.
     */
    private boolean archived;
    /**
     * Forwarded only on the ZEP path; the PDF archive timestamp request does not receive it.
     */
    private SignatureCreationSettings creationSettings;

    public AddTsaRequest(long processId, MessageLoopThread owner, String fileName, byte[] payload,
                         TimeStampInfoDetails options, String contentName, boolean archived,
                         SignatureCreationSettings creationSettings) {
        super(processId, owner, MessageType.addTSA_request, fileName, payload, options, contentName);
        this.archived = archived;
        this.creationSettings = creationSettings;
    }

    public boolean getArchived() {
        return archived;
    }

    public SignatureCreationSettings getCreationSettings() {
        return creationSettings;
    }
}
