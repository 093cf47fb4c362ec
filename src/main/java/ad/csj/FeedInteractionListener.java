/*
 * Forwards the render and interaction callbacks of one feed express ad to the feedListener of the
 * FeedLoadListener that created it. On a successful render it swaps that parent's layout contents
 * for the ad view.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeFeed;

public class FeedInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final FeedLoadListener parent;

    public FeedInteractionListener(FeedLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Feed onAdClicked");
        if (parent.feedListener != null) {
            parent.feedListener.onClick();
        }
    }

    @Override
    public void onAdDismiss() {
        Logger.log("CSJ Feed onAdDismiss");
        if (parent.feedListener != null) {
            parent.feedListener.onClose();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Feed onAdShow");
        if (parent.feedListener != null) {
            // A fresh LifeFeed is built with no reference to the ad, unlike the banner and
            // interstitial relays.
            parent.feedListener.onShow(new LifeFeed());
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.log("CSJ Feed onRenderFail");
        if (parent.feedListener != null) {
            parent.feedListener.onError(new ErrorMessage(code, "渲染失败"));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.log("CSJ Feed onRenderSuccess");
        // A failure while placing the view is printed and swallowed, so the listener hears nothing
        // of it. If removeAllViews already ran, the layout is left empty.
        try {
            parent.layout.removeAllViews();
            parent.layout.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
