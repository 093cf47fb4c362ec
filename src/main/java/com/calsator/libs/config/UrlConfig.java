package com.calsator.libs.config;

import com.calsator.libs.QYSdk;
import com.galmetra.ctsdk.R;

/**
 * Addresses of the ad server, read from the settings (string resources qy_url_*).
 */
public class UrlConfig {

    public static String initUrl = setting(R.string.qy_url_init);
    public static String flashUrl = setting(R.string.qy_url_flash);
    public static String videoUrl = setting(R.string.qy_url_video);
    /** The failing request's id is appended. */
    public static String loadErrorUrl = setting(R.string.qy_url_load_error);
    /** The timed-out request's id is appended. */
    public static String loadTimeoutUrl = setting(R.string.qy_url_load_timeout);

    private static String setting(int id) {
        return QYSdk.getAppContext().getString(id);
    }
}
