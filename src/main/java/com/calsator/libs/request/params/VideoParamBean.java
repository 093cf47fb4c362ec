/*
 * Gathers the same kind of device, screen, network, location and app snapshot as FlashParamsBean,
 * but for video ad requests, and writes it with capitalized key names. getInstance computes the
 * token first, then fills a new bean. postParam formats every field in a fixed order joined by
 * "&". Unlike the splash bean, getInstance sets the ad slot to the screen size and sends no serial
 * number or cell info. Device and OS types are strings, with OS type "1", and network type 1 is
 * renumbered.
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

public class VideoParamBean extends BaseParamBean {
    /**
     * The same empty-string fallback as the splash bean: these keys are sent with empty values
     * when a lookup fails.
     */
    public String ip = "";
    public String mac = "";
    public String imei = "";
    public String imsi = "";
    public String model = Build.MODEL;
    public String brand = Build.BRAND;
    public String manufacturer = Build.MANUFACTURER;
    /**
     * These are strings here but ints in FlashParamsBean; in the body, "1" prints the same as the
     * int 1.
     */
    public String deviceType = "1";
    public String osType = "1";
    public String osVersionName = Build.VERSION.RELEASE;
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Placeholders that getInstance replaces; the slot fields then copy the real screen size.
     */
    public int screenHeight = 1920;
    public int screenWidth = 1080;
    public int screenOrientation = 1;
    public int adslotHeight = 1920;
    public int adslotWidth = 1080;
    /**
     * Holds the value sent as NetworkType, which can differ from the type that networkName was
     * derived from.
     */
    public int networkType = 0;

    public String androidId;
    public double dip;
    public int dpi;
    public float screenInch;
    public int ppi;
    public String ua;
    public String latitude;
    public String longitude;
    public int locationType;
    public String oaid;

    public int operatorType = 3;
    public String operatorName;
    public String operatorNo;
    public String networkName;
    public String wifi;

    public String country;
    public String language;

    public int appVersionCode;
    public String appVersionName;
    public String appName;
    public String appPackageName;

    /**
     * There is no size argument, so the ad slot is always the full screen.
     */
    public static VideoParamBean getInstance(Context context, String appId, String appSecret) {
        String globalIp = SharedPrefs.getInstance().getString("s_ip_global");
        String mac = DeviceUtils.getMac(context);
        String imei = DeviceUtils.getImei(context);
        String imsi = DeviceUtils.getImsi(context);
        VideoParamBean bean = new VideoParamBean();
        // The token comes first, so id, apiToken and timestamp are set before the request manager
        // calls urlParams.
        bean.initToken(appId, appSecret);
        // A null or blank lookup keeps the "" default, so these four fields are not left null.
        bean.ip = isEmpty(globalIp) ? bean.ip : globalIp;
        bean.mac = isEmpty(mac) ? bean.mac : mac;
        bean.imei = isEmpty(imei) ? bean.imei : imei;
        bean.imsi = isEmpty(imsi) ? bean.imsi : imsi;

        bean.androidId = BaseParamBean.getString(DeviceUtils.getAndroidId(context));
        bean.dip = AppHelper.getDensity();
        bean.dpi = AppHelper.getDpi();
        bean.ppi = AppHelper.getPpi();
        bean.screenInch = AppHelper.getScreenInch();
        bean.screenWidth = AppHelper.getScreenWidth();
        bean.screenHeight = AppHelper.getScreenHeight();
        // ua goes through getString, so it is "" rather than null; it is later written unencoded.
        bean.ua = BaseParamBean.getString(DeviceUtils.getUserAgent(context));

        // Copied after the screen size is read, so a 1080x2340 screen gives AdslotWidth=1080 and
        // AdslotHeight=2340.
        bean.adslotWidth = bean.screenWidth;
        bean.adslotHeight = bean.screenHeight;
        bean.screenOrientation = DeviceUtils.getScreenOrientation(context);

        // getString turns a missing country or language into "", so both keys are always present.
        bean.country = BaseParamBean.getString(DeviceUtils.getCountry());
        bean.language = BaseParamBean.getString(DeviceUtils.getLanguage());

        bean.networkType = NetworkUtils.getNetworkType(context);
        // The name is derived before the renumbering below, so it reflects the original type 1
        // while NetworkType carries 100.
        bean.networkName = NetworkUtils.getNetworkName(bean.networkType);
        // 网络类型 1 在此接口中上报为 100
        if (bean.networkType == 1) {
            bean.networkType = 100;
        }

        bean.operatorName = getString(NetworkUtils.getOperatorName(context));
        // The type is derived from the name after getString, which is "" when the operator is
        // unknown.
        bean.operatorType = NetworkUtils.getOperatorType(bean.operatorName);
        bean.operatorNo = getString(NetworkUtils.getOperatorNo(context));

        // These skip getString, so a null result prints as "null".
        bean.latitude = DeviceUtils.getLatitude(context);
        bean.longitude = DeviceUtils.getLongitude();
        bean.locationType = SharedPrefs.getInstance().getInt("i_location_type");

        bean.appVersionCode = AppInfoUtils.getVersionCode(context);
        bean.appVersionName = AppInfoUtils.getVersionName(context);
        bean.appName = getString(AppInfoUtils.getAppName(context));
        bean.appPackageName = getString(context.getPackageName());

        bean.wifi = getString(NetworkUtils.getWifi(context));

        // getString turns a missing OAID into "", so the key is still sent.
        bean.oaid = getString(QYSdk.getOaid());
        return bean;
    }

    /**
     * Each pair is built first, then the pairs are joined in a fixed order. Only NetworkName,
     * OperatorName and AppName are URL-encoded; the rest are written as they are.
     */
    public String postParam() {
        String androidIDData = "AndroidId=" + this.androidId;
        String imeiData = "Imei=" + this.imei;
        String imsiData = "Imsi=" + this.imsi;
        String macData = "Mac=" + this.mac;
        String ipData = "IP=" + this.ip;
        String modelData = "Model=" + this.model;
        String brandData = "Brand=" + this.brand;
        String manufacturerData = "Manufacturer=" + this.manufacturer;
        String uaData = "Ua=" + this.ua;
        String osVersionMajorData = "OsVersionMajor=" + this.osVersionName;
        String osApiLevelData = "osApiLevel=" + this.sdkVersion;
        String deviceTypeData = "DeviceType=" + this.deviceType;
        String networkTypeData = "NetworkType=" + this.networkType;
        String networkNameData = "NetworkName=" + urlEncodeStr(this.networkName);
        String operatorTypeData = "OperatorType=" + this.operatorType;
        String operatorNoData = "OperatorNo=" + this.operatorNo;
        String operatorNameData = "OperatorName=" + urlEncodeStr(this.operatorName);
        String osTypeData = "OsType=" + this.osType;
        String adslotHeightData = "AdslotHeight=" + this.adslotHeight;
        String adslotWidthData = "AdslotWidth=" + this.adslotWidth;
        // AppVersionMajor and AppVersionName both carry appVersionName, so the same text is sent
        // twice.
        String appVersionMajorData = "AppVersionMajor=" + this.appVersionName;
        String screenHeightData = "ScreenHeight=" + this.screenHeight;
        String screenWidthData = "ScreenWidth=" + this.screenWidth;
        String screenOrientationData = "ScreenOrientation=" + this.screenOrientation;
        // ScreenPixelDensity carries the density factor dip, a double such as 2.75, while Dpi
        // carries the integer dpi.
        String screenPixelDensityData = "ScreenPixelDensity=" + this.dip;
        String dpiData = "Dpi=" + this.dpi;
        String ppiData = "Ppi=" + this.ppi;
        // Like osApiLevel and wifi, this key keeps a lowercase first letter, unlike the other
        // keys.
        String screenInchData = "screenInch=" + this.screenInch;
        String countryData = "Country=" + this.country;
        String languageData = "Language=" + this.language;
        String latitudeData = "Latitude=" + this.latitude;
        String longitudeData = "Longitude=" + this.longitude;
        String locationTypeData = "LocationType=" + this.locationType;
        String oaidData = "Oaid=" + this.oaid;
        String appPkgNameData = "AppPkgName=" + this.appPackageName;
        String appVersionNameData = "AppVersionName=" + this.appVersionName;
        String appVersionCodeData = "AppVersionCode=" + this.appVersionCode;
        String appNameData = "AppName=" + urlEncodeStr(this.appName);
        String wifiData = "wifi=" + this.wifi;
        StringBuilder sb = new StringBuilder();
        sb.append(androidIDData);
        sb.append("&");
        sb.append(imeiData);
        sb.append("&");
        sb.append(imsiData);
        sb.append("&");
        sb.append(macData);
        sb.append("&");
        sb.append(ipData);
        sb.append("&");
        sb.append(modelData);
        sb.append("&");
        sb.append(brandData);
        sb.append("&");
        sb.append(manufacturerData);
        sb.append("&");
        sb.append(uaData);
        sb.append("&");
        sb.append(osVersionMajorData);
        sb.append("&");
        sb.append(osApiLevelData);
        sb.append("&");
        sb.append(deviceTypeData);
        sb.append("&");
        sb.append(networkTypeData);
        sb.append("&");
        sb.append(networkNameData);
        sb.append("&");
        sb.append(operatorTypeData);
        sb.append("&");
        sb.append(operatorNoData);
        sb.append("&");
        sb.append(operatorNameData);
        sb.append("&");
        sb.append(osTypeData);
        sb.append("&");
        sb.append(adslotHeightData);
        sb.append("&");
        sb.append(adslotWidthData);
        sb.append("&");
        sb.append(appVersionMajorData);
        sb.append("&");
        sb.append(screenHeightData);
        sb.append("&");
        sb.append(screenWidthData);
        sb.append("&");
        sb.append(screenOrientationData);
        sb.append("&");
        sb.append(screenPixelDensityData);
        sb.append("&");
        sb.append(dpiData);
        sb.append("&");
        sb.append(ppiData);
        sb.append("&");
        sb.append(screenInchData);
        sb.append("&");
        sb.append(countryData);
        sb.append("&");
        sb.append(languageData);
        sb.append("&");
        sb.append(latitudeData);
        sb.append("&");
        sb.append(longitudeData);
        sb.append("&");
        sb.append(locationTypeData);
        sb.append("&");
        sb.append(oaidData);
        sb.append("&");
        sb.append(appPkgNameData);
        sb.append("&");
        sb.append(appVersionNameData);
        sb.append("&");
        sb.append(appVersionCodeData);
        sb.append("&");
        sb.append(appNameData);
        sb.append("&");
        sb.append(wifiData);
        // The result has no leading or trailing "&"; the last pair is wifi.
        return sb.toString();
    }
}
