/*
 * Builds a pool of VerifySignatureThread workers sized from the settings' thread count. The
 * private constructor forces creation through create(), and the pool's createEntity callback
 * produces each worker through createVerifyThread.
 */
package signverify;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.VerifySignatureRunEntitySettings;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

public class VerifySignatureThreadFactory extends EntityPool {
    private VerifySignatureThreadFactory(MessageDispatcher dispatcher) {
        super(dispatcher, VerifySignatureThreadFactory.class);
    }

    protected VerifySignatureThread createVerifyThread(MessageDispatcher dispatcher) {
        return new VerifySignatureThread(dispatcher);
    }

    public static VerifySignatureThreadFactory create(MessageDispatcher dispatcher, VerifySignatureRunEntitySettings communicationSettings) {
        // The cast requires createEntities to return an instance of this factory; any other type
        // raises ClassCastException.
        return (VerifySignatureThreadFactory) new VerifySignatureThreadFactory(dispatcher).createEntities(communicationSettings.getThreadCount(), dispatcher);
    }

    /**
     * Called by the pool for each worker; delegates to createVerifyThread, which returns a new
     * thread bound to the given dispatcher.
     */
    @Override
    protected EntityThread createEntity(MessageDispatcher dispatcher) {
        return createVerifyThread(dispatcher);
    }
}
