/*
 * Successful reply to a create request, carrying every chain the process built, including
 * unfinished ones.
 */
package app.certpath;

import app.messaging.ResponseMessage;

import certificate.CertificateWrapper;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.List;

/**
 * Response novha vytvorene certificate path
 *
 */
class CreateCertificatePathResponse extends ResponseMessage
{
    private final CertificateWrapper certificate;

    private final List<CertificateChain> certificatePaths;

    public CreateCertificatePathResponse( long messageId, CertificateWrapper certificate, Date date, List<CertificateChain> certificatePaths )
    {
        // No message process is set, and the code is always OK.
        super( messageId, null, MessageType.createCertificatePath_response, MessageCode.OK );

        // Keeps the list reference as given; CertificatePathProcess2 passes its own
        // certificatePaths field.
        this.certificatePaths = certificatePaths;

        this.certificate = certificate;
    }

    public List<CertificateChain> getCertificatePaths()
    {
        return certificatePaths;
    }

}
