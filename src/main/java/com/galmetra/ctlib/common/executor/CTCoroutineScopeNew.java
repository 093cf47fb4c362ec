/*
 * Sends Runnables to handler threads, each wrapped in a JobNew and posted with a delay. MAIN work
 * goes to one shared main handler. Other work reuses an idle worker or starts a new one, and that
 * worker is tracked as running. When a worker reports idle, it leaves the running queue and goes
 * back to the idle pool, or quits if the pool is full. The pools are static, so every instance
 * shares them.
 */
package com.galmetra.ctlib.common.executor;

import com.galmetra.ctlib.common.executor.handler.CTHandlerThread;
import com.galmetra.ctlib.common.executor.handler.IHandlerThread;
import com.galmetra.ctlib.common.executor.handler.MainHandlerThread;

import java.util.concurrent.LinkedBlockingQueue;

public class CTCoroutineScopeNew implements CTCoroutineContextNew, IHandlerThread.OnIdleListener {

    //作用域数据池，管理所有作用域下面的任务
    private static final LinkedBlockingQueue<IHandlerThread> runThreadPool = new LinkedBlockingQueue<>();


    //作用域线程池，管理所有空闲的线程
    private static final LinkedBlockingQueue<IHandlerThread> idleThreadPool = new LinkedBlockingQueue<>(8);


    private static final MainHandlerThread mainHandler = new MainHandlerThread();


    //是否取消
    private volatile boolean isCancel = false;


    /**
     * Each thread it creates registers this instance as its idle listener.
     */
    public static volatile CTCoroutineContextNew instance = new CTCoroutineScopeNew();


    /**
     * CTHandlerThread starts itself in its constructor, so the returned thread is already running.
     */
    private CTHandlerThread createThread() {
        CTHandlerThread thread = new CTHandlerThread("YLCoroutineScope");
        thread.setOnIdleListener(this);
        return thread;
    }

    @Override
    public JobNew execute(Dispatcher dispatcher, Runnable runnable) {

        IHandlerThread handlerThread = getThreadHandler(dispatcher);

        JobNew jn = new JobNew(dispatcher, runnable, handlerThread);

        // A delay of 0 posts the job to the handler queue at once.
        handlerThread.execute(jn, 0);

        return jn;

    }

    @Override
    public JobNew executeJobs(Dispatcher dispatcher, Runnable... jobs) {
        return null;
    }

    @Override
    public JobNew executeTime(Dispatcher dispatcher, Runnable runnable, long time) {


        IHandlerThread handlerThread = getThreadHandler(dispatcher);

        JobNew jn = new JobNew(dispatcher, runnable, handlerThread, time);

        // The same value is stored in the job and used as the post delay.
        handlerThread.execute(jn, time);


        return jn;

    }

    @Override
    public JobNew executeDelay(Dispatcher dispatcher, Runnable runnable, long delay) {
        IHandlerThread handlerThread = getThreadHandler(dispatcher);

        JobNew jn = new JobNew(dispatcher, runnable, handlerThread);
        handlerThread.execute(jn, delay);


        return jn;

    }


    /**
     * 跳转到线程
     */
    @Override
    public IHandlerThread getThreadHandler(Dispatcher dispatcher) {
        //如果是更新UI线程，直接返回主线程收集
        if (dispatcher == Dispatcher.MAIN)
            return mainHandler;

        IHandlerThread thread;
        // Another caller may drain the pool between isEmpty and poll, so poll can still return
        // null and the fallback below is needed.
        if (idleThreadPool.isEmpty()) {
            thread = createThread();

        } else {
            thread = idleThreadPool.poll();

            if (thread == null) {
                thread = createThread();

            }


        }

        // MAIN work returns earlier, so the shared main handler never enters this queue.
        runThreadPool.offer(thread);


        return thread;


    }


    /**
     * Only set here; nothing in this class reads the flag before running a job.
     */
    public synchronized void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public synchronized boolean isCancel() {
        return isCancel;
    }

    @Override
    public void cancel() {
        setCancel(true);
    }


    @Override
    public void onIdle(IHandlerThread thread) {

        //需要将当前runningThread 修改为空闲

        runThreadPool.remove(thread);
        // If eight idle threads are already pooled, this extra worker stops its looper.
        if (!idleThreadPool.offer(thread))
            thread.quit();


    }
}
