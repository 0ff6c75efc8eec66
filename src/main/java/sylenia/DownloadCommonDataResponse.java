/*
 * Reply from NetworkThread to a download request, carrying the downloaded bytes and the requested
 * URL. On failure the data is null and the code is UNABLE_TO_DOWNLOAD_DATA.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class DownloadCommonDataResponse extends ResponseMessage {

    private byte[] data;
    private String url;

    public DownloadCommonDataResponse(long transactionId, MessageLoopThread sender, byte[] data, String url, MessageCode code) {
        super(transactionId, sender, MessageType.downloadCommonData_response, code);
        this.data = data;
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
