/*
 * Pool of CertificatePathService entities that share one settings object. create builds the pool
 * with the thread count from the settings, and createEntity supplies each entity through enqueue.
 * applySettings pushes new certificate-path settings to every existing entity.
 */
package app.certpath;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.CertificatePathRunEntitySettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.google.common.base.Function;

public class CertificatePathServiceManager extends EntityPool
{
    /**
     * Final: entities created later by createEntity still get the constructor's settings, even
     * after applySettings has run.
     */
    private final CertificatePathRunEntitySettings settings;

    private CertificatePathServiceManager( MessageDispatcher dispatcher, CertificatePathRunEntitySettings settings )
    {
        super( dispatcher, CertificatePathServiceManager.class );

        this.settings = settings;
    }

    protected CertificatePathService enqueue( MessageDispatcher dispatcher )
    {
        return new CertificatePathService( dispatcher, settings );
    }

    public static CertificatePathServiceManager create( MessageDispatcher dispatcher, CertificatePathRunEntitySettings settings )
    {
        // getThreadCount() must not be null; it sets how many entities createEntities builds, and
        // the cast relies on createEntities returning this manager.
        return ( CertificatePathServiceManager )new CertificatePathServiceManager( dispatcher, settings ).createEntities(
                settings.getThreadCount().intValue(), dispatcher );
    }

    public void applySettings( final QSignServiceSettings settings )
    {
        // The Guava Function returns Void, so the lambda returns null once the entity's settings
        // are replaced.
        forEachEntity( ( Function<CertificatePathService, Void> ) e -> {
            e.setSettings( settings.getCertificatePathRunEntitySettings() );
            return null;
        } );
    }

    @Override
    protected EntityThread createEntity( MessageDispatcher dispatcher )
    {
        return enqueue( dispatcher );
    }
}
