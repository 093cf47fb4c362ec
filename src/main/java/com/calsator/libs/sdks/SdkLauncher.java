/*
 * Starts the SDK by storing the app key, installing the locally cached init config and then asking
 * the server for a fresh config. The initialized flag tells whether the last config passed to init
 * was non-null.
 */
package com.calsator.libs.sdks;

import android.app.Application;

import com.calsator.libs.cache.SdkInitCache;
import com.calsator.libs.request.ReportRequestManager;

public class SdkLauncher {

    /********************************************************
     *
     *                      属性定义
     *
     ********************************************************/

    public static boolean initialized;
    private static String appKey;

    public static String getAppKey() {
        return appKey;
    }

    /********************************************************
     *
     *                      功能函数
     *
     ********************************************************/

    public static synchronized void init(Application application, SdkInitBean bean) {

        if (bean == null) {
            // A null bean only clears the flag; any bean SdkInitManager already holds stays, but
            // selectBean refuses to pick while the flag is false.
            initialized=false;
        } else {
            SdkInitManager.getInstance().setInitBean(bean);
            initialized=true;
        }
    }

    public static void initWithAppKey(final Application application, String appKey) {
        SdkLauncher.appKey = appKey;
        // 本地缓存初始化
        init(application,SdkInitBean.parseJson(SdkInitCache.get(SdkInitCache.INIT_CONFIG_KEY)));
        ReportRequestManager.getInstance().requestSdkInit(appKey);
    }
}
