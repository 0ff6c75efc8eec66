/*
 * Message-loop entity that starts a new process for each incoming certificate path request. Create
 * requests go to a CertificatePathProcess2; create-and-verify requests go to a
 * CertificatePathProcess, which also receives the current settings. Each process is registered
 * before the request is routed to it.
 */
package app.certpath;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.CertificatePathRunEntitySettings;

/**
 * Spracovanie requestov na vytvorenie / verifikaciu certificate path
 *
 */
public class CertificatePathService extends EntityThread
{
    /**
     * Not final: setSettings replaces the whole object, and processes created afterwards get the
     * new one.
     */
    private CertificatePathRunEntitySettings settings;

    public CertificatePathService( MessageDispatcher dispatcher, CertificatePathRunEntitySettings settings )
    {
        super( dispatcher, CertificatePathService.class );

        this.settings = settings;
    }

    /**
     * Holds no resources, so there is nothing to release on stop.
     */
    @Override
    public void onStop()
    {
    }

    @Override
    protected void handleUnmatched( Message message )
    {
        // Message types other than these two cases fall through the switch without any action.
        switch( message.getMessageType() )
        {
            case createCertificatePath_request:
            {
                CreateCertificatePathRequest createRequest = ( CreateCertificatePathRequest )message;

                CertificatePathProcess2 process = new CertificatePathProcess2( this, createRequest.getMessageId() );

                // The process is registered first, so it already belongs to this entity when it
                // receives the request.
                registerProcess( process );

                routeMessage( process, message );

                break;
            }

            case createAndVerifyCertificatePath_request:
            {
                CertificatePathVerifyRequest verifyRequest = ( CertificatePathVerifyRequest )message;

                CertificatePathProcess process = new CertificatePathProcess( this, verifyRequest.getMessageId(), settings );

                registerProcess( process );

                routeMessage( process, message );

                break;
            }
        }
    }

    public void setSettings( final CertificatePathRunEntitySettings settings_ )
    {
        this.settings = settings_;
    }
}
