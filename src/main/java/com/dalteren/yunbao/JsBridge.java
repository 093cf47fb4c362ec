/*
 * Provides the methods a plugin web page calls through the JavaScript interface, and routes each
 * one to the PluginView stored under "pluginView" in the shared preload JSON. Every call except
 * canAfford is posted to the main thread and looks up the view when it runs; a call that comes
 * before loadPage has stored the view is logged and dropped. Reward calls parse their JSON into a
 * Reward and pass it on with the plugin id. canAfford runs on the thread the WebView calls it on
 * and returns its answer straight to the page.
 */
package com.dalteren.yunbao;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dalteren.yunbao.plugin.Reward;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件页面的 AndroidBridge: 奖励, 进入/退出游戏, 关闭, 道具检查
 * 页面显示后 (PluginView.loadPage) 才有接收的监听
 */
public class JsBridge {

    public String tag = "JsBridge";
    /**
     * The same preload JSONObject that PluginView.loadPage writes itself into.
     */
    public final JSONObject page;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(JSONObject page) {
        this.page = page;
    }

    private PluginView view(String call) {
        // opt returns null while the key is absent, which is the not-shown case logged below.
        PluginView view = (PluginView) page.opt("pluginView");
        if (view == null) {
            Logger.w(true, tag, call + " : plugin page is not shown");
        }
        return view;
    }

    private Reward reward(String json) {
        try {
            // Reward reads fields with opt getters, so only JSON that cannot be parsed at all
            // fails, which returns null and drops the call.
            return new Reward(new JSONObject(json));
        } catch (JSONException e) {
            Logger.w(true, tag, "reward error : " + json);
            return null;
        }
    }

    @JavascriptInterface
    public void getReward(final String json) {
        // Posting moves the work off the WebView's calling thread and onto the main thread, where
        // the listener runs.
        handler.post(() -> {
            PluginView view = view("getReward");
            Reward reward = reward(json);
            if (view != null && reward != null && view.pluginListener != null) {
                view.pluginListener.onGetReward(reward, view.getPluginId());
            }
        });
    }

    @JavascriptInterface
    public void getAdReward(final String json) {
        handler.post(() -> {
            PluginView view = view("getAdReward");
            Reward reward = reward(json);
            if (view != null && reward != null && view.pluginListener != null) {
                view.pluginListener.onGetAdReward(reward, view.getPluginId());
            }
        });
    }

    @JavascriptInterface
    public void cancelReward(final String json) {
        handler.post(() -> {
            PluginView view = view("cancelReward");
            Reward reward = reward(json);
            if (view != null && reward != null && view.pluginListener != null) {
                view.pluginListener.onCancelReward(reward, view.getPluginId());
            }
        });
    }

    @JavascriptInterface
    public void enterGame() {
        handler.post(() -> {
            PluginView view = view("enterGame");
            if (view != null && view.pluginListener != null) {
                view.pluginListener.onEnterGame(view.getPluginId());
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        handler.post(() -> {
            PluginView view = view("exitGame");
            if (view != null && view.pluginListener != null) {
                view.pluginListener.onExitGame(view.getPluginId());
            }
        });
    }

    @JavascriptInterface
    public void close() {
        handler.post(() -> {
            PluginView view = view("close");
            if (view != null) {
                // PluginView.close removes the page from the Activity and tells its
                // PluginViewListener.
                view.close();
            }
        });
    }

    @JavascriptInterface
    public int canAfford(String id, int value) {
        // Not posted, because the page waits for the int this call returns.
        PluginView view = view("canAfford");
        if (view == null || view.ticketCheckListener == null) {
            // The page receives 0 when no view is shown or no ticket listener is set.
            return 0;
        }
        return view.ticketCheckListener.canAfford(id, value);
    }

    @JavascriptInterface
    public void checkReceipt(final String orderId, final String ticketVal, final int totalVideoAd) {
        handler.post(() -> {
            PluginView view = view("checkReceipt");
            if (view != null && view.ticketCheckListener != null) {
                view.ticketCheckListener.checkReceipt(view.getPluginId(), orderId, ticketVal, totalVideoAd);
            }
        });
    }
}
