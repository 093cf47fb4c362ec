package com.galmetra.ctlib.common.executor;

import com.galmetra.ctlib.common.executor.handler.IHandlerThread;

/**
 * One task posted to a handler thread. When it has run, the thread is told, so that it can go
 * back to the idle pool once its last task is done.
 */
public class JobNew implements Runnable {

    private final Dispatcher dispatcher;
    private final Runnable runnable;
    private final IHandlerThread handlerThread;
    private final long time;

    public JobNew(Dispatcher dispatcher, Runnable runnable, IHandlerThread handlerThread) {
        this(dispatcher, runnable, handlerThread, 0);
    }

    public JobNew(Dispatcher dispatcher, Runnable runnable, IHandlerThread handlerThread, long time) {
        this.dispatcher = dispatcher;
        this.runnable = runnable;
        this.handlerThread = handlerThread;
        this.time = time;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            handlerThread.onJobComplete();
        }
    }
}
