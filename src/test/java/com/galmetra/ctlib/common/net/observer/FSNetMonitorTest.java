/*
 * Checks that FSNetMonitor turns connectivity broadcasts into NetAction callbacks and drops a
 * broadcast whose state equals the last one delivered. Each state is set on the shadow
 * ConnectivityManager as its active network, then broadcast. The actions the observer collected
 * are compared against the expected sequence.
 */
package com.galmetra.ctlib.common.net.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FSNetMonitorTest {

    /** Connectivity broadcasts reach observers, each state once until it changes. */
    @Test
    public void observersGetEachStateOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<FSNetObserver.NetAction> seen = new ArrayList<>();
        FSNetMonitor.getInstance().addObserver(new FSNetObserver() {
            @Override
            public void onNetChange(NetAction action) {
                seen.add(action);
            }
        });

        // The monitor is a singleton that may still hold an earlier state, so the test starts from
        // no network and discards whatever that produced.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(context);
        seen.clear();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(context);
        // The same Wi-Fi state twice: the second broadcast must add nothing.
        broadcast(context);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(context);
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(context);

        // The steps were Wi-Fi, Wi-Fi again (dropped), mobile, then none, which gives exactly 3
        // actions.
        assertEquals(3, seen.size());
        assertTrue(seen.get(0).isWifi());
        assertTrue(seen.get(1).isAvailable());
        assertFalse(seen.get(1).isWifi());
        assertFalse(seen.get(2).isAvailable());
    }

    /**
     * Idling the main looper makes the receiver's handling finish before the test reads the
     * actions.
     */
    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
