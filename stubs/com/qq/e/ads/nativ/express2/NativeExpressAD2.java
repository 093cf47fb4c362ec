package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stub.ads.StubAds;

/** Stand-in for the YLH (GDT) ad SDK: feed ads of a known position, as many as asked. */
public class NativeExpressAD2 {

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError error);
    }

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The size is ignored here, unlike the SDK, which renders its ads to it; setVideoOption2 is
     * ignored too.
     */
    public void setAdSize(int width, int height) {
    }

    public void setVideoOption2(VideoOption2 option) {
    }

    public void loadAd(int count) {
        StubAds.post(() -> {
            if (!GDTADManager.getInstance().isInitialized() || !StubAds.knows("YLH", posId)) {
                listener.onNoAD(AdError.noAd(posId));
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADData2(StubAds.view(context, "YLH", posId)));
            }
            listener.onLoadSuccess(ads);
        });
    }
}
