package com.qq.e.ads.nativ.express2;

import android.view.View;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: one loaded feed ad; render() reports it rendered and exposed. */
public class NativeExpressADData2 {

    private final View view;
    private AdEventListener listener;

    NativeExpressADData2(View view) {
        this.view = view;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
        view.setOnClickListener(v -> listener.onClick());
    }

    public void render() {
        StubAds.post(() -> {
            listener.onRenderSuccess();
            listener.onExposed();
        });
    }

    public View getAdView() {
        return view;
    }

    public void destroy() {
        StubAds.remove(view);
    }
}
