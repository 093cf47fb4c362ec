package com.galmetra.ctlib.jsbridge.core;

/** The answer to one bridge call. */
public interface CallBackFunction {
    void onCallBack(String data);
}
