/*
 * Request message asking a network thread to download data from a URL. NetworkThread hands the
 * whole message to its downloader, so the URL and the forceRefresh flag travel together.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;

public class DownloadCommonDataRequest extends ProcessMessage {

    private final String url;
    private final boolean forceRefresh;

    public DownloadCommonDataRequest(long transactionId, MessageLoopThread recipient, String url, boolean forceRefresh) {
        super(transactionId, recipient, MessageType.downloadCommonData_request);
        this.url = url;
        this.forceRefresh = forceRefresh;

    }

    /**
     * Uses a get prefix rather than is, so callers must call getForceRefresh.
     */
    public boolean getForceRefresh() {
        return forceRefresh;
    }

    public String getUrl() {
        return url;
    }
}
