/*
 * Reads connectivity and SIM details from the system services and maps them to the small integer
 * codes in the class comment. getNetworkType classifies the active connection, getNetworkName
 * turns a code back into a label, getOperatorType classifies an operator name such as the one
 * getOperatorName returns, and getWifi asks getNetworkType whether to read an SSID at all. A
 * missing system service or no active network counts as unknown, 0 or "".
 */
package com.calsator.libs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network and carrier figures. Network types: 0 unknown, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G.
 * Operator types: 0 China Mobile, 1 China Unicom, 2 China Telecom, 3 other.
 */
@SuppressLint("MissingPermission")
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable or no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A missing or unconnected network gives 0 before any type is looked at.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wifi is checked before the mobile subtypes, so a wifi connection never reaches the
        // switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // The mobile subtype picks the generation: for example, LTE gives 4 and HSPAP gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                // Any subtype not listed, NETWORK_TYPE_UNKNOWN included, gives 0.
                return 0;
        }
    }

    /**
     * Reverses the codes of getNetworkType: 4 gives "4G", while 0 and any unlisted code give
     * "unknown".
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case 1:
                return "wifi";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 5:
                return "5G";
            default:
                return "unknown";
        }
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An unavailable telephony service gives "".
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static int getOperatorType(String operatorName) {
        if (StringUtils.isEmpty(operatorName)) {
            // A null or blank name counts as 3, the same as a name that matches nothing.
            return 3;
        }
        // Lower-casing first lets the Latin words match in any case; the checks run in order, so a
        // name holding both "mobile" and "telecom" gives 0.
        String name = operatorName.toLowerCase();
        if (name.contains("移动") || name.contains("mobile") || name.contains("cmcc")) {
            return 0;
        }
        if (name.contains("联通") || name.contains("unicom")) {
            return 1;
        }
        if (name.contains("电信") || name.contains("telecom")) {
            return 2;
        }
        return 3;
    }

    /** MCC and MNC, e.g. "46000". */
    public static String getOperatorNo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    /** SSID of the wifi in use; "" when not on wifi. */
    public static String getWifi(Context context) {
        // Only a connected wifi network, type 1, gets as far as the SSID lookup.
        if (getNetworkType(context) != 1) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The SSID comes back wrapped in double quotes, so "\"Office\"" becomes Office.
        return info == null ? "" : String.valueOf(info.getSSID()).replace("\"", "");
    }
}
