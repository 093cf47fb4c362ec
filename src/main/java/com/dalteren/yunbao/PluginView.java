/*
 * Shows a preloaded plugin WebView over an Activity on a semi-transparent black layer and closes
 * it again. loadPage takes the WebView from the preload JSON, writes this view back into it under
 * "pluginView" so JsBridge can reach its listeners, moves the WebView into a new layer and adds
 * the layer to the Activity content. close removes the layer and then tells pluginViewListener.
 * The plugin id is the h5Type from the plugin JSON.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalteren.yunbao.plugin.OnPluginListener;
import com.dalteren.yunbao.plugin.OnTicketCheckListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件窗口: 把预加载好的插件页面铺满当前 Activity, 返回键关闭
 */
public class PluginView {

    public static final int BACK_KEY = KeyEvent.KEYCODE_BACK;

    public interface PluginViewListener {
        void onPluginDismissed();

        void onSuspensionShown();

        void hideSuspension();
    }

    public String tag = "PluginView";
    public Activity activity;
    public JSONObject plugin;
    public OnPluginListener pluginListener;
    public OnTicketCheckListener ticketCheckListener;
    public PluginViewListener pluginViewListener;

    /**
     * Non-null only while the page is on screen, between loadPage and destroy.
     */
    public FrameLayout layer;
    public WebView webView;

    public PluginView(Activity activity, JSONObject config, JSONObject plugin, OnPluginListener listener) {
        this.activity = activity;
        this.plugin = plugin;
        this.pluginListener = listener;
    }

    public void setPluginViewListener(PluginViewListener listener) {
        pluginViewListener = listener;
    }

    public void setOnPluginListener(OnPluginListener listener) {
        pluginListener = listener;
    }

    public void setOnTicketCheckListener(OnTicketCheckListener listener) {
        ticketCheckListener = listener;
    }

    public int getPluginId() {
        return plugin.optInt("h5Type");
    }

    /**
     * preload: 预加载对象 (webView, jsInterfaceManager, url), 页面的 JsBridge 由此找到本窗口
     */
    public void loadPage(JSONObject preload) {
        // The preload must hold a WebView under "webView"; without one, the getParent call below
        // throws NullPointerException.
        webView = (WebView) preload.opt("webView");
        try {
            // Until this key is set, JsBridge drops every call from the page.
            preload.put("pluginView", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A View can have only one parent, so addView below would throw IllegalStateException if
        // the WebView were still attached elsewhere.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        layer = new FrameLayout(activity);
        // Black at alpha 0x99, about 60 percent opaque, shows behind the page.
        layer.setBackgroundColor(0x99000000);
        layer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.VISIBLE);
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 预加载失败时重新加载页面
        if (!preload.optBoolean("success", true)) {
            // success defaults to true, so a preload without the flag counts as loaded and is not
            // reloaded.
            webView.loadUrl(preload.optString("url"));
        }
        Logger.i(true, tag, "show plugin " + getPluginId());
    }

    public void handleKey(int key) {
        // Every key other than back is ignored.
        if (key == BACK_KEY) {
            close();
        }
    }

    public void close() {
        // The layer is removed before the listener runs, so the listener sees the plugin already
        // gone.
        destroy();
        if (pluginViewListener != null) {
            pluginViewListener.onPluginDismissed();
        }
    }

    /**
     * A second call does nothing because layer is null; the preload keeps its WebView and its
     * "pluginView" entry, so JsBridge still finds this view.
     */
    public void destroy() {
        if (layer != null) {
            layer.removeView(webView);
            if (layer.getParent() != null) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
            layer = null;
        }
    }
}
