/*
 * A handler-backed thread for jobs. JobNew calls onJobComplete after each run, and an
 * OnIdleListener receives the thread when it reports idle.
 */
package com.galmetra.ctlib.common.executor.handler;

import android.os.Handler;

public interface IHandlerThread {

    IHandlerThread execute(Runnable runnable, long delay);

    void removeJob(Runnable runnable);

    void onJobComplete();

    void onIdle();

    void setOnIdleListener(OnIdleListener idleListener);

    Handler getThreadHandler();

    boolean quit();

    interface OnIdleListener {
        void onIdle(IHandlerThread thread);
    }
}
