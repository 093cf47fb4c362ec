package com.galmetra.ctlib.jsbridge.core;

/** A named native handler the page can call with data and a callback. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
