/*
 * Message loop that owns a list of worker entity threads and forwards each message not matched to
 * a registered process to whichever entity currently reports the lowest load. Subclasses supply
 * createEntity and must call createEntities before unmatched messages arrive. Stopping the pool
 * shuts each entity down in turn, waiting for each to finish.
 */
package app.messaging;

import com.google.common.base.Function;
import app.dispatch.MessageDispatcher;
import java.util.LinkedList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EntityPool<T extends EntityThread> extends MessageLoopThread {

    private static final Logger log = LoggerFactory.getLogger(EntityPool.class);
    private LinkedList<T> entities = new LinkedList<>();

    protected EntityPool(MessageDispatcher dispatcher, Class cls) {
        super(dispatcher, cls);
    }

    protected abstract T createEntity(MessageDispatcher dispatcher);

    protected EntityPool<T> createEntities(int count, MessageDispatcher dispatcher) {
        entities = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            // push adds at the head, so the list order is the reverse of creation order.
            entities.push(createEntity(dispatcher));
        }
        return this;
    }

    @Override
    public void onStop() {
        log.debug("RunEntities onStop");
        for (MessageLoopThread th : entities) {
            try {
                th.shutdown();
            } catch (InterruptedException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        log.debug("RunEntities onStop end");
    }

    @Override
    protected void handleUnmatched(Message msg) {
        // Hand the message to the least loaded entity
        leastLoadedEntity().enqueue(msg);
    }

    private MessageLoopThread leastLoadedEntity() {
        // Starts from the head and keeps the first strict minimum, so ties go to the entity
        // nearest the head; an empty list makes getFirst throw NoSuchElementException.
        EntityThread selected = entities.getFirst();
        for (EntityThread th : entities) {
            if (th.getLoad() < selected.getLoad()) {
                selected = th;
            }
        }
        return selected;
    }

    protected void forEachEntity(Function<T, Void> f) {
        for (EntityThread th : entities) {
            f.apply((T) th);
        }
    }
}
