/*
 * DrawVideoLoadListener attaches this listener to the first loaded draw-video ad just before
 * calling render. Each callback reads that parent's listener and layout fields, and clicks are
 * forwarded as onClick.
 */
package ad.csj;

import ad.engine.core.util.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;

/**
 * Places the rendered draw-video view and passes the raw TTNativeExpressAd to onShow. SDK show
 * events are only logged; render failures go to drawVideoListener.
 */
public class DrawVideoInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final DrawVideoLoadListener parent;
    public final TTNativeExpressAd ad;

    public DrawVideoInteractionListener(DrawVideoLoadListener parent, TTNativeExpressAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ drawVideo onAdClicked");
        if (parent.drawVideoListener != null) {
            parent.drawVideoListener.onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // No onShow is sent from here; the caller learns of display only after a successful
        // render.
        Logger.log("CSJ drawVideo onAdShow");
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.log("CSJ drawVideo onRenderFail");
        if (parent.drawVideoListener != null) {
            parent.drawVideoListener.onError(new ErrorMessage(code, "渲染失败"));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.log("CSJ drawVideo onRenderSuccess");
        // onShow sits inside the try, after addView, so a layout exception skips it: the exception
        // is printed and the listener is never told the ad is shown.
        try {
            parent.layout.removeAllViews();
            parent.layout.addView(view);
            if (parent.drawVideoListener != null) {
                parent.drawVideoListener.onShow(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
