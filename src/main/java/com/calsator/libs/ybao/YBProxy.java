/*
 * A lazily created singleton that forwards each call unchanged to the YunBaoSdk singleton. Its
 * listener setters take this package's abstract adapters, so plugin and ticket events pass through
 * their logging and order checks before reaching app code. Setup is split across initApplication
 * (app id, secret, user id), initActivity and initSetting; the shown code enforces no order among
 * them and leaves that to the SDK.
 */
package com.calsator.libs.ybao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dalteren.yunbao.YunBaoSdk;

/**
 * 代理包装类
 */

public class YBProxy {
    /**
     * Created on the first getInstance call and kept afterwards; the object holds no state of its
     * own.
     */
    private static YBProxy sInstance = null;

    private YBProxy(){

    }

    public static YBProxy getInstance() {
        if (sInstance == null) {
            sInstance = new YBProxy();
        }
        return sInstance;
    }

    /**
     * 关闭当前插件窗口
     */
    public boolean closeCurPlugin() {
        return YunBaoSdk.getInstance().closeCurPlugin();
    }

    /**
     * 释放云宝功能
     */
    public void destroy() {
        YunBaoSdk.getInstance().destroy();
    }

    /**
     * 隐藏悬浮球
     */
    public void dismissSuspendButton() {
        YunBaoSdk.getInstance().dismissSuspendButton();
    }

    /**
     * 获取用户Id
     */
    public String getUserId() {
        // This is the user id that YBAbstractOnTicketCheckListener sends when it verifies an
        // order.
        return YunBaoSdk.getInstance().getUserId();
    }

    /**
     * 在Activity中初始化云宝SDK
     */
    public void initActivity(Activity activity) {
        YunBaoSdk.getInstance().initActivity(activity);
    }

    /**
     * 在Application中初始化云宝SDK
     */
    public void initApplication(Application context, String appId, String secretId, String userId) {
        YunBaoSdk.getInstance().initApplication(context, appId, secretId, userId);
    }

    /**
     * 初始化设置
     */
    public void initSetting(Context context, String settings) {
        YunBaoSdk.getInstance().initSetting(context, settings);
    }

    /**
     * 设置功能插件回调接口
     */
    public void setOnPluginListener(YBAbstractOnPluginListener onPluginListener) {
        YunBaoSdk.getInstance().setOnPluginListener(onPluginListener);
    }

    /**
     * 设置道具验证接口
     */
    public void setOnTicketCheckListener(YBAbstractOnTicketCheckListener onTicketCheckListener) {
        YunBaoSdk.getInstance().setOnTicketCheckListener(onTicketCheckListener);
    }

    /**
     * 显示云宝功能窗口
     *
     * @param plugInId 插件Id
     */
    public void showPlugin(Activity activity, int plugInId) {
        YunBaoSdk.getInstance().showPlugin(activity, plugInId);
    }

    /**
     * 显示悬浮球
     */
    public void showSuspendButton(Activity activity, int plugInId, int displayHeight) {
        YunBaoSdk.getInstance().showSuspendButton(activity, plugInId, displayHeight);
    }

}
