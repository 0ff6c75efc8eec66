/*
 * Pool of NetworkThread workers, kept as a single static instance. getInstance builds the pool on
 * first use, or when the stored pool is no longer alive, and creates settings.getThreadCount()
 * threads that all start with the same settings. applySettings later pushes new network settings
 * to every thread in the pool.
 */
package sylenia;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.google.common.base.Function;

public class NetworkThreadFactory extends EntityPool {

    private final NetworkRunEntitySettings settings;
    private static NetworkThreadFactory instance;

    private NetworkThreadFactory(MessageDispatcher messageDispatcher, NetworkRunEntitySettings settings) {
        super(messageDispatcher, NetworkThreadFactory.class);

        this.settings = settings;
    }

    protected NetworkThread createNetworkThread(MessageDispatcher dispatcher) {
        return new NetworkThread(dispatcher, settings);
    }

    public static NetworkThreadFactory getInstance(MessageDispatcher messageDispatcher, NetworkRunEntitySettings settings) {
        if (instance == null || !instance.isAlive()) { // a restarted service core needs running network threads
            // While the stored pool is alive, later calls return it unchanged and ignore the
            // dispatcher and settings they pass.
            instance = (NetworkThreadFactory) new NetworkThreadFactory(messageDispatcher, settings)
                    .createEntities(settings.getThreadCount(), messageDispatcher);
        }

        return instance;
    }

    public void applySettings(QSignServiceSettings settings)
    {
        // The cast tells forEachEntity that each entity is a NetworkThread, and the Void return
        // type is why the lambda returns null.
        forEachEntity((Function<NetworkThread, Void>) entity -> {
            entity.setSettings(settings.getNetworkRunEntitySettings());
            return null;
        });
    }

    @Override
    protected EntityThread createEntity(MessageDispatcher dispatcher) {
        return createNetworkThread(dispatcher);
    }
}
