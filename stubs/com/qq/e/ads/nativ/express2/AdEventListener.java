package com.qq.e.ads.nativ.express2;

/** Stand-in for the YLH (GDT) ad SDK. */
public interface AdEventListener {
    void onClick();

    void onAdClosed();

    void onRenderFail();

    void onRenderSuccess();

    void onExposed();
}
