/*
 * Successful reply to a create-and-verify request, carrying one CertificatePathValidator per
 * certificate path found.
 */
package app.certpath;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import certificate.CertificateWrapper;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.List;

/**
 * Vytvorenie verifikovaneho certificatePath
 *
 */
public class CertificatePathVerifyResponse extends ResponseMessage
{
    private final CertificateWrapper certificate;

    private final List<CertificatePathValidator> certificatePaths;

    public CertificatePathVerifyResponse( long messageId, MessageLoopThread messageProcess, CertificateWrapper certificate, Date date,
            List<CertificatePathValidator> certificatePaths )
    {
        // The code is always OK, so this type never reports a failure itself.
        super( messageId, messageProcess, MessageType.createAndVerifyCertificatePath_response, MessageCode.OK );

        this.certificatePaths = certificatePaths;

        this.certificate = certificate;
    }

    public List<CertificatePathValidator> getCertificatePaths()
    {
        return certificatePaths;
    }
}
