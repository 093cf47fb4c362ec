/*
 * Static helpers that read facts about the device from a Context: the display height in pixels,
 * and whether an active network is connected.
 */
package com.galmetra.ctlib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FSDevice {

    public static class Dev {
        public static int getScreeHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    public static class Network {
        public static NetworkInfo getCurrentActiveNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when the connectivity service is missing or no network is active.
            return cm == null ? null : cm.getActiveNetworkInfo();
        }

        public static boolean isAvailable(Context context) {
            NetworkInfo info = context == null ? null : getCurrentActiveNetwork(context);
            // The network must be both available and connected. A null context or no active
            // network gives false.
            return info != null && info.isAvailable() && info.isConnected();
        }
    }
}
