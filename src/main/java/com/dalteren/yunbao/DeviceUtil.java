/*
 * Collects device identifiers and screen metrics, and each method catches its own failures and
 * returns a fallback instead of throwing. The fallbacks are "" from the MAC lookups, "unknown"
 * from the ID methods when context is null, and an empty Rect from getScreenSize. getMacAddress
 * picks a source by API level and falls back to getWlanMac. getDeviceId joins the IMEI, Android
 * ID, serial and a build-derived UUID with '|' and hashes the result through getHashByString and
 * bytesToHex. All methods are static and share no state, so they can be called in any order.
 */
package com.dalteren.yunbao;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * @Description: 用于获取设备信息
 */
public class DeviceUtil
{
  /**
     * 获取wifi的mac地址
     */
  public static String getWlanMac()
  { 
     // Scans the interfaces but returns on the first one whose lower-cased name is wlan0, so only
     // that interface's hardware address is ever formatted.
     try
     {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());  
        for (NetworkInterface intf : interfaces)
        {
            if (!intf.getName().toLowerCase().equals("wlan0"))
            {
                continue;
            }
            
            StringBuilder sb = new StringBuilder();
            byte[] mac = intf.getHardwareAddress();
            
            if (mac == null)
            {
               // A wlan0 without a readable hardware address yields "" at once, without falling
               // through to the final return.
               return "";
            }
            
            for (byte b : mac)
            {
               // Each byte becomes two uppercase hex digits plus a colon; for example, bytes 0x0A
               // and 0xFF give "0A:FF:" before the trailing colon is cut.
               sb.append(String.format("%02X:", b));
            }

            if (!TextUtils.isEmpty(sb))
            {
                // Removes the colon left by the last loop pass, turning "0A:FF:" into "0A:FF"; the
                // guard skips this for a zero-length address.
                sb.deleteCharAt(sb.length() - 1);
            }
            
           return sb.toString();   
        }   
    }
    catch (Exception e)
    {
        e.printStackTrace(); 
    }
    
