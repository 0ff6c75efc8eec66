/*
 * Entity thread that starts processes for incoming interface requests. When a message matches no
 * running process, handleUnmatched checks its type. For each listed request type, the message
 * carries its own process, which is bound to this thread, registered and then handed the message.
 * Any other type is logged as severe and dropped.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.dispatch.MessageDispatcher;
import app.dispatch.ResultProvider;
import app.messaging.EntityThread;
import app.messaging.Message;

import java.util.logging.Level;
import java.util.logging.Logger;

public class QsignInterfaceProcessor extends EntityThread
{
    final Logger logger = Logger.getLogger(QsignInterfaceProcessor.class.getName());

    public QsignInterfaceProcessor(MessageDispatcher dispatcher)
    {
        super(dispatcher, QsignInterfaceProcessor.class);
    }

    @Override
    protected void handleUnmatched(Message msg)
    {
        switch(msg.getMessageType())
        {
            case insertCertificate_qseRequest:
            case insertCrl_qseRequest:
            case calculateDigest_qseRequest:
            case signHash_qseRequest:
            case completeInformation_qseRequest:
            case addSignatureTSA_qseRequest:
            case addSignatureTS_qseRequest:
            case signatureInfo_request:
            case getRelatedDocument_qseRequest:
            case documentPreview_qseRequest:
            case insertSignaturePolicy_qseRequest:
            case createCertificatePath_qseRequest:
            case verifySignature_qseRequest:
            case signDocument_qseRequest:
            case createContainer_qseRequest:
            case insertXsd_qseRequest:
            case insertXslt_qseRequest:
            case insertForm_qseRequest:
            case convertXmlToXmlDataContainer_request:
            {
                // Every listed message type must implement ResultProvider, because getResult
                // supplies the process the message belongs to; a type listed here that does not
                // would fail this cast.
                ResultProvider request = (ResultProvider)msg;
                request.getResult().setOwner(this);
                // Registering before routing means the process is already registered with this
                // thread when it handles its first message.
                registerProcess(request.getResult());

                routeMessage(request.getResult(), msg);
                break;
            }
            default:
                logger.log(Level.SEVERE, "Unsupported message: {0} for process: {1}", new Object[] {msg.getMessageType(), getClass().getSimpleName()});
        }
    }
}
