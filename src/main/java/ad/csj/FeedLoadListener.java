/*
 * Handles the load outcome of a feed request made by CsjAdProvider.loadFeedAd, which asks for a
 * single ad. On success the first ad gets a FeedInteractionListener and is rendered; on failure
 * the error is routed to the restart listener or feedListener. FeedInteractionListener reads this
 * object's public fields on every later callback.
 */
package ad.csj;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class FeedLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IFeedListener feedListener;
    public final FrameLayout layout;
    public final IReStartListener restartListener;

    public FeedLoadListener(CsjAdProvider provider,
                            IReStartListener reStartListener,
                            IFeedListener feedListener,
                            FrameLayout layout) {
        this.restartListener = reStartListener;
        this.feedListener = feedListener;
        this.layout = layout;
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("CSJ Feed onError:" + code + " message:" + message);
        // A true AdUtils.shouldRestart() prefers restartListener and falls back to an error
        // carrying only the code. Otherwise a mapped errorCode of 1 reports, 0 restarts or
        // reports, and any other value is dropped.
        if (AdUtils.shouldRestart()) {
            if (restartListener != null) {
                restartListener.onReStart();
            } else if (feedListener != null) {
                feedListener.onError(new ErrorMessage(code));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.map(code);
            if (errorMessage.errorCode == 1) {
                if (feedListener != null) {
                    feedListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                if (restartListener != null) {
                    restartListener.onReStart();
                } else if (feedListener != null) {
                    feedListener.onError(new ErrorMessage(code, errorMessage.errorMessage));
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Unlike the other load listeners, a successful load is not logged here. A null or empty
        // result returns without telling anyone.
        if (list == null || list.size() <= 0) {
            return;
        }
        TTNativeExpressAd ad = list.get(0);
        ad.setExpressInteractionListener(new FeedInteractionListener(this));
        ad.render();
    }
}
