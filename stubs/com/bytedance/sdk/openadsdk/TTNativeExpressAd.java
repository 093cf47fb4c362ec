package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import stub.ads.StubAds;

/**
 * Stand-in for the CSJ express ad: render() reports the view rendered, then shown (or, for an
 * interstitial, showInteractionExpressAd shows it over the activity).
 */
public class TTNativeExpressAd {

    private final View view;
    private final String codeId;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(View view, String codeId) {
        this.view = view;
        this.codeId = codeId;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
        view.setOnClickListener(v -> listener.onAdClicked(v, 2));
    }

    public void render() {
        StubAds.post(() -> {
            // Width and height are always 0 here, where the SDK passes the size the ad rendered
            // at.
            listener.onRenderSuccess(view, 0, 0);
            if (view.getParent() != null) {
                listener.onAdShow(view, 2);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        View shown = StubAds.overlay(activity, "CSJ", codeId);
        shown.setOnClickListener(v -> listener.onAdClicked(v, 2));
        StubAds.post(() -> listener.onAdShow(shown, 2));
    }
}
