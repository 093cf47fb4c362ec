package com.galmetra.ctlib.jsbridge.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps a handler so that each call runs later on the main thread (page calls arrive on the
 * WebView's bridge thread; handlers touch views).
 */
public class OnDelayedBridgeHandler implements BridgeHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BridgeHandler handler;

    public OnDelayedBridgeHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        mainHandler.post(() -> handler.handler(data, function));
    }
}
