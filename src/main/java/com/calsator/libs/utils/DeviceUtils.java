/*
 * Reads device identifiers, cell and locale details, and the stored location for ad requests. The
 * identifier getters first check the needed permission against this process's pid and uid, and
 * catch any exception from the system call, returning "" or zeros. The user agent is kept in a
 * static field after its first successful read.
 */
package com.calsator.libs.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * Device identifiers for the ad requests. Each one the device will not give (missing permission,
 * no radio) is "".
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtils {

    private static String userAgent;

    // Checks the permission against this process's pid and uid, so no Activity is needed.
    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi == null || wifi.getConnectionInfo() == null ? "" : String.valueOf(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            // The permission is checked first; API 26 and up use getImei, older releases
            // getDeviceId, and any exception from the call gives "".
            return granted(context, Manifest.permission.READ_PHONE_STATE) ? String.valueOf(Build.VERSION.SDK_INT >= 26 ? telephony(context).getImei() : telephony(context).getDeviceId()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return granted(context, Manifest.permission.READ_PHONE_STATE) ? String.valueOf(telephony(context).getSubscriberId()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerialNo(Context context) {
        try {
            // API 26 and up read the serial through Build.getSerial(); older releases use the
            // Build.SERIAL field.
            return granted(context, Manifest.permission.READ_PHONE_STATE) ? (Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 portrait, 2 landscape. */
    public static int getScreenOrientation(Context context) {
        // Any orientation other than landscape, undefined included, gives 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** [0] location area code, [1] cell id; 0 each when unknown. */
    public static int[] getCellInfo(Context context) {
        // A new int array starts as zeros, so every path that skips the lookup returns {0, 0}.
        int[] info = new int[2];
        try {
            // The instanceof check guards the cast below; a cell location of any other kind leaves
            // both entries 0.
            if (granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && telephony(context).getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) telephony(context).getCellLocation();
                info[0] = cell.getLac();
                info[1] = cell.getCid();
            }
        } catch (Exception e) {
            // Failures are only logged, and the array is still returned.
            AppLogger.log("DeviceUtils", "cell: " + e.getMessage());
        }
        return info;
    }

    /** The web view's user agent, read once. */
    public static String getUserAgent(Context context) {
        // The user agent is read only while the field is null; the fallback property lookup has ""
        // as its default, so after the first call the field is set and reused.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** As AppInitializer stored it; null when no location is known. */
    public static String getLatitude(Context context) {
        // SharedPrefs returns "" for a missing key, so an absent or blank value is turned into
        // null here.
        String value = SharedPrefs.getInstance().getString("s_latitude");
        return StringUtils.isEmpty(value) ? null : value;
    }

    public static String getLongitude() {
        String value = SharedPrefs.getInstance().getString("s_longitude");
        return StringUtils.isEmpty(value) ? null : value;
    }
}
