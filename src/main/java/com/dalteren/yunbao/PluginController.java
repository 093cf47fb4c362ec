/*
 * Drives an in-app plugin: it fetches a JSON config by HTTP POST, preloads one hidden WebView per
 * entry of the config's "list", and then either shows a floating suspension button or opens the
 * page of one plugin. showPlugin and showSuspendButton record what the caller wants in loadState
 * and call loadConfig, whose success callback posts MSG_CONFIG_LOADED so the remaining work runs
 * on the handler's thread. The handler preloads pages and then acts on loadState: the button path
 * goes through loadAnimIcon and loadResources, and the handler's MSG_ICONS_LOADED branch turns the
 * received Drawable array into a suspension controller. The loading flag stops overlapping
 * fetches, and dismiss destroys the preloaded WebViews and clears every flag so the next request
 * starts from a fresh config.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calsator.libs.ybao.http.YBHttpRequest;
import com.calsator.libs.ybao.http.YBHttpRequestListener;
import com.dalteren.yunbao.plugin.OnPluginListener;
import com.dalteren.yunbao.plugin.OnTicketCheckListener;
import com.dalteren.yunbao.plugin.SuspensionView;
import com.dalteren.yunbao.plugin.YbWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginController {

    public String tag = "PluginController";

    /**
     * Must be set through setActivity before showPlugin or showSuspendButton, because both pass it
     * to loadConfig, which casts it to Activity.
     */
    public Activity activity;

    /**
     * The "data" object of the last successful config response; it is read for "list", "vertical",
     * "maxRetryTimes", "animIcon", "sdkIcon" and "sdkBg", and stays null until a fetch succeeds.
     */
    public JSONObject config;

    //是否已经预加载
    public boolean webViewLoaded = false;

    //预加载对象
    public ArrayList<JSONObject> preloadObjects;

    //插件入口视图
    public SuspensionController suspensionController;

    //插件显示View
    public PluginView pluginView;

    //加载资源图标
    public JSONObject animIcon;
    /**
     * Chosen in loadAnimIcon: the light animation when the config has no animIcon, otherwise the
     * type that animIcon names.
     */
    public SuspensionView.AnimationType animType;
    /**
     * Package-private so that other classes in this package can post it; the handler casts msg.obj
     * to Drawable[].
     */
    static final int MSG_ICONS_LOADED = 1000;
    private static final int MSG_CONFIG_LOADED = 1001;
    private static final int MSG_REMOVE_PRELOADED_PAGE = 1002;
    /**
     * Caller-supplied string sent with the config request and URL-encoded into every preloaded
     * page URL.
     */
    public String attach;

    //插件是否已经关闭
    public boolean dismissed = false;
    /**
     * True from loadConfig until one of the end branches clears it; while it is set, the show
     * methods only update loadState, so the pending response acts on the latest request.
     */
    public boolean loading = false;

    /**
     * Default button position, passed on to the suspension controller, which prefers a cached
     * position.
     */
    public int suspensionX;
    public int suspensionY;

    /**
     * Matched against the "h5Type" of each list entry in showWebView.
     */
    public int pluginType;

    /**
     * Stored by loadConfig and used later by preloadWebViews to build request parameters and
     * WebViews.
     */
    public Context context;
    /**
     * A layout added to the activity once and kept GONE; preloaded WebViews are attached to it
     * while their pages load.
     */
    public RelativeLayout container;

    /**
     * A Handler built without a Looper binds to the thread that creates this controller, so
     * network callbacks reach the views only through these messages.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONFIG_LOADED:
                    // optInt yields 0 when "maxRetryTimes" is missing.
                    RetryConfig.getInstance().maxRetryTimes = config.optInt("maxRetryTimes");
                    // Preloading runs once per config; dismiss clears webViewLoaded, so the next
                    // config preloads again.
                    if (!webViewLoaded) {
                        preloadWebViews();
                    }
                    // loadState records why the config was fetched: showSuspendButton leaves
                    // SHOW_BTN, so its response continues in loadAnimIcon, which resets the state
                    // itself.
                    if (loadState == PluginLoadState.LOAD_STATE_SHOW_BTN) {
                        loadAnimIcon();
                        return;
                    } else if (loadState == PluginLoadState.LOAD_STATE_SHOW_WEBVIEW) {
                        // The state is cleared before the page is shown, so a later config reload
                        // does not reopen it.
                        loadState = PluginLoadState.LOAD_STATE_NOTHING;
                        showWebView();
                        return;
                    } else {
                        // No action was pending, so the load ends here.
                        loading = false;
                        return;
                    }

                // Posted 3000 ms after a preloaded page finishes loading; only the view is taken
                // out of the hidden container, and its entry in preloadObjects keeps the WebView
                // for later use. Any exception here is ignored.
                case MSG_REMOVE_PRELOADED_PAGE:
                    try {
                        WebView webView = (WebView) msg.obj;
                        container.removeView(webView);
                    } catch (Exception e) {

                    }
                    break;

                // msg.obj holds the loaded icons; the controller is built only if none exists and
                // the plugin was not dismissed, using the single-entry class for a one-entry list
                // and MultiSuspensionController otherwise.
                case MSG_ICONS_LOADED:
                    if (suspensionController == null && !dismissed) {
                        if (config.optJSONArray("list").length() == 1) {
                            suspensionController = new SuspensionController(activity, config, preloadObjects);
                        } else {
                            suspensionController = new MultiSuspensionController(activity, config, preloadObjects);
                        }
                    }

                    // Listeners and the auto-hide time are applied on every delivery, because they
                    // may have changed since the controller was built.
                    if (suspensionController != null) {
                        suspensionController.setOnTicketCheckListener(ticketCheckListener);
                        suspensionController.setAutoHideMillis(autoHideMillis);
                        suspensionController.setOnPluginListener(pluginListener);
                        suspensionController.showSuspension((Drawable[]) msg.obj, suspensionX, suspensionY, animType, animIcon);
                    }
                    // The button path ends here, whether or not a button was shown.
                    loading = false;
                    break;
            }

        }
    };
    /**
     * Passed to the suspension controller each time icons arrive; it stays 0 unless assigned from
     * outside.
     */
    public int autoHideMillis;
    public OnPluginListener pluginListener;
    public OnTicketCheckListener ticketCheckListener;
    /**
     * The action to run when the pending config arrives; LOAD_STATE_NOTHING means none.
     */
    public PluginLoadState loadState = PluginLoadState.LOAD_STATE_NOTHING;

    /**
     * Always records SHOW_WEBVIEW first, so a fetch already in flight opens the page when it
     * completes; without a fetch in flight it either shows the preloaded page now or starts a
     * fetch.
     */
    public void showPlugin(int pluginType) {
        dismissed = false;
        this.pluginType = pluginType;

        loadState = PluginLoadState.LOAD_STATE_SHOW_WEBVIEW;
        if (loading) {
            Logger.warn(true, tag, "showPlugin is loading data");
            return;
        }

        if (webViewLoaded) {
            loadState = PluginLoadState.LOAD_STATE_NOTHING;
            showWebView();
        } else {
            loadConfig(activity);
        }
    }

    /**
     * Stores the position and attach value, then works like showPlugin with SHOW_BTN; the
     * "show_yunbao" log is sent only when no fetch is in flight.
     */
    public void showSuspendButton(int x, int y, String attach) {
        dismissed = false;
        this.suspensionX = x;
        this.suspensionY = y;
        this.attach = attach;

        loadState = PluginLoadState.LOAD_STATE_SHOW_BTN;
        if (loading) {
            Logger.warn(true, tag, "showSuspendButton is loading data");
            return;
        }

        SdkUtils.reportLog(activity, "show_yunbao", null);
        if (webViewLoaded) {
            // With pages preloaded but no config, nothing runs and loadState stays SHOW_BTN.
            if (config != null) {
                loadAnimIcon();
            }
        } else {
            loadConfig(activity);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the hidden container on the first call only, sets loading, and posts the common
     * parameters plus attach; every failure branch of the callback clears loading, and only a
     * response with error 0, a data object and a non-empty list posts MSG_CONFIG_LOADED.
     */
    public void loadConfig(Context context) {
        if (container == null) {
            container = new RelativeLayout(context);
            container.setVisibility(View.GONE);
            ((Activity) context).addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        loading = true;
        this.context = context;
        // org.json removes a key when put is given a null value, so a null attach is simply left
        // out of the request.
        final JSONObject data = SdkUtils.buildCommonParams(context);
        try {
            data.put("attach", attach);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YBHttpRequest.post("http://plugin-host.example/plugin/config", data, new YBHttpRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A dismiss during the request drops the response; dismiss has already cleared
                // loading.
                if (dismissed) {
                    return;
                }

                if (json.optInt("error") == 0) {
                    try {
                        config = json.getJSONObject("data");
                        // getJSONObject throws JSONException rather than returning null for a
                        // missing key, so a missing "data" ends in the catch below.
                        if (config == null) {
                            loading = false;
                            Logger.warn(true, tag, "get plugin config error , settting data is null");
                            return;
                        }
                        // A missing "vertical" also throws and ends in the catch, which clears
                        // loading.
                        AppInfo.vertical = config.getInt("vertical");

                        if (config.optJSONArray("list").length() <= 0) {
                            loading = false;
                            Logger.warn(true, tag, "get plugin config error , pluginList is null");
                            return;
                        }
                        // Hands the rest of the work to the handler's thread.
                        handler.sendEmptyMessage(MSG_CONFIG_LOADED);
                    } catch (JSONException e) {
                        loading = false;
                        e.printStackTrace();
                    }
                } else {
                    loading = false;
                    Logger.warn(true, tag, "get plugin config error , errmsg : " + json.optString("errmsg"));
                }
            }

            @Override
            public void onException(Exception e) {
                loading = false;
                Logger.warn(true, tag, "get plugin config error , errmsg : " + e.toString());
            }
        });
    }

    /**
     * names[i] pairs with urls[i]; a ResourceLoader is started with this controller, the names and
     * the URLs.
     */
    public final void loadResources(String names[], String urls[]) {
        new ResourceLoader(this, names, urls).start();
    }

    //当activity back被点击时，调用
    public boolean handleBackPressed() {
        if (suspensionController != null) {
            if (suspensionController.handleBackPressed()) {
                return true;
            }
        }

        if (pluginView != null) {
            pluginView.handleKey(PluginView.BACK_KEY);
            return true;
        }

        return false;
    }

    /**
     * Destroys the plugin view opened by showWebView and makes the suspension button visible
     * again.
     */
    public final void resetViews() {
        if (pluginView != null) {
            pluginView.destroy();
            pluginView = null;
        }

        if (suspensionController != null) {
            suspensionController.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the name and URL lists for the button images, in the order the chosen animation type
     * expects. For a package animation whose imgList has 3 entries, both arrays have length 5:
     * pic1 and pic2 first, then suspension_anim_2_imgList_0 to _2. An unknown type or a missing
     * image array clears loading, and no button is shown.
     */
    public final void loadAnimIcon() {
        loadState = PluginLoadState.LOAD_STATE_NOTHING;

        try {
            // A missing "animIcon" throws and is caught here, which leads to the default animation
            // below when animIcon is null.
            animIcon = config.getJSONObject("animIcon");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (animIcon == null) {
            // The default animation loads two images; optString yields an empty URL for a missing
            // "sdkIcon" or "sdkBg".
            animType = SuspensionView.AnimationType.ANIM_TYPE_LIGHT_ANIM;
            loadResources(new String[]{"suspension_icon", "suspension_light"}, new String[]{config.optString("sdkIcon"), config.optString("sdkBg")});
        } else {
            animType = SuspensionView.AnimationType.valueOf(animIcon.optInt("type"));

            if (animType == SuspensionView.AnimationType.ANIM_TYPE_PACKAGE_ANIM) {
                JSONObject image = animIcon.optJSONObject("image");
                JSONArray imgList = animIcon.optJSONArray("imgList");
                if (imgList != null && image != null) {
                    String urls[] = new String[imgList.length() + 2];
                    String names[] = new String[imgList.length() + 2];
                    urls[0] = image.optString("pic1");
                    urls[1] = image.optString("pic2");
                    names[0] = "suspension_anim_2_pic1";
                    names[1] = "suspension_anim_2_pic2";
                    for (int i = 0; i < imgList.length(); i++) {
                        urls[i + 2] = imgList.optString(i);
                        names[i + 2] = "suspension_anim_2_imgList_" + i;
                    }
                    loadResources(names, urls);
                } else {
                    loading = false;
                }
            } else if (animType == SuspensionView.AnimationType.ANIM_TYPE_FRAME_ANIM) {
                JSONArray imgList = animIcon.optJSONArray("imgList");
                if (imgList != null) {
                    String urls[] = new String[imgList.length()];
                    String names[] = new String[imgList.length()];
                    for (int i = 0; i < imgList.length(); i++) {
                        urls[i] = imgList.optString(i);
                        names[i] = "suspension_anim_1_imgList_" + i;
                    }
                    loadResources(names, urls);
                } else {
                    loading = false;
                }
            } else {
                loading = false;
            }
        }
    }

    /**
     * dismiss tears down the preloaded state first, then resetViews destroys the plugin view.
     */
    public void destroy() {
        Logger.info(true, tag, "destroy pluginController");
        dismiss();
        resetViews();
    }

    /**
     * After this, any show call fetches the config again and preloads again, and any config
     * response still in flight is ignored; each preloaded WebView is stopped, has its bridge
     * removed, and is destroyed.
     */
    public void dismiss() {
        Logger.info(true, tag, "dismiss pluginController");
        dismissed = true;
        loading = false;
        webViewLoaded = false;
        loadState = PluginLoadState.LOAD_STATE_NOTHING;
        if (suspensionController != null) {
            suspensionController.destroy();
            suspensionController = null;
        }

        if (preloadObjects != null) {
            for (int i = 0; i < preloadObjects.size(); i++) {
                YbWebView webView = (YbWebView) preloadObjects.get(i).opt("webView");
                webView.stopLoading();
                webView.removeJavascriptInterface("AndroidBridge");
                webView.destroy();
            }
            preloadObjects = null;
        }
    }

    /**
     * Only forwards to the suspension controller, which pauses the button animation.
     */
    public void onPause() {
        if (suspensionController != null) {
            suspensionController.pause();
        }
    }

    public void onResume() {
        if (suspensionController != null) {
            suspensionController.resume();
        }
    }

    /**
     * The action waiting for the config: nothing, the suspension button, or a plugin page.
     */
    public enum PluginLoadState {
        LOAD_STATE_NOTHING, LOAD_STATE_SHOW_BTN, LOAD_STATE_SHOW_WEBVIEW
    }

    /**
     * For each list entry it builds the page URL from the entry's "url", a "?" or "&" separator,
     * the encoded common parameters and a trailing "encryption$1", then creates a configured
     * YbWebView, attaches a JsBridge, stores the entry in preloadObjects at the same index as in
     * the list, and starts loading. showWebView relies on that matching index.
     */
    public final void preloadWebViews() {
        String url;
        JSONObject data, object;
        JSONArray array;
        try {
            array = config.getJSONArray("list");

            if (array == null) {
                Logger.warn(true, tag, "pluginList is null");
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                url = null;
                YbWebView webView = null;
                JsBridge jsInterfaceManager = null;
                object = array.optJSONObject(i);
                int pluginId = object.optInt("h5Type");
                data = SdkUtils.buildCommonParams(context);
                try {
                    String encodedAttach = null;
                    String setting = null;
                    // attach and setting are URL-encoded before the parameter map is encoded; a
                    // null value leaves its key out of the map.
                    if (attach != null) {
                        try {
                            encodedAttach = URLEncoder.encode(attach, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    data.put("attach", encodedAttach);

                    // getString throws for a missing "setting" or "url", which sets url to null
                    // below.
                    String pluginSetting = object.getString("setting");
                    if (pluginSetting != null) {
                        try {
                            setting = URLEncoder.encode(pluginSetting, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    data.put("setting", setting);
                    data.put("debug", false);
                    data.put("preload", 0);
                    data.put("pluginId", pluginId);
                    data.put("headUrl", "http://plugin-host.example/");

                    String pluginUrl = object.getString("url");
                    // A URL that already has a query gets "&", and any other gets "?", so the
                    // parameters always form a valid query.
                    if (pluginUrl.contains("?")) {
                        url = String.format("%s&%s&encryption$%s", pluginUrl, YBHttpRequest.encodeUrl(data), 1);
                    } else {
                        url = String.format("%s?%s&encryption$%s", pluginUrl, YBHttpRequest.encodeUrl(data), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    url = null;
                }

                // Returning here stops preloading the remaining entries and leaves webViewLoaded
                // false.
                if (url == null) {
                    Logger.warn(true, tag, "error : url is null");
                    return;
                }

                boolean initErrorOccured = false;
                try {
                    webView = new YbWebView(context);
                } catch (Exception e) {
                    initErrorOccured = true;
                    Logger.warn(true, tag, "init webView error");
                }

                if (initErrorOccured || webView == null) {
                    return;
                }

                //设置WebView的背景透明
                webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                // Scroll bars are turned off on the hidden preload view.
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                WebSettings mWebSettings = webView.getSettings();
                mWebSettings.setJavaScriptEnabled(true);
                mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                mWebSettings.setSupportZoom(true);
                mWebSettings.setAllowFileAccessFromFileURLs(true);
                // Cached resources are used whenever present, even if stale, and the network is
                // used otherwise.
                mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                mWebSettings.setDomStorageEnabled(true);
                mWebSettings.setAppCacheEnabled(true);

                // Captured so the callbacks below can find this entry's preload object.
                final int position = i;
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        Message message = new Message();
                        message.obj = webView;
                        message.what = MSG_REMOVE_PRELOADED_PAGE;
                        handler.sendMessageDelayed(message, 3000);
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                        if (preloadObjects != null) {
                            JSONObject preload = preloadObjects.get(position);
                            try {
                                preload.put("success", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // The default WebViewClient handling cancels the load; the failure is then
                        // recorded like any other error.
                        super.onReceivedSslError(webView, sslErrorHandler, sslError);
                        if (preloadObjects != null) {
                            JSONObject preload = preloadObjects.get(position);
                            try {
                                preload.put("success", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

                // The same object is given to the bridge and then filled with the WebView, the
                // bridge and the URL, so the bridge and later readers see one shared entry.
                JSONObject obj = new JSONObject();
                jsInterfaceManager = new JsBridge(obj);
                webView.addJavascriptInterface(jsInterfaceManager, "AndroidBridge");
                if (preloadObjects == null) {
                    preloadObjects = new ArrayList<JSONObject>();
                }

                obj.put("webView", webView);
                obj.put("jsInterfaceManager", jsInterfaceManager);
                obj.put("url", url);

                // Inserting at i keeps the preload index equal to the list index; the list is
                // non-null and rebuilt only after dismiss sets it to null.
                preloadObjects.add(i, obj);
                try {
                    if (container != null) {
                        container.addView(webView);
                    }
                } catch (Exception e) {

                }

                webView.loadUrl(url);
            }
            // Set only after every entry has been preloaded.
            webViewLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first list entry whose h5Type equals pluginType, using the preload object at the
     * same index: with pluginType 3 and h5Types [1, 3], index 1 is used. It replaces any open
     * plugin view, hides the suspension button, and returns false if pages are not preloaded, the
     * config or list is missing, or no entry matches; loading is cleared in every case.
     */
    public final boolean showWebView() {
        boolean failed = false;
        if (!webViewLoaded) {
            Logger.warn(true, tag, "webview is not loaded");
            failed = true;
        } else if (config == null) {
            Logger.warn(true, tag, "setting data is null");
            failed = true;
        } else {
            JSONArray array = null;
            try {
                array = config.getJSONArray("list");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array == null) {
                Logger.warn(true, tag, "pluginList is null");
                failed = true;
            }

            if (!failed) {
                JSONObject object = null;
                int index = -1;
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    int pluginId = object.optInt("h5Type");
                    if (pluginType == pluginId) {
                        index = i;
                        break;
                    }
                }

                if (index < 0) {
                    Logger.warn(true, tag, "plugin is not in config : " + pluginType);
                    failed = true;
                } else {

                    if (pluginView != null) {
                        pluginView.destroy();
                        pluginView = null;
                    }
                    if (pluginView == null) {
                        pluginView = new PluginView(activity, config, object, pluginListener);
                        pluginView.setPluginViewListener(pluginViewListener);
                        pluginView.setOnTicketCheckListener(ticketCheckListener);
                    }

                    if (suspensionController != null) {
                        suspensionController.setVisibility(View.GONE);
                    }
                    pluginView.loadPage(preloadObjects.get(index));
                    loading = false;
                    return true;
                }
            }
        }

        if (failed) {
            loading = false;
            return false;
        }
        return true;
    }

    /**
     * Both dismiss and hide events from the plugin view close it and bring the button back;
     * onSuspensionShown does nothing here.
     */
    public PluginView.PluginViewListener pluginViewListener = new PluginView.PluginViewListener() {
        @Override
        public void onPluginDismissed() {
            resetViews();
        }

        @Override
        public void onSuspensionShown() {

        }

        @Override
        public void hideSuspension() {
            resetViews();
        }
    };

    /**
     * Stores the listener for views created later and applies it to the views that exist now.
     */
    public void setOnPluginListener(OnPluginListener listener) {
        pluginListener = listener;
        if (suspensionController != null) {
            suspensionController.setOnPluginListener(listener);
        }
        if (pluginView != null) {
            pluginView.setOnPluginListener(listener);
        }
    }

    /**
     * Same pattern as setOnPluginListener, for the ticket-check listener.
     */
    public void setOnTicketCheckListener(OnTicketCheckListener listener) {
        ticketCheckListener = listener;

        if (suspensionController != null) {
            suspensionController.setOnTicketCheckListener(listener);
        }

        if (pluginView != null) {
            pluginView.setOnTicketCheckListener(listener);
        }
    }
}
