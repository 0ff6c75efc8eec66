/*
 * Package-private input message for CertificatePathProcess2: the certificate to chain, the
 * validation date, an optional certificate store and the allowMissing flag.
 */
package app.certpath;

import app.certificate.Finder;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import certificate.CertificateWrapper;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

/**
 * Request vytvorenie certificate path
 *
 */
class CreateCertificatePathRequest extends ProcessMessage
{
    public CreateCertificatePathRequest( MessageLoopThread messageProcess, CertificateWrapper certificate, Date date,
            Finder<CertificateWrapper> certificateStore, boolean allowMissing )
    {
        // No message id is passed here; CertificatePathService reads one through getMessageId when
        // it creates the process.
        super( messageProcess, MessageType.createCertificatePath_request );

        this.certificate = certificate;

        this.date = date;

        this.certificateStore = certificateStore;

        this.allowMissing = allowMissing;
    }

    private final CertificateWrapper certificate;

    private final Date date;

    /**
     * Null means the process goes straight to the database, unless allowMissing is set, in which
     * case the process ends with an error.
     */
    private Finder<CertificateWrapper> certificateStore = null;

    /**
     * When true, an issuer missing from the store ends the process with an error instead of
     * starting a database search.
     */
    private boolean allowMissing = false;

    public CertificateWrapper getCertificate()
    {
        return certificate;
    }

    public Date getDate()
    {
        return date;
    }

    public Finder<CertificateWrapper> getCertificateStore()
    {
        return certificateStore;
    }

    public boolean isAllowMissing()
    {
        return allowMissing;
    }
}
