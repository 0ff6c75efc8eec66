/*
 * Base class for signature-verification processes. It holds the requester, the response
 * transaction id and the validation report that subclasses fill in while handling messages. It
 * also offers a MIME lookup that falls back to "application/unknown" instead of failing.
 */
package signverify;

import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.verify3.VerifySignatureProcess;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.qsign.qsigncommons.Mimetypes;

public abstract class VerifyProcessBase extends MessageProcess {
    /**
     * VerifySignatureProcess sets this from the request's sender and enqueues its final response
     * here, so it must be set before startProcess runs.
     */
    protected MessageLoopThread owner = null;
    /**
     * VerifySignatureProcess overwrites this with the request's response transaction id and uses
     * it as the final response's id. Outgoing component requests are tagged with getProcessId()
     * instead.
     */
    protected long processId = 0;
    protected ValidationReport report = null;

    protected VerifyProcessBase(long processId, EntityThread owner) {
        super(processId, owner);
    }

    /**
     * Any Throwable from the lookup is logged together with the MIME text and swallowed, so the
     * caller gets a string back rather than an exception.
     */
    protected static String resolveMimetypeSafe(String mimetype) {
        try {
            return Mimetypes.resolveMimetype(mimetype);
        } catch (Throwable ex) {
            final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(VerifySignatureProcess.class);
            logger.error("Attachment has unknown mime type. " + mimetype, ex);
            return "application/unknown";
        }
    }

}
