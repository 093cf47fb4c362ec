/*
 * Handles the result of one feed ad request. On success it takes the first returned ad, attaches a
 * FeedEventListener to it and starts rendering; that listener later puts the ad into the layout.
 * On failure it either asks the caller to restart or reports an error. The layout and both
 * listeners are kept in fields so that FeedEventListener can read them through its outer
 * reference.
 */
package app.ads.ylh;

import ad.engine.core.common.ErrorMapper;
import ad.engine.core.util.AdUtils;
import ad.engine.core.util.Logger;

import android.widget.FrameLayout;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IReStartListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

/************************************************************
 * Describe ：YLH Feed Load Listener
 ***********************************************************/
class FeedLoadListener implements NativeExpressAD2.AdLoadListener {

    /**
     * Read by FeedEventListener as well as here; feedListener and reStartListener may be null and
     * are checked before each use.
     */
    protected final FrameLayout layout;
    protected final IFeedListener feedListener;
    protected final IReStartListener reStartListener;

    FeedLoadListener(YlhAds yhlAds, FrameLayout frameLayout, IFeedListener feedListener, IReStartListener restartListener) {
        this.layout = frameLayout;
        this.feedListener = feedListener;
        this.reStartListener = restartListener;
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        Logger.log("YLH Feed onLoadSuccess");
        // A null or empty list returns with no callback at all, so the caller hears neither
        // success nor error for this request.
        if (list == null || list.size() == 0) {
            return;
        }
        layout.removeAllViews();
        // Only the first ad is used even when several were requested, so any others are never
        // rendered.
        NativeExpressADData2 adData = list.get(0);
        adData.setAdEventListener(new FeedEventListener(this, adData));
        adData.render();
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.log("YLH Feed onNoAD" + ":" + adError.getErrorCode() + ":" + adError.getErrorMsg());
        // With shouldRestart true, the restart listener goes first and the raw SDK code goes to
        // feedListener otherwise. With it false, the mapped code decides.
        if (AdUtils.shouldRestart()) {
            if (reStartListener != null) {
                reStartListener.onReStart();
            } else if (feedListener != null) {
                feedListener.onError(new ErrorMessage(adError.getErrorCode()));
            }
        } else {
            // Mapped codes other than 1 and 0 end here with no callback.
            ErrorMessage errorMessage = ErrorMapper.map(adError.getErrorCode());
            if (errorMessage.errorCode == 1) {
                if (feedListener != null) {
                    feedListener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                }
            } else if (errorMessage.errorCode == 0) {
                // Example: if shouldRestart is false, the mapper returns 0 and reStartListener is
                // null, feedListener gets the SDK's own error code with the mapper's message.
                if (reStartListener != null) {
                    reStartListener.onReStart();
                } else if (feedListener != null) {
                    feedListener.onError(new ErrorMessage(adError.getErrorCode(), errorMessage.errorMessage));
                }
            }
        }
    }
}
