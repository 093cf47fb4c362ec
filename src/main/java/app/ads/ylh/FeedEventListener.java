/*
 * Passes the events of one rendered feed ad from the SDK to the caller's IFeedListener, which it
 * reads from the FeedLoadListener that created it. It also keeps that loader's FrameLayout in step
 * with the ad: the ad view goes in on render success, and on close the layout is cleared and the
 * ad data destroyed.
 */
package app.ads.ylh;

import ad.engine.core.util.Logger;

import com.liuguilin.topflowengine.openapi.life.LifeFeed;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

/************************************************************
 * Describe ：YLH Feed Event Listener
 ***********************************************************/
class FeedEventListener implements AdEventListener {

    /**
     * The single ad this listener serves: its view is shown on render and it is destroyed on
     * close.
     */
    private final NativeExpressADData2 adData;
    private final FeedLoadListener outer;

    FeedEventListener(FeedLoadListener outer, NativeExpressADData2 adData) {
        this.outer = outer;
        this.adData = adData;
    }

    @Override
    public void onClick() {
        Logger.log("YLH Feed onClick");
        // feedListener may be null, so every callback here checks it before use.
        if (outer.feedListener != null) {
            outer.feedListener.onClick();
        }
    }

    @Override
    public void onAdClosed() {
        Logger.log("YLH Feed onAdClosed");
        if (outer.feedListener != null) {
            outer.feedListener.onClose();
        }
        outer.layout.removeAllViews();
        adData.destroy();
    }

    @Override
    public void onRenderFail() {
        Logger.log("YLH Feed onRenderFail");
    }

    @Override
    public void onRenderSuccess() {
        Logger.log("YLH Feed onRenderSuccess");
        // Clearing first leaves this ad's view as the layout's only child, even if other views
        // were added after the load started.
        outer.layout.removeAllViews();
        outer.layout.addView(adData.getAdView());
        if (outer.feedListener != null) {
            outer.feedListener.onShow(new LifeFeed(adData));
        }
    }

    @Override
    public void onExposed() {
        Logger.log("YLH Feed onExposed");
    }
}
