/*
 * Drives one interstitial express ad after InterstitialLoadListener attaches this listener and
 * calls render. A successful render shows the ad over the parent's activity, and the SDK's click,
 * dismiss, show and render-failure events go on to the parent's interstitialListener.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;

public class InterstitialInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final InterstitialLoadListener parent;
    public final TTNativeExpressAd ad;

    public InterstitialInteractionListener(InterstitialLoadListener parent, TTNativeExpressAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Interstitial onAdClicked");
        if (parent.interstitialListener != null) {
            parent.interstitialListener.onClick();
        }
    }

    @Override
    public void onAdDismiss() {
        Logger.log("CSJ Interstitial onAdDismiss");
        if (parent.interstitialListener != null) {
            parent.interstitialListener.onClose();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Interstitial onAdShow");
        if (parent.interstitialListener != null) {
            // The show event wraps the ad instance kept at construction in a LifeInterstitial.
            parent.interstitialListener.onShow(new LifeInterstitial(ad));
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.log("CSJ Interstitial onRenderFail");
        if (parent.interstitialListener != null) {
            parent.interstitialListener.onError(new ErrorMessage(code, "渲染失败"));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.log("CSJ Interstitial onRenderSuccess");
        // No layout is involved here. The ad is shown through the SDK on the activity stored by
        // the load listener, and there is no try around the call.
        ad.showInteractionExpressAd(parent.activity);
    }
}
