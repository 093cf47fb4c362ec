package com.calsator.libs.platform;

import android.content.Context;

import com.calsator.libs.QYSdk;
import com.calsator.libs.bean.BaseBean;
import com.calsator.libs.utils.DeviceUtils;
import com.calsator.libs.utils.StringUtils;

/**
 * Ads of a partner platform (bean.platform set) fill location and user agent macros of their
 * urls; Platform gathers that data before the click action.
 */
public class Platform {

    public static boolean isSupported(BaseBean bean) {
        return bean != null && !StringUtils.isEmpty(bean.platform);
    }

    /** A partner ad whose data is not gathered yet. */
    public static boolean needRequest(BaseBean bean) {
        return isSupported(bean) && StringUtils.isEmpty(bean.ua);
    }

    /**
     * onSkip when the device gives no user agent.
     */
    public static void request(BaseBean bean, PlatformListener listener) {
        Context context = QYSdk.getAppContext();
        String ua = DeviceUtils.getUserAgent(context);
        if (StringUtils.isEmpty(ua)) {
            listener.onSkip();
        } else {
            listener.onResult(DeviceUtils.getLatitude(context), DeviceUtils.getLongitude(), ua);
        }
    }

    public static <T extends BaseBean> T update(T bean, String lat, String lon, String ua) {
        bean.latitude = lat;
        bean.longitude = lon;
        bean.ua = ua;
        return bean;
    }
}
