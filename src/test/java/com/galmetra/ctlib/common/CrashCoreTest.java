/*
 * Tests CrashCore as the process-wide uncaught-exception handler, using real worker threads and
 * direct calls to uncaughtException. The first test relies on app startup having installed the
 * handler, and checks that a crash becomes one CrashInfo record that getCrashLog returns and then
 * clears. The second test re-inits with a recording handler as the previous one, then sorts
 * exceptions by their top stack frame and by thread.
 */
package com.galmetra.ctlib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmetra.ctlib.entry.CrashInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashCoreTest {

    /** BaseApp installs CrashCore; a crash in the app's code is written to a file, then read once. */
    @Test
    public void crashInAppCodeIsLoggedAndReadOnce() throws Exception {
        // Runs whatever the app posted to the main looper before the installed handler is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(CrashCore.instance(), Thread.getDefaultUncaughtExceptionHandler());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // join returns after the handler has run on the dead worker, so the log can be read at
        // once.
        worker.join();

        ArrayList<CrashInfo> logs = CrashCore.instance().getCrashLog();
        assertEquals(1, logs.size());
        assertEquals("crash", logs.get(0).getType());
        assertEquals(IllegalStateException.class.getName(), logs.get(0).getException());
        assertTrue(logs.get(0).getStack().contains("boom"));
        // A second read is empty: getCrashLog consumes what it returns.
        assertTrue(CrashCore.instance().getCrashLog().isEmpty());
    }

    /** Only exceptions whose top frame is in the filter package are logged; others, and main-thread ones, go to the previous handler. */
    @Test
    public void foreignCrashGoesToPreviousHandler() throws Exception {
        List<Throwable> forwarded = new ArrayList<>();
        // Set before init, so init keeps this lambda as the previous handler it forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        CrashCore.instance().init(RuntimeEnvironment.getApplication(), false, "com.galmetra");
        shadowOf(Looper.getMainLooper()).idle();

        RuntimeException foreign = new RuntimeException("lib");
        // The top frame is a java.util class, outside the com.galmetra filter, so this one is
        // forwarded.
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("java.util.Foo", "m", "Foo.java", 1)});
        RuntimeException own = new RuntimeException("own");
        Thread worker = new Thread(() -> {
            CrashCore.instance().uncaughtException(Thread.currentThread(), foreign);
            CrashCore.instance().uncaughtException(Thread.currentThread(), own);
        });
        worker.start();
        worker.join();

        assertEquals(1, forwarded.size());
        assertSame(foreign, forwarded.get(0));
        // The size check also consumes the log, leaving it empty for the main-thread case.
        assertEquals(1, CrashCore.instance().getCrashLog().size());

        // On the main thread a logged crash goes on too: its looper has ended.
        RuntimeException main = new RuntimeException("main");
        main.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.galmetra.Foo", "m", "Foo.java", 1)});
        // The test thread is the main looper thread, so this crash is both logged and forwarded;
        // the 1 below is this crash alone.
        CrashCore.instance().uncaughtException(Thread.currentThread(), main);
        assertEquals(2, forwarded.size());
        assertSame(main, forwarded.get(1));
        assertEquals(1, CrashCore.instance().getCrashLog().size());
    }
}
