/*
 * Base type for pool workers; adds nothing to MessageLoopThread beyond the type EntityPool
 * balances over.
 */
package app.messaging;

import app.dispatch.MessageDispatcher;

public abstract class EntityThread extends MessageLoopThread {

    public EntityThread(MessageDispatcher dispatcher, Class cls) {
        super(dispatcher, cls);
    }

}
