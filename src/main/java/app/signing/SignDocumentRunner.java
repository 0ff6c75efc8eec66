/*
 * Entity thread that starts a new process for each message passed to handleUnmatched. It chooses
 * the process class by message type, registers the process and routes the message to it. XAdES and
 * CMS formats use library process classes. PDF, ASiC-S and ASiC-E signing share
 * SignDocumentProcess, and PDF and ASiC-E digests share CalculateDigestDocumentProcess.
 * Unsupported types and construction failures are logged, not rethrown, so the message gets no
 * process.
 */
package app.signing;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageProcess;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignDocumentRunEntitySettings;
import com.brisarex.msgfw.qsignentity.signDocument.cms.CmsSignDocumentProcess;
import com.brisarex.msgfw.qsignentity.signDocument.cms.SignDocumentCmsProcess;
import com.brisarex.msgfw.qsignentity.signDocument.xml.CalculateDigestXadesEtsiProcess;
import com.brisarex.msgfw.qsignentity.signDocument.xml.CalculateDigestXadesSkProcess;
import com.brisarex.msgfw.qsignentity.signDocument.xml.SignDocumentXadesEtsiProcess;
import com.brisarex.msgfw.qsignentity.signDocument.xml.SignDocumentXadesSkProcess;
import com.brisarex.msgfw.qsignentity.signDocument.cms.CalculateDigestCmsProcess;

import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * Handles all messages for signing requests ... creates appropriate signing processes for different types of signing messages
 */
public class SignDocumentRunner extends EntityThread {
    private static final Logger log = Logger.getLogger(SignDocumentRunner.class.toString());
    /**
     * Settings given by the pool, the same instance for every runner it creates.
     */
    private final SignDocumentRunEntitySettings settings;

    public SignDocumentRunner(MessageDispatcher dispatcher, SignDocumentRunEntitySettings settings) {
        super(dispatcher, SignDocumentRunner.class);
        this.settings = settings;
    }

    @Override
    protected void handleUnmatched(Message msg) {
        MessageProcess process;
        try {
            switch (msg.getMessageType()) {
                case signDocumentXadesEtsi_request:
                    // The request's message id becomes the new process id.
                    process = new SignDocumentXadesEtsiProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case signDocumentXadesSk_request:
                    process = new SignDocumentXadesSkProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                // One class serves PDF, ASiC-S and ASiC-E signing; its own operations map accepts
                // each of these message types.
                case signDocumentPdf_request:
                    process = new SignDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case signDocumentCms_request:
                    process = new SignDocumentCmsProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case signDocumentCmsMime_request:
                    process = new CmsSignDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case signDocumentAsics_request:
                    process = new SignDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case signDocumentAsice_request:
                    process = new SignDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case calculateDigestXadesSk_request:
                    process = new CalculateDigestXadesSkProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case calculateDigestXadesEtsi_request:
                    process = new CalculateDigestXadesEtsiProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                // PDF and ASiC-E digests both use CalculateDigestDocumentProcess, which casts the
                // payload to the matching data class.
                case calculateDigestPdf_request:
                    process = new CalculateDigestDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case calculateDigestCms_request:
                    process = new CalculateDigestCmsProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                case calculateDigestAsice_request:
                    process = new CalculateDigestDocumentProcess(this, msg.getMessageId());
                    startProcess(process, msg);
                    break;
                default:
                    // Thrown inside the try, so it ends up in the SEVERE log below rather than
                    // leaving the thread.
                    throw new UnsupportedOperationException(SignDocumentRunner.class.toString() + " Unsupported message: " + msg.getMessageType());
            }
        } catch (Exception e) {
            // Failures are only logged, and no error reply is produced here.
            log.log(Level.SEVERE, "Error by process start", e);
        }
    }

    /**
     * Registration comes before routing, so the process is already registered when it receives its
     * first message.
     */
    private void startProcess(MessageProcess process, Message msg) {
        registerProcess(process);
        routeMessage(process, msg);
    }

    /**
     * Exposes the entity settings given at construction.
     */
    public SignDocumentRunEntitySettings getSettings() {
        return settings;
    }
}