    // Reached when no interface is named wlan0 or when enumeration threw.
    return ""; 
}

    /**
     * 获取mac
     */
    public static String getMacAddress(Context context)
    {
        // Starts as "" so that early returns without a found address give an empty string.
        String mac = "";

        // Below API 23 the address comes from WifiManager, and this branch always returns, even
        // with an empty result, so getWlanMac is never tried there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if (null == context)
            {
                Logger.e(true, "DeviceUtil", "getMacDefault context is null");
                return mac;
            }

            try
            {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info;
                info = wifiMgr.getConnectionInfo();

                if (null != info)
                {
                    // If this is null or empty, the upper-casing below is skipped and that value
                    // is returned as is, so this branch can return null.
                    mac = info.getMacAddress();
                    if (!TextUtils.isEmpty(mac))
                    {
                        // Locale.ENGLISH keeps the hex letter case mapping independent of the
                        // device locale.
                        mac = mac.toUpperCase(Locale.ENGLISH);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return mac;
        }

        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
           
            // Runs only on API 23: it reads the first line of the eth0 sysfs address file through
            // a shell cat, and an empty result falls through to getWlanMac.
            try
            {
                String macSerial = "";
                
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);

                // Stops after the first non-null line or at the end of the stream, so only the
                // first line is ever used.
                for (; null != macSerial;)
                {
                    macSerial = input.readLine();
                    if (macSerial != null)
                    {
                        mac = macSerial.trim();// 去空格
                        break;
                    }
                }
                input.close();
                pp.destroy();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            if(!TextUtils.isEmpty(mac))
            {
                return mac;
            }
        }

        // Reached on API 24 and above, and on API 23 when eth0 gave nothing.
        mac = getWlanMac();
        
        return mac;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, with "unknown" substituted for a null context, a null
     * value or any exception, so callers never receive null.
     */
    public static String getAndroidId(Context context)
    {
        if (context == null)
        {
            Logger.e(true, "DeviceUtil", "getAndroidId context is null");
            return "unknown";
        }

        try
        {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null)
            {
                androidId = "unknown";
            }

            return androidId;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "unknown";
    }

    /**
     * Device category sent as osType in the request parameters.
     */
    public enum OsType
    {
        OS_TYPE_UNKNOWN,                   //	未知操作系统类型
        OS_TYPE_ANDROID,                   //	安卓操作系统
        OS_TYPE_ANDROID_PAD,
        ;

        /**
         * Maps UNKNOWN to 0, ANDROID to 1 and ANDROID_PAD to 3; a null argument also reaches the
         * else branch and gives 0.
         */
        public static int intValue(OsType type)
        {
            if(type == OS_TYPE_UNKNOWN)
            {
                return 0;
            }
            else if(type == OS_TYPE_ANDROID)
            {
                return 1;
            }
            else if(type == OS_TYPE_ANDROID_PAD)
            {
                return 3;
            }
            else
            {
                return 0;
            }
        }
    }


    /**
     * Builds a string from up to four parts, each but the last followed by '|', and returns its
     * SHA-1 as 40 uppercase hex characters, or a random dashless UUID if hashing produced nothing.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            Logger.e(true, "DeviceUtil", "getDeviceId context is null");
            return "unknown";
        }
        StringBuilder deviceId = new StringBuilder();
        // 取Phone State 权限检查
        String imei = "unknown";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE granted, imei stays "unknown", and a null IMEI is also
            // replaced by "unknown".
            if (ActivityCompat
                    .checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                //imei
                imei = tm.getDeviceId();
                if (imei == null) {
                    imei = "unknown";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String androidId = getAndroidId(context);
        String serial = "unknown";
        try {
            serial = android.os.Build.SERIAL;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String uuid = "";
        try {
            // Appends eight single digits to the fixed prefix, each a build string's length mod
            // 10; for example, a BOARD of length 12 adds "2". If any of these fields is null, the
            // length call throws and uuid stays "".
            String m_szDevIDShort = "3883756"
                    + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10)
                    + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);
            //使用硬件信息拼凑出来的15位号码
            uuid = new UUID(m_szDevIDShort.hashCode(), android.os.Build.SERIAL.hashCode()).toString();
        } catch (Exception exception){
            exception.printStackTrace();
        }
        // Removing the four dashes leaves 32 hex characters; an empty uuid stays empty and is
        // skipped below.
        uuid = uuid.replace("-", "");

        // Because imei and androidId default to "unknown", these parts are normally present; a
        // part is dropped only if it is null or empty.
        if (imei != null && imei.length() > 0) {
            deviceId.append(imei);
            deviceId.append("|");

        }
        if (androidId != null && androidId.length() > 0) {
            deviceId.append(androidId);
            deviceId.append("|");
        }
        if (serial != null && serial.length() > 0) {
            deviceId.append(serial);
            deviceId.append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            // The UUID comes last and gets no separator; for example, IMEI unknown, Android ID a1
            // and serial s9 give "unknown|a1|s9|" followed by the 32-character UUID.
            deviceId.append(uuid);
        }
        // 对拼接的字符串做SHA1, 结果为大写16进制
        if (deviceId.length() > 0) {
            try {
                byte[] hash = getHashByString(deviceId.toString());
                String sha1 = bytesToHex(hash);
                // getHashByString returns an empty array on failure, which bytesToHex turns into
                // "", so control goes to the random fallback.
                if (sha1 != null && sha1.length() > 0) {
                    return sha1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A random value differs on every call, so this fallback gives no ID that stays the same
        // across calls.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes of content, or an empty array if the
     * digest or encoding is unavailable; callers detect failure by the zero length.
     */
    private static byte[] getHashByString(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(content.getBytes("utf-8"));
            return digest.digest();
        } catch (Exception e) {
        }
        return "".getBytes();
    }


    private static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff" instead
            // of a sign-extended int.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads values below 16 to two digits; for example, bytes 0x0A and 0xFF give "0AFF"
            // after upper-casing.
            if (hv.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 获取屏幕尺寸
     */
    public static Rect getScreenSize(Context context)
    {
        // An all-zero Rect is what callers get when context is null.
        Rect size = new Rect();

        if (context == null)
        {
            Logger.e(true, "DeviceUtil", "getScreenSize context is null");
            return size;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // getRectSize sets the rect to (0, 0, width, height) of the default display.
        display.getRectSize(size);        
        return size;
    }
    

}
