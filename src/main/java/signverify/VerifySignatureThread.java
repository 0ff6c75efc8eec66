/*
 * Worker thread that starts a new process for each incoming request it is given as unmatched. For
 * every supported message type it creates the matching process, registers it and routes the
 * message to it, and any other type is rejected with an exception. The request types include those
 * that VerifySignatureProcess sends to its components, and it waits for replies to each of them
 * (PDF, ZEP, ASiC-S, ASiC-E, XAdES, XDC). There are also CMS verification, certificate saving and
 * several timestamping requests.
 */
package signverify;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.quavirio.PdfSignatureVerifyProcess;
import app.process.tsa.CmsTimeStampProcess;
import app.process.tsa.PdfTimeStampProcess;
import app.process.tsa.TsaZepProcess;
import app.timestamp2.AsicETimestampProcess;
import app.timestamp2.AsicSTimestampProcess;
import app.timestamp2.CmsTimestampProcess;
import app.timestamp2.PdfTimestampProcess;
import app.timestamp2.XadesTimestampProcess;
import app.timestamp2.ZepTimestampProcess;
import fendatia.CmsSignatureVerifier;
import app.verify.timestamp.VerifySignerInfoTsProcess;
import app.verify.xdc.XdcVerifyProcess;
import app.verify2.SignatureVerifyProcess;
import app.branedex.CertificateSaveProcess;
import verify.asic.BelneNixProcess;
import verify.raw.RawVerifyProcess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifySignatureThread extends EntityThread {
    private static final Logger logger = LoggerFactory.getLogger(VerifySignatureThread.class);

    public VerifySignatureThread(MessageDispatcher dispatcher) {
        super(dispatcher, VerifySignatureThread.class);
    }

    /**
     * Each case constructs its process with this thread as owner and the message id as process id.
     * It calls registerProcess before routeMessage, so a new request type needs a case with the
     * same three steps.
     */
    @Override
    protected void handleUnmatched(Message msg) {
        switch (msg.getMessageType()) {
            // Target of the request VerifySignatureProcess sends for detached or external data.
            case verifyRaw_request: {
                final RawVerifyProcess process = new RawVerifyProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // Top-level entry point for container verification.
            case verifySignature_request: {
                final VerifySignatureProcess process = new VerifySignatureProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case verifySignaturePdf_request: {
                final PdfSignatureVerifyProcess process = new PdfSignatureVerifyProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // This is the ZEP component's process from another package, which shares its simple
            // name with the entry-point process above.
            case verifySignatureZep_request: {
                final app.verify3.VerifySignatureProcess process = new app.verify3.VerifySignatureProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // ASiC-S and ASiC-E processes share the simple name BelneNixProcess, and only the
            // package tells them apart.
            case verifySignatureASiCs_request: {
                final BelneNixProcess process = new BelneNixProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }
            case verifySignatureASiCe_request: {
                final app.belnenix.BelneNixProcess process = new app.belnenix.BelneNixProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case verifySignatureXades_request: {
                final SignatureVerifyProcess process = new SignatureVerifyProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // CMS verification uses a third class named VerifySignatureProcess, again told apart
            // by package.
            case verifySignatureCMS_request: {
                final app.verify.VerifySignatureProcess process = new app.verify.VerifySignatureProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case saveCertificateCMS_request: {
                final CertificateSaveProcess process = new CertificateSaveProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case verifySignerInfoCMS_request: {
                final CmsSignatureVerifier process = new CmsSignatureVerifier(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case verifySignerInfoTS_request: {
                final VerifySignerInfoTsProcess process = new VerifySignerInfoTsProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case verifyXdc_request: {
                final XdcVerifyProcess process = new XdcVerifyProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // AddTimestampProcess and AddArchiveTimestampProcess are not imported, so they resolve
            // from this package.
            case addTS_request: {
                final AddTimestampProcess process = new AddTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addTSA_request: {
                final AddArchiveTimestampProcess process = new AddArchiveTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            // PdfTimestampProcess here and PdfTimeStampProcess below differ only in the case of
            // one letter and come from different packages. The same holds for the two CMS
            // timestamp processes.
            case addSignTSPdf_request: {
                final PdfTimestampProcess process = new PdfTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignTSAPdf_request: {
                final PdfTimeStampProcess process = new PdfTimeStampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignTSXades_request: {
                final XadesTimestampProcess process = new XadesTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSCMS_request: {
                final CmsTimestampProcess process = new CmsTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSACMS_request: {
                final CmsTimeStampProcess process = new CmsTimeStampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSZep_request: {
                final ZepTimestampProcess process = new ZepTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSAZep_request: {
                final TsaZepProcess process = new TsaZepProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSASiCs_request: {
                final AsicSTimestampProcess process = new AsicSTimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            case addSignatureTSASiCe_request: {
                final AsicETimestampProcess process = new AsicETimestampProcess(this, msg.getMessageId());
                registerProcess(process);
                routeMessage(process, msg);
                break;
            }

            default:
                // The exception names the message type so that an unsupported request can be
                // identified in logs.
                throw new UnsupportedOperationException(msg.getMessageType() + " is not supported by VerifySignatureThread");
        }
    }

}
