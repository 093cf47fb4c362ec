/*
 * Collects a snapshot of device, screen, network, location and app details for a splash ad request
 * and formats it as a form body. getInstance computes the token first, then fills a new bean from
 * the platform and helper classes. postParams writes the fields as key=value pairs joined by "&".
 * When a lookup returns nothing, a field keeps its declared default.
 */
package com.calsator.libs.request.params;

import android.content.Context;
import android.os.Build;

import com.calsator.libs.QYSdk;
import com.calsator.libs.utils.AppHelper;
import com.calsator.libs.utils.AppInfoUtils;
import com.calsator.libs.utils.DeviceUtils;
import com.calsator.libs.utils.NetworkUtils;
import com.calsator.libs.utils.SharedPrefs;

public class FlashParamsBean extends BaseParamBean {

    /**
     * Because the defaults are empty strings, these four keys are still sent, with empty values,
     * when a lookup fails.
     */
    public String ip = "";
    public String mac = "";
    public String imei = "";
    public String imsi = "";
    /**
     * The Build constants are read when the bean is created, not when the body is written.
     */
    public String model = Build.MODEL;
    public String brand = Build.BRAND;
    public String manufacture = Build.MANUFACTURER;

    public String osVersionName = Build.VERSION.RELEASE;
    public int sdkVersion = Build.VERSION.SDK_INT;


    public String androidId;
    public String serialno;
    public double dip;

    public int dpi;
    public float screenInch;
    public int ppi;
    /**
     * getInstance overwrites these defaults with the helper's screen size.
     */
    public int sw = 1080;
    public int sh = 1920;
    public int screenOrientation = 1;
    public String ua;
    public String latitude;
    public String longitude;
    public int locationType;
    public int info_la;
    public int info_ci;

    public int operatorType = 3;
    public String operatorName;
    public String operatorNo;
    public int networkType;
    public String networkName;
    public String wifi;

    public String country;
    public String language;

    public int appVersionCode;
    public String appVersionName;
    public String appName;
    public String appPackageName;

    public int deviceType = 1;
    public int osType = 0;

    public int adsLotHeight = 0;
    public int adsLotWidth = 0;
    public String oaid;

    /**
     * A size of 0x0 makes postParams leave out the ad slot keys.
     */
    public static FlashParamsBean getInstance(Context context, String appId, String appSecret) {
        return getInstance(context, appId, appSecret, 0, 0);
    }

    public static FlashParamsBean getInstance(Context context, String appId, String appSecret, int adsLotWidth, int adsLotHeight) {
        // Reads the address stored by the global IP lookup; until that lookup succeeds, the ip
        // field stays "".
        String globalIp = SharedPrefs.getInstance().getString("s_ip_global");
        String mac = DeviceUtils.getMac(context);
        String imei = DeviceUtils.getImei(context);
        String imsi = DeviceUtils.getImsi(context);
        FlashParamsBean bean = new FlashParamsBean();
        // The token is computed before any device lookup, so its timestamp is taken at the start
        // of collection.
        bean.initToken(appId, appSecret);
        // isEmpty keeps the "" default for null or blank results, so getInstance never leaves ip,
        // mac, imei or imsi null.
        bean.ip = isEmpty(globalIp) ? bean.ip : globalIp;
        bean.mac = isEmpty(mac) ? bean.mac : mac;
        bean.imei = isEmpty(imei) ? bean.imei : imei;
        bean.imsi = isEmpty(imsi) ? bean.imsi : imsi;

        bean.androidId = getString(DeviceUtils.getAndroidId(context));
        bean.serialno = getString(DeviceUtils.getSerialNo(context));

        bean.dip = AppHelper.getDensity();
        bean.dpi = AppHelper.getDpi();
        bean.ppi = AppHelper.getPpi();
        bean.screenInch = AppHelper.getScreenInch();
        bean.sw = AppHelper.getScreenWidth();
        bean.sh = AppHelper.getScreenHeight();

        bean.screenOrientation = DeviceUtils.getScreenOrientation(context);

        // [0] = info_la, [1] = info_ci
        int[] info = DeviceUtils.getCellInfo(context);
        // The indexing assumes getCellInfo returns at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        bean.info_la = info[0];
        bean.info_ci = info[1];
        bean.ua = getString(DeviceUtils.getUserAgent(context));

        bean.appVersionCode = AppInfoUtils.getVersionCode(context);
        bean.appVersionName = AppInfoUtils.getVersionName(context);
        bean.appName = getString(AppInfoUtils.getAppName(context));
        bean.appPackageName = getString(context.getPackageName());

        bean.operatorName = getString(NetworkUtils.getOperatorName(context));
        // The type is derived from the name already passed through getString, so it sees "" rather
        // than null when the name is missing.
        bean.operatorType = NetworkUtils.getOperatorType(bean.operatorName);
        bean.operatorNo = getString(NetworkUtils.getOperatorNo(context));

        bean.networkType = NetworkUtils.getNetworkType(context);
        // The name is derived from the numeric type just read, not from a separate lookup.
        bean.networkName = NetworkUtils.getNetworkName(bean.networkType);

        bean.country = getString(DeviceUtils.getCountry());
        bean.language = getString(DeviceUtils.getLanguage());

        bean.adsLotHeight = adsLotHeight;
        bean.adsLotWidth = adsLotWidth;
        bean.oaid = getString(QYSdk.getOaid());
        // Latitude and longitude skip getString, so a null result is printed as "null" in the
        // body.
        bean.latitude = DeviceUtils.getLatitude(context);
        bean.longitude = DeviceUtils.getLongitude();
        // Read from shared preferences at build time, like the ip field.
        bean.locationType = SharedPrefs.getInstance().getInt("i_location_type");
        bean.wifi = getString(NetworkUtils.getWifi(context));

        return bean;
    }

