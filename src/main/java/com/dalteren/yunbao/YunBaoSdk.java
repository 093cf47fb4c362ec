/*
 * Process-wide singleton that keeps the init values and one lazily created PluginController bound
 * to the current Activity. initApplication and initSetting store the ids and settings.
 * initActivity creates the controller once, handing it any listeners already set, and binds it to
 * each new Activity; the show methods call it first when there is no controller or the Activity
 * has changed. destroy tears the controller down, marks the user offline and forgets the Activity,
 * so the next show call builds a new controller.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dalteren.yunbao.plugin.OnPluginListener;
import com.dalteren.yunbao.plugin.OnTicketCheckListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云宝SDK入口: 保存初始化参数, 管理一个 PluginController
 */
public class YunBaoSdk {

    private static YunBaoSdk instance;

    private String appId;
    private String userId;
    private String channelId;
    private String adAppId;
    private String settings;

    private Activity activity;
    private PluginController pluginController;
    private OnPluginListener pluginListener;
    private OnTicketCheckListener ticketCheckListener;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized YunBaoSdk getInstance() {
        if (instance == null) {
            instance = new YunBaoSdk();
        }
        return instance;
    }

    public void initApplication(Application context, String appId, String secretId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    /**
     * settings: JSON, channel 为渠道号, ybAdId 为广告应用Id; 原样作为 attach 发给插件
     */
    public void initSetting(Context context, String settings) {
        // The raw string is kept even when parsing fails; channel and ad ids then keep their
        // earlier values.
        this.settings = settings;
        try {
            JSONObject json = new JSONObject(settings);
            // optString with a null fallback leaves the id null when the key is missing.
            channelId = json.optString("channel", null);
            adAppId = json.optString("ybAdId", null);
        } catch (JSONException e) {
            Logger.w(true, "YunBaoSdk", "initSetting error : " + e);
        }
    }

    public void initActivity(Activity activity) {
        this.activity = activity;
        // Listeners are copied only at creation; later changes reach the controller through the
        // setters.
        if (pluginController == null) {
            pluginController = new PluginController();
            pluginController.setOnPluginListener(pluginListener);
            pluginController.setOnTicketCheckListener(ticketCheckListener);
        }
        pluginController.setActivity(activity);
        // Marks the user online (1) for this Activity; destroy sends 0.
        SdkUtils.setOnline(activity, userId, 1);
    }

    public void showSuspendButton(Activity activity, int plugInId, int displayHeight) {
        // Activities are compared by identity, so any other Activity instance rebinds the
        // controller.
        if (pluginController == null || this.activity != activity) {
            initActivity(activity);
        }
        // The settings string is passed through unchanged, and is null if initSetting was never
        // called.
        pluginController.showSuspendButton(0, displayHeight, settings);
    }

    public void showPlugin(Activity activity, int plugInId) {
        if (pluginController == null || this.activity != activity) {
            initActivity(activity);
        }
        pluginController.showPlugin(plugInId);
    }

    public boolean closeCurPlugin() {
        // False when there is no controller or the controller had nothing to close.
        return pluginController != null && pluginController.handleBackPressed();
    }

    public void dismissSuspendButton() {
        if (pluginController != null) {
            pluginController.dismiss();
        }
    }

    public void destroy() {
        if (pluginController != null) {
            pluginController.destroy();
            pluginController = null;
        }
        // The offline report is sent only when an Activity was bound.
        if (activity != null) {
            SdkUtils.setOnline(activity, userId, 0);
            activity = null;
        }
    }

    public void setOnPluginListener(OnPluginListener listener) {
        pluginListener = listener;
        // The listener is stored for a controller created later and also pushed to the current
        // one.
        if (pluginController != null) {
            pluginController.setOnPluginListener(listener);
        }
    }

    public void setOnTicketCheckListener(OnTicketCheckListener listener) {
        ticketCheckListener = listener;
        if (pluginController != null) {
            pluginController.setOnTicketCheckListener(listener);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAdAppId() {
        return adAppId;
    }
}
