/*
 * Runs a two-way message bridge between native code and the page's script. Page calls arrive on
 * the WebView's JavaScript thread through NativeInterface.send, are moved to the main thread,
 * looked up in messageHandlers and answered by a callback script. Native calls go out through
 * callHandler, which stores the callback under a fresh id until the page's response call removes
 * and runs it. All script evaluation is posted to the main thread.
 */
package com.galmetra.ctlib.jsbridge.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WebView with a JS bridge. The page calls native handlers through the interface
 * {@link #JS_INTERFACE}: {@code CTBridgeNative.send(handlerName, data, callbackId)}; the answer comes
 * back as {@code window.CTBridge._callback(callbackId, data)}. Native code calls page handlers with
 * {@link #callHandler}: {@code window.CTBridge._handle(handlerName, data, callbackId)}, and the page
 * answers with {@code CTBridgeNative.response(callbackId, data)}.
 */
public class CTBridgeWebView extends WebView implements IBridge {

    public static final String JS_INTERFACE = "CTBridgeNative";

    /**
     * Handler names to handlers; a second registration under the same name replaces the first.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Native callbacks waiting for the page's answer, keyed by callback id. It is locked because
     * callHandler and response can run on different threads.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final AtomicInteger callbackIds = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String serverUrl;

    public CTBridgeWebView(Context context) {
        this(context, null);
    }

    public CTBridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public CTBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        // Exposes NativeInterface to the page as window.CTBridgeNative; only its
        // @JavascriptInterface methods are callable from script.
        addJavascriptInterface(new NativeInterface(), JS_INTERFACE);
    }

    /** The server (scheme and authority) of the page being loaded. */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // Wrapped so the handler runs on a later main-loop turn rather than inside send's
            // posted task.
            messageHandlers.put(handlerName, new OnDelayedBridgeHandler(handler));
        }
    }

    @Override
    public void registerSimultHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        String callbackId = "";
        if (function != null) {
            callbackId = "native_" + callbackIds.incrementAndGet();
            synchronized (responseCallbacks) {
                responseCallbacks.put(callbackId, function);
            }
        }
        // JSONObject.quote turns each value into an escaped JavaScript string literal, so quotes
        // or newlines in data cannot break the script. The guard skips the call when the page has
        // no window.CTBridge.
        evaluate("window.CTBridge&&window.CTBridge._handle(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(callbackId) + ")");
    }

    private void evaluate(String script) {
        // evaluateJavascript must be called on the main thread, so every script goes through the
        // main Handler.
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    public class NativeInterface {

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = messageHandlers.get(handlerName);
                // The answer goes back under the page's own callbackId; null ids and results
                // become empty strings.
                CallBackFunction function = result -> evaluate("window.CTBridge&&window.CTBridge._callback("
                        + JSONObject.quote(callbackId == null ? "" : callbackId) + ","
                        + JSONObject.quote(result == null ? "" : result) + ")");
                if (handler != null) {
                    handler.handler(data, function);
                } else {
                    // An unknown handler name still answers with an empty string, so the page's
                    // callback is not left waiting.
                    function.onCallBack("");
                }
            });
        }

        @JavascriptInterface
        public void response(String callbackId, String data) {
            CallBackFunction function;
            synchronized (responseCallbacks) {
                // Removing rather than reading makes each callback run at most once; an unknown or
                // repeated id finds nothing and is ignored.
                function = responseCallbacks.remove(callbackId);
            }
            if (function != null) {
                mainHandler.post(() -> function.onCallBack(data));
            }
        }
    }
}
