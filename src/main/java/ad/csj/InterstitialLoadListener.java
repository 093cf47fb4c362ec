/*
 * Takes the load result of an interstitial request from CsjAdProvider.loadInterstitialAd. It
 * either attaches an InterstitialInteractionListener to the first ad and renders it, or routes a
 * load error to the restart listener or interstitialListener. The activity kept here is the one
 * later passed to showInteractionExpressAd once rendering succeeds.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class InterstitialLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IInterstitialListener interstitialListener;
    public final Activity activity;
    public final IReStartListener restartListener;

    public InterstitialLoadListener(CsjAdProvider provider, IReStartListener reStartListener, IInterstitialListener interstitialListener, Activity activity) {
        this.restartListener = reStartListener;
        this.interstitialListener = interstitialListener;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ Interstitial onError:" + code + " message:" + message);
        // When AdUtils.shouldRestart() is true, a present restartListener is called and the SDK
        // message is not passed on. Otherwise an ErrorMapper errorCode of 1 reports the mapped
        // message, 0 restarts or reports it, and any other value ends here silently.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (interstitialListener != null) {
                interstitialListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (interstitialListener != null) {
                    interstitialListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (interstitialListener != null) {
                    interstitialListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        Logger.log("CSJ Interstitial onNativeExpressAdLoad");
        // A null or empty list returns without any callback, so the caller receives neither a show
        // nor an error.
        if (list == null || list.size() <= 0) {
            return;
        }
        TTNativeExpressAd ad = list.get(0);
        ad.setExpressInteractionListener(new InterstitialInteractionListener(this, ad));
        ad.render();
    }

}
