package com.galmetra.ctlib.common.executor.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread that runs its own Looper. It counts the tasks posted to it and calls the idle listener
 * when the count drops back to zero.
 */
public class CTHandlerThread extends Thread implements IHandlerThread{

    private AtomicInteger taskCount;


    protected Handler mHandler;

    Looper mLooper;


    int mTid = -1;

    int mPriority;
    private OnIdleListener onIdleListener;

    private volatile boolean isRunning = false;


    /**
     * Allocate a new HandlerThread.
     *
     * @param name to be given to the thread
     */
    public CTHandlerThread(String name) {
        this(name, Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Constructs a HandlerThread.
     *
     * @param name     The name of the thread.
     * @param priority The priority to run the thread at. The value supplied must be from
     *                 {@link Process} and not from {@link Thread}.
     */
    public CTHandlerThread(String name, int priority) {
        super(name);
        this.mPriority = priority;
        taskCount = new AtomicInteger(0);
        // This has to happen before start() below, because setDaemon throws
        // IllegalThreadStateException on a started thread.
        setDaemon(true);
        start();

    }

    /**
     * Call back method that can be explicitly overridden if needed to execute some
     * setup before Looper loops.
     */
    protected void onLooperPrepared() {
    }

    @Override
    public void run() {
        mTid = Process.myTid();
        Looper.prepare();
        // Publishing the looper under the lock, and notifying, wakes any getLooper caller blocked
        // in wait().
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }
        // The priority is an android.os.Process value, applied from inside this thread.
        Process.setThreadPriority(mPriority);
        onLooperPrepared();
        Looper.loop();
        // Reached only after the looper quits. From then on, isRunning is false, so execute drops
        // new posts.
        isRunning = false;
        mLooper = null;
        mHandler = null;
        taskCount.set(0);
        mTid = -1;

    }

    public synchronized boolean isRunning() {
        return isRunning;
    }

    /**
     * This method returns the Looper associated with this thread. If this thread not been started
     * or for any reason is isAlive() returns false, this method will return null. If this thread
     * has been started, this method will block until the looper has been initialized.
     */
    private Looper getLooper() {
        // Returns null before start and after the loop has ended, rather than waiting.
        if (!isAlive() || !isRunning()) {
            return null;
        }

        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            // Waiting in a loop covers spurious wakeups; interrupts are ignored and the wait
            // continues.
            while (isAlive() && mLooper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return mLooper;
    }

    @Override
    public  synchronized IHandlerThread execute(Runnable runnable, long delay) {

        // Once the loop has ended, the runnable is dropped and nothing is counted.
        if (!isRunning())
            return this;
        //可能会造成卡顿，因为需要等待Looper创建完毕
        taskCount.getAndIncrement();
        getThreadHandler().postDelayed(runnable, delay);


        return this;
    }

    @Override
    public synchronized void removeJob(Runnable runnable) {

        // getAndDecrement returns the previous value, so 1 means this call brought the count to
        // zero.
        if (taskCount.getAndDecrement() == 1) {

            onIdle();
        }

        getThreadHandler().removeCallbacks(runnable);

    }

    @Override
    public synchronized void onJobComplete() {
        if (taskCount.getAndDecrement() == 1) {

            onIdle();
        }
    }


    @Override
    public synchronized void onIdle() {


        if (onIdleListener != null)
            onIdleListener.onIdle(this);
    }

    @Override
    public synchronized void setOnIdleListener(OnIdleListener idleListener) {

        this.onIdleListener = idleListener;
    }

    @Override
    public synchronized Handler getThreadHandler() {
        if (mHandler == null) {
            // The handler is created lazily and bound to this thread's looper, which can block
            // until run() has prepared it.
            mHandler = new Handler(getLooper());
        }

        return mHandler;
    }

    @Override
    public synchronized boolean quit() {

        if (!isRunning()) {
            return false;
        }


        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();

            return true;
        }
        return false;
    }



    public int getThreadId() {
        return mTid;
    }

    @Override
    public synchronized void start() {
        // Thread.start may run only once. The flag lets the constructor's call and any later call
        // share that single start.
        if (!isRunning()) {
            isRunning = true;
            super.start();
        }
    }
}
