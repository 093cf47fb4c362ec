/*
 * Forwards the click, show, skip and time-over events of one splash ad to the fullListener held by
 * the SplashLoadListener that attached it. Each call is skipped when that listener is null.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    public final SplashLoadListener parent;

    public SplashInteractionListener(SplashLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Full onAdClicked");
        if (parent.fullListener != null) {
            parent.fullListener.onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Full onAdShow");
        if (parent.fullListener != null) {
            // onShow takes no argument here, unlike the banner and interstitial show events.
            parent.fullListener.onShow();
        }
    }

    @Override
    public void onAdSkip() {
        Logger.log("CSJ Full onAdSkip");
        if (parent.fullListener != null) {
            parent.fullListener.onSkip();
        }
    }

    /**
     * Time-over is passed on as its own event, separate from the load timeout that
     * SplashLoadListener reports.
     */
    @Override
    public void onAdTimeOver() {
        Logger.log("CSJ Full onAdTimeOver");
        if (parent.fullListener != null) {
            parent.fullListener.onTimeOver();
        }
    }
}
