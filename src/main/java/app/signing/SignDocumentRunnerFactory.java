/*
 * Pool of SignDocumentRunner threads that all share one settings object. The constructor is
 * private. create builds the pool, asks createEntities for as many entities as the settings'
 * thread count, and returns the pool.
 */
package app.signing;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignDocumentRunEntitySettings;

public class SignDocumentRunnerFactory extends EntityPool {

    private final SignDocumentRunEntitySettings settings;

    private SignDocumentRunnerFactory(MessageDispatcher dispatcher, SignDocumentRunEntitySettings settings) {
        super(dispatcher, SignDocumentRunnerFactory.class);
        this.settings = settings;
    }

    protected SignDocumentRunner createRunner(MessageDispatcher dispatcher) {
        return new SignDocumentRunner(dispatcher, settings);
    }

    public static SignDocumentRunnerFactory create(MessageDispatcher dispatcher, SignDocumentRunEntitySettings settings) {
        // The cast relies on createEntities returning this pool instance; a null thread count
        // fails with NullPointerException on intValue.
        return (SignDocumentRunnerFactory) new SignDocumentRunnerFactory(dispatcher, settings)
                .createEntities(settings.getThreadCount().intValue(), dispatcher);
    }

    @Override
    protected EntityThread createEntity(MessageDispatcher dispatcher) {
        return createRunner(dispatcher);
    }

}
