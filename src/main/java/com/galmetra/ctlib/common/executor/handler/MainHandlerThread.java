/*
 * Wraps a Handler on the main Looper behind IHandlerThread, so jobs for the main thread go through
 * the same calls as jobs for background threads.
 */
package com.galmetra.ctlib.common.executor.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread seen as an IHandlerThread: shared, never idle-pooled, never quit.
 */
public class MainHandlerThread implements IHandlerThread {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IHandlerThread execute(Runnable runnable, long delay) {
        // The delay is in milliseconds; a delay of 0 still posts to the end of the main queue
        // instead of running inline.
        mHandler.postDelayed(runnable, delay);
        return this;
    }

    @Override
    public void removeJob(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * JobNew still calls this after every main-thread job, and it does nothing.
     */
    @Override
    public void onJobComplete() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void setOnIdleListener(OnIdleListener idleListener) {
    }

    @Override
    public Handler getThreadHandler() {
        return mHandler;
    }

    @Override
    public boolean quit() {
        // Returns false and leaves the main Looper running, because quitting it would stop the
        // app's UI thread.
        return false;
    }
}
