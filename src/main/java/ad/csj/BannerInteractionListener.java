/*
 * Relays the ad SDK's interaction and render callbacks for one banner to the banner listener held
 * by its BannerLoadListener, and places the rendered view into that parent's layout.
 * BannerLoadListener attaches this listener just before calling render, so onRenderSuccess or
 * onRenderFail follows from that call. Every relay checks the listener for null, so a banner can
 * load and show without one.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeBanner;

public class BannerInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final BannerLoadListener parent;
    public final TTNativeExpressAd ad;

    public BannerInteractionListener(BannerLoadListener parent, TTNativeExpressAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Banner onAdClicked");
        if (parent.bannerListener != null) {
            parent.bannerListener.onClick();
        }
    }

    @Override
    public void onAdDismiss() {
        Logger.log("CSJ Banner onAdDismiss");
        if (parent.bannerListener != null) {
            parent.bannerListener.onClose();
        }
    }

    /**
     * onShow comes only from here, once the SDK reports the placed banner shown.
     */
    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Banner onAdShow");
        if (parent.bannerListener != null) {
            // The wrapper is built around the ad kept at construction, not from the view the
            // callback receives.
            parent.bannerListener.onShow(new LifeBanner(ad));
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.log("CSJ Banner onRenderFail");
        if (parent.bannerListener != null) {
            // The SDK's message text is dropped; only its code reaches the listener, paired with a
            // fixed render-failure text.
            parent.bannerListener.onError(new ErrorMessage(code, "渲染失败"));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.log("CSJ Banner onRenderSuccess");
        // A layout exception is printed and swallowed; the banner is then not placed.
        try {
            parent.layout.removeAllViews();
            parent.layout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
