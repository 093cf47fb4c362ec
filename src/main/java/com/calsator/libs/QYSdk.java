/*
 * Sets up a group of helper components, but only when running in the app's main process, where the
 * process name equals the package name. After setup, it records every created Activity in a shared
 * list so callers can fetch the newest one. The init overloads all funnel into the six-argument
 * form. That form stores the Application and OAID in static fields, starts the helpers and
 * registers lifecycle callbacks. getAppContext returns null until that main-process init has run.
 */
package com.calsator.libs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsator.libs.request.GlobalIpRequest;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.utils.AppInitializer;
import com.calsator.libs.utils.AppHelper;
import com.calsator.libs.utils.AppInfoUtils;
import com.calsator.libs.utils.StringUtils;
import com.calsator.libs.ybao.YBProxy;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QYSdk {
    private static Application mApp;
    /**
     * Each single call on this list is synchronized. Entries stay in creation order, so the tail
     * is the most recently created Activity that has not yet been destroyed.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());
    private static String mOaid;
    /**
     * Being volatile, a write on one thread is visible to others. This class only ever resets the
     * flag to false, when the Activity list becomes empty.
     */
    public static volatile boolean sInitNga = false;

    /**
     * 初始化SDK
     *
     * @param app        Application
     * @param platAppKey 平台的appkey
     */
    public static void init(Application app, String platAppKey) {
        // Passes a null OAID here and, through the next overload, empty YBProxy values.
        init(app, platAppKey, null);
    }

    /**
     * 初始化SDK
     *
     * @param app      Application
     * @param platAppKey 平台的appkey
     * @param oaid     用户的oaid
     */
    public static void init(Application app, String platAppKey, String oaid) {
        // An empty ybAppKey means the YBProxy branch in the full init is not taken.
        init(app, platAppKey, oaid, "", "", "");
    }

    /**
     * 初始化SDK
     *
     * @param app Application
     * @param platAppKey   平台的appkey
     * @param oaid        用户的oaid
     * @param ybAppKey    YBProxy的appkey
     * @param ybSecret    YBProxy的secret
     * @param ybExtra     YBProxy的扩展字段
     */
    public static void init(Application app, String platAppKey, String oaid, String ybAppKey, String ybSecret, String ybExtra) {
        String processName = AppInfoUtils.getCurrentProcessName(app.getApplicationContext());
        Log.i("init ", "currentProcessName is: "+processName);
        // In any other process of the same app, init returns without touching state, so mApp stays
        // null there and no Activity is ever tracked.
        if (TextUtils.equals(processName, app.getPackageName())) {
            mApp = app;
            mOaid = oaid;
            AppHelper.init(mApp);
            GlobalIpRequest.getInstance().requestCityIp();
            AppInitializer.getInstance(app).start();
            SdkLauncher.initWithAppKey(app, platAppKey);
            // register needs mApp set first, or it returns without adding callbacks. Calling init
            // twice in the main process registers a second set of callbacks, so each Activity
            // would be pushed twice.
            register();

            if (!TextUtils.isEmpty(ybAppKey)){
                YBProxy.getInstance().initApplication(app, ybAppKey, ybSecret, ybExtra);
            }
        }
    }

    public static String getOaid() {
        return mOaid;
    }

    public static void setOaid(String oaid) {
        // An empty value keeps the previously stored OAID.
        if(!StringUtils.isEmpty(oaid)){
            mOaid = oaid;
        }
    }

    /**
     * 获取AppContext
     *
     * @return app globle context
     */
    public static Application getAppContext() {
        return QYSdk.mApp;
    }

    /**
     * 得到当前栈顶Activity
     *
     * @return Activity
     */
    public static Activity getTopActivity() {
        // Returns null when nothing is tracked, for example before the first onActivityCreated.
        if (mActivitys == null || mActivitys.size() < 1) {
            return null;
        } else {
            return mActivitys.get(mActivitys.size() - 1);
        }
    }

    public static void popActivity(Activity activity) {
        // List.remove matches by equals and removes the first matching entry; an Activity that is
        // not in the list is ignored.
        mActivitys.remove(activity);
    }

    public static void pushActivity(Activity activity) {
        mActivitys.add(activity);
        Log.i("absApplication ", "activityList:size:" + mActivitys.size());
    }


    private static void register() {
        if (mApp==null) {
            return;
        }
        mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction are tracked, so the top entry is the newest living
                // Activity, not necessarily the one in the foreground.
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mActivitys == null || mActivitys.isEmpty()) {
                    return;
                }

                if (mActivitys.contains(activity)) {
                    popActivity(activity);
                }


                // Example: with two Activities tracked, destroying one leaves size 1 and the flag
                // keeps its value; destroying the second leaves size 0 and clears sInitNga.
                if (mActivitys != null && mActivitys.isEmpty()) {
                    sInitNga = false;
                }
            }

        });
    }


}
