package com.galmetra.ctlib.jsbridge.core;

/**
 * Something that holds named bridge handlers: registerHandler runs a handler on the main thread,
 * registerSimultHandler runs it at once on the calling thread; callHandler calls a handler by name.
 */
public interface IBridge {
    void registerHandler(String handlerName, BridgeHandler handler);

    void registerSimultHandler(String handlerName, BridgeHandler handler);

    void callHandler(String handlerName, String data, CallBackFunction function);
}
