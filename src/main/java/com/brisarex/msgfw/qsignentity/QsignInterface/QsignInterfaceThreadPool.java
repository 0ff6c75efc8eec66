/*
 * Holds a single static pool of QsignInterfaceProcessor threads; initialize builds it with the
 * configured thread count, and takeMessage returns it.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignService;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

public class QsignInterfaceThreadPool extends EntityPool
{
    private static QsignInterfaceThreadPool instance = null;

    private QsignInterfaceThreadPool(MessageDispatcher dispatcher)
    {
        super(dispatcher, QsignInterfaceThreadPool.class);
    }

    protected QsignInterfaceProcessor enqueue(MessageDispatcher dispatcher)
    {
        return new QsignInterfaceProcessor(dispatcher);
    }

    public static QsignInterfaceThreadPool initialize(MessageDispatcher dispatcher, QSignService config)
    {
        // A new pool is built only when none exists or the current one is not alive; otherwise the
        // same instance is returned and config is ignored.
        if (instance == null || !instance.isAlive()) // a restarted service core needs running interface threads
            instance = (QsignInterfaceThreadPool)new QsignInterfaceThreadPool(dispatcher).
                    createEntities(config.getThreadCount().intValue(), dispatcher);
        return instance;
    }

    /**
     * Returns null until initialize has run.
     */
    public static QsignInterfaceThreadPool takeMessage()
    {
        return instance;
    }

    @Override
    protected EntityThread createEntity(MessageDispatcher dispatcher)
    {
        // Each entity the pool creates is a fresh QsignInterfaceProcessor on the given dispatcher.
        return enqueue(dispatcher);
    }
}
