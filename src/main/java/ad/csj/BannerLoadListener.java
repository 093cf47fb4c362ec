/*
 * Receives the ad SDK's load result for a banner request made by CsjAdProvider.loadBannerAd. On
 * success it starts rendering the first returned ad; on a load error it either triggers a restart
 * or reports the error. Later render and interaction callbacks go to a BannerInteractionListener,
 * which reads this object's public fields for the listener and the target layout.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IBannerListener bannerListener;
    public final FrameLayout layout;
    public final IReStartListener restartListener;

    public BannerLoadListener(CsjAdProvider provider,
                              IReStartListener reStartListener,
                              IBannerListener bannerListener,
                              FrameLayout layout) {
        this.restartListener = reStartListener;
        this.bannerListener = bannerListener;
        this.layout = layout;
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ Banner onError：" + code + " message:" + message);

        // When AdUtils.shouldRestart() is true, the restart listener wins and a fallback error
        // carries the SDK code without a message. Otherwise the mapped errorCode decides: 1 always
        // reports, 0 restarts if it can and reports if not, and any other value reports nothing.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (bannerListener != null) {
                bannerListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (bannerListener != null) {
                    bannerListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (bannerListener != null) {
                    bannerListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        Logger.log("CSJ Banner onNativeExpressAdLoad");
        // A null or empty list ends the load silently, and no listener hears of it.
        if (list == null || list.size() <= 0) {
            return;
        }

        TTNativeExpressAd ad = list.get(0);

        ad.setExpressInteractionListener(new BannerInteractionListener(this, ad));

        ad.render();
    }
}
