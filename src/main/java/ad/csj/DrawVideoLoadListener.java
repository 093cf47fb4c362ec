/*
 * Receives the load result of a draw-video request from CsjAdProvider.loadDrawVideoAd. The first
 * ad in a non-empty list gets a DrawVideoInteractionListener and is rendered; a load error is
 * routed to the restart listener or reported to drawVideoListener. The interaction listener reads
 * this object's final public drawVideoListener and layout fields.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class DrawVideoLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IDrawVideoListener drawVideoListener;
    public final FrameLayout layout;
    public final IReStartListener restartListener;

    public DrawVideoLoadListener(CsjAdProvider provider,
                                 IReStartListener reStartListener,
                                 IDrawVideoListener drawVideoListener,
                                 FrameLayout layout) {
        this.restartListener = reStartListener;
        this.drawVideoListener = drawVideoListener;
        this.layout = layout;
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ drawVideo onError:" + code + " :" + message);
        // With AdUtils.shouldRestart() true, the fallback when no restart listener exists forwards
        // only the raw code. Otherwise ErrorMapper's errorCode picks the path, and a value other
        // than 0 or 1 produces no callback at all.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (drawVideoListener != null) {
                drawVideoListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (drawVideoListener != null) {
                    drawVideoListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (drawVideoListener != null) {
                    drawVideoListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        Logger.log("CSJ drawVideo onNativeExpressAdLoad");
        // Nothing is reported for a null or empty list, and any ads after the first are not
        // rendered.
        if (list == null || list.size() == 0) {
            return;
        }

        TTNativeExpressAd ad = list.get(0);
        ad.setExpressInteractionListener(new DrawVideoInteractionListener(this, ad));
        ad.render();
    }
}
