/*
 * Checks that CTCoroutineScopeNew.instance runs IO jobs on daemon background threads and MAIN jobs
 * on the main looper thread, and that its IO threads are kept for reuse up to a limit of eight
 * idle ones. runOn submits one job and captures the thread it ran on. runTogether blocks n jobs on
 * a shared latch, so each one must hold its own thread until all have started.
 */
package com.galmetra.ctlib.common.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CTCoroutineScopeNewTest {

    /**
     * The main looper is idled before polling so that a job posted to it has run. An IO job adds
     * its thread from the background, and poll waits up to 30 s, returning null on a timeout.
     */
    private static Thread runOn(Dispatcher dispatcher) throws InterruptedException {
        // Capacity 1 is enough because each call submits exactly one job.
        BlockingQueue<Thread> ran = new ArrayBlockingQueue<>(1);
        CTCoroutineScopeNew.instance.execute(dispatcher, () -> ran.add(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idle();
        return ran.poll(30, TimeUnit.SECONDS);
    }

    /** IO work runs on a background thread, MAIN work on the main thread. */
    @Test
    public void ioRunsInBackgroundMainOnMainThread() throws Exception {
        Thread io = runOn(Dispatcher.IO);
        assertNotSame(Looper.getMainLooper().getThread(), io);
        // Daemon threads do not keep the JVM alive once the tests end.
        assertTrue(io.isDaemon());
        assertSame(Looper.getMainLooper().getThread(), runOn(Dispatcher.MAIN));
    }

    /** A thread whose work is done is reused; at most 8 idle threads are kept, the rest quit. */
    @Test
    public void idleThreadsReusedUpToEight() throws Exception {
        List<Thread> first = runTogether(10);
        long deadline = System.currentTimeMillis() + 30_000;
        // Idle threads over the cap quit on their own, so this polls every 10 ms, for up to 30 s,
        // until no more than eight of the ten are alive. Ten alive means two must quit.
        while (first.stream().filter(Thread::isAlive).count() > 8 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(8, first.stream().filter(Thread::isAlive).count());

        // Ten blocked jobs again need ten threads: the eight survivors are reused and two are new.
        List<Thread> second = runTogether(10);
        assertEquals(8, second.stream().filter(first::contains).count());
    }

    /** Starts n jobs that all wait for each other, so each needs its own thread; returns those threads. */
    private static List<Thread> runTogether(int n) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(n);
        CountDownLatch release = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            CTCoroutineScopeNew.instance.execute(Dispatcher.IO, () -> {
                // Jobs add from different threads, and ArrayList is not thread-safe.
                synchronized (threads) {
                    threads.add(Thread.currentThread());
                }
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // If the pool could not run n jobs at once, this fails after 30 s instead of hanging.
        assertTrue(started.await(30, TimeUnit.SECONDS));
        release.countDown();
        return threads;
    }
}