    /**
     * Only appName, networkName and operatorName are URL-encoded; every other value, the user
     * agent included, is written as it is.
     */
    public String postParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("pkgName=" + this.appPackageName);
        builder.append("&");
        builder.append("versionName=" + this.appVersionName);
        builder.append("&");
        builder.append("versionCode=" + this.appVersionCode);
        builder.append("&");
        builder.append("appName=" + urlEncodeStr(this.appName));
        builder.append("&");
        builder.append("ip=" + this.ip);
        builder.append("&");
        builder.append("mac=" + this.mac);
        builder.append("&");
        builder.append("imei=" + this.imei);
        builder.append("&");
        builder.append("imsi=" + this.imsi);
        builder.append("&");
        builder.append("model=" + this.model);
        builder.append("&");
        builder.append("brand=" + this.brand);
        builder.append("&");
        // The key is "manufacturer" although the field is named manufacture.
        builder.append("manufacturer=" + this.manufacture);
        builder.append("&");
        builder.append("api_level=" + this.sdkVersion);
        builder.append("&");
        builder.append("osv=" + this.osVersionName);
        builder.append("&");
        builder.append("androidId=" + this.androidId);
        builder.append("&");
        builder.append("serialno=" + this.serialno);
        builder.append("&");
        builder.append("sw=" + this.sw);
        builder.append("&");
        builder.append("sh=" + this.sh);
        builder.append("&");
        builder.append("dip=" + this.dip);
        builder.append("&");
        builder.append("dpi=" + this.dpi);
        builder.append("&");
        builder.append("ppi=" + this.ppi);
        builder.append("&");
        builder.append("screenInch=" + this.screenInch);
        builder.append("&");
        builder.append("so=" + this.screenOrientation);
        builder.append("&");
        builder.append("net=" + this.networkType);
        builder.append("&");
        builder.append("networkName=" + urlEncodeStr(this.networkName));
        builder.append("&");
        builder.append("operatorType=" + this.operatorType);
        builder.append("&");
        builder.append("operatorName=" + urlEncodeStr(this.operatorName));
        builder.append("&");
        builder.append("operatorNo=" + this.operatorNo);
        builder.append("&");
        builder.append("info_la=" + this.info_la);
        builder.append("&");
        builder.append("info_ci=" + this.info_ci);
        builder.append("&");
        builder.append("ua=" + this.ua);
        builder.append("&");
        builder.append("deviceType=" + this.deviceType);
        builder.append("&");
        builder.append("osType=" + this.osType);
        builder.append("&");
        builder.append("country=" + this.country);
        builder.append("&");
        builder.append("language=" + this.language);

        // The slot keys are added only when both sides are positive; a 1080x0 slot, for example,
        // sends neither.
        if (adsLotWidth > 0 && adsLotHeight > 0) {
            builder.append("&");
            builder.append("adsLotHeight=" + adsLotHeight);
            builder.append("&");
            builder.append("adsLotWidth=" + adsLotWidth);
        }

        builder.append("&");
        builder.append("latitude=" + latitude);
        builder.append("&");
        builder.append("longitude=" + longitude);
        builder.append("&");
        builder.append("locationType=" + locationType);

        builder.append("&");
        builder.append("wifi=" + this.wifi);

        builder.append("&");
        // The keys here are camel case, such as "oaId", unlike the capitalized keys in
        // VideoParamBean.
        builder.append("oaId=" + this.oaid);

        return builder.toString();
    }
}
