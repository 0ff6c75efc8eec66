/*
 * Reply from NetworkThread to an OCSP request, wrapping the responder's bytes in an OcspResponse.
 * After a failure the object is null and the code is UNABLE_TO_DOWNLOAD_DATA.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import ocsp.OcspResponse;

public class ObtainOcspResponse extends ResponseMessage {

    private final OcspResponse ocsp;

    public ObtainOcspResponse(long transactionId, MessageLoopThread sender, OcspResponse ocsp, MessageCode code) {
        super(transactionId, sender, MessageType.obtainOcsp_response, code);

        this.ocsp = ocsp;
    }

    public OcspResponse getOcsp() {
        return ocsp;
    }
}
