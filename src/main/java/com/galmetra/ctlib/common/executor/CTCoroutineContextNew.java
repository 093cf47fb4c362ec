/*
 * The contract for posting runnables to the main thread or a background handler thread chosen by
 * Dispatcher: at once, at a given time or after a delay. Each call returns a JobNew handle.
 */
package com.galmetra.ctlib.common.executor;

import com.galmetra.ctlib.common.executor.handler.IHandlerThread;

public interface CTCoroutineContextNew {

    JobNew execute(Dispatcher dispatcher, Runnable runnable);

    JobNew executeJobs(Dispatcher dispatcher, Runnable... jobs);

    JobNew executeTime(Dispatcher dispatcher, Runnable runnable, long time);

    JobNew executeDelay(Dispatcher dispatcher, Runnable runnable, long delay);

    IHandlerThread getThreadHandler(Dispatcher dispatcher);

    void cancel();
}
