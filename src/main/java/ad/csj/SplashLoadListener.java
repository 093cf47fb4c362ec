/*
 * Receives the result of the splash request that CsjAdProvider.loadFullScreenAd issues. A loaded
 * ad has its view placed into layout at once and gets a SplashInteractionListener; a load error
 * leads to a restart or an error report; a timeout is passed to fullListener.onTimeout.
 * SplashInteractionListener reads the public fields for later events.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;

public class SplashLoadListener implements TTAdNative.SplashAdListener {

    public final IFullListener fullListener;
    public final FrameLayout layout;
    public final IReStartListener restartListener;

    public SplashLoadListener(CsjAdProvider provider,
                              IReStartListener reStartListener,
                              IFullListener fullListener,
                              FrameLayout layout) {
        this.restartListener = reStartListener;
        this.fullListener = fullListener;
        this.layout = layout;
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ Full onError:" + code + " message:" + message);
        // If AdUtils.shouldRestart() returns true, restartListener is preferred and the fallback
        // error holds just the code. Otherwise an ErrorMapper errorCode of 1 reports, 0 restarts
        // or reports, and anything else sends nothing.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (fullListener != null) {
                fullListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (fullListener != null) {
                    fullListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (fullListener != null) {
                    fullListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Logger.log("CSJ Full onSplashAdLoad");
        // A null ad returns with no callback to any listener.
        if (ttSplashAd == null) {
            return;
        }
        View splashView = ttSplashAd.getSplashView();
        // Unlike the express formats there is no render step: the view is placed before the
        // interaction listener is attached, and an exception here is not caught.
        layout.removeAllViews();
        layout.addView(splashView);
        ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(this));
    }

    @Override
    public void onTimeout() {
        Logger.log("CSJ Full onTimeout");
        if (fullListener != null) {
            fullListener.onTimeout();
        }
    }
}
