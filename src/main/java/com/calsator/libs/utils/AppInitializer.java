/*
 * Stores the device's last known location in SharedPrefs at SDK start-up, for DeviceUtils to read
 * back later. One shared instance keeps the Application it was first created with, and start() may
 * be called on it at any time.
 */
package com.calsator.libs.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

/**
 * Start-up work of the SDK: stores the device's last known location ("s_latitude",
 * "s_longitude", "i_location_type": 1 GPS, 2 network, 0 none) for the ad requests.
 */
public class AppInitializer {

    /**
     * volatile so that other threads see a fully built instance under the double-checked lock in
     * getInstance.
     */
    private static volatile AppInitializer instance;

    private final Application app;

    private AppInitializer(Application app) {
        this.app = app;
    }

    /**
     * Only the first call's Application is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static AppInitializer getInstance(Application app) {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer(app);
                }
            }
        }
        return instance;
    }

    /**
     * Without a location permission nothing is stored.
     */
    public void start() {
        // Either fine or coarse location is enough to go on; only when both are denied does the
        // method return.
        if (app.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && app.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            // GPS is tried first and the type becomes 2 before the network lookup, so the stored
            // type always names the provider that gave the location.
            int type = 1;
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                type = 2;
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // When neither provider has a location nothing is written, and values stored earlier
            // stay in place.
            if (location != null) {
                SharedPrefs prefs = SharedPrefs.getInstance();
                prefs.putString("s_latitude", String.valueOf(location.getLatitude()));
                prefs.putString("s_longitude", String.valueOf(location.getLongitude()));
                prefs.putInt("i_location_type", type);
            }
        } catch (SecurityException e) {
            // A SecurityException from the location service is logged, and nothing more is stored.
            AppLogger.log("AppInitializer", "location: " + e.getMessage());
        }
    }
}
