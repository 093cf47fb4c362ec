/*
 * Loads one native picture ad and renders it into the host's container. loadAd checks the slot id,
 * requests a flash ad with the picture size and keeps the first ad that has an image; it reports
 * load success, timeout or error. showAd works only after a successful load: it inflates the
 * layout, wires close and click, and places the view only once Glide has loaded the picture. The
 * calls share mBean from the load, reportEvent from the latest load, and container and adView from
 * the last showAd, which removeView uses.
 */
package com.calsator.libs.opens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.ResponseBean;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.service.MediaService;
import com.calsator.libs.utils.ErrorFactory;
import com.calsator.libs.utils.StringUtils;

import java.util.List;

/**
 * Loads one native ad and renders it (title, picture, description, close) into the host's
 * container. The rendered view is handed to onRenderSuccess; the listener gets onAdReady once the
 * picture is shown.
 */
public class MQYNativeAd {

    /**
     * Set on the loaded bean and passed to FlashReportEvent; models built from the bean carry this
     * type.
     */
    private static final int ADVERT_TYPE = 4;

    private final Context context;
    private final String id;
    private final String key;
    private final QYNativeListener listener;
    private final AdParameter adParameter;
    /**
     * Null until a load yields an ad with an image, and set back to null when a reply has none,
     * which makes showAd do nothing.
     */
    private FlashBean mBean;
    private FlashReportEvent reportEvent;
    private ViewGroup container;
    private View adView;

    /**
     * @param expressMode 模板渲染(当前只有模板)
     * @param adType      广告类型, 保留
     */
    public MQYNativeAd(Context context, String id, String key, QYNativeListener listener, boolean expressMode, AdParameter parameter, String adType) {
        this.context = context;
        this.id = id;
        this.key = key;
        this.listener = listener;
        this.adParameter = parameter;
    }

    public void loadAd() {
        // A non-null error from checkSdk stops the load before any request, and the listener gets
        // its code and message.
        AdError2 error = SdkSelector.checkSdk(id);
        if (error != null) {
            if (listener != null) {
                listener.onAdError(error.getCode(), error.getMessage());
            }
            return;
        }
        // Zero width and height are sent when no AdParameter was given.
        int width = 0;
        int height = 0;
        if (adParameter != null) {
            width = adParameter.getImgAcceptedWidth();
            height = adParameter.getImgAcceptedHeight();
        }
        // Created anew on each load; the callbacks below and showAd's handlers read this field
        // when they run.
        reportEvent = new FlashReportEvent(ADVERT_TYPE);
        ReportRequestManager.getInstance().requestFlashAd(id, key, width, height, new AdRequestCallback() {
            @Override
            public void onSuccess(int taskId, String response) {
                List<FlashBean> beans = FlashBean.parseJson(response);
                // Only the first ad of the reply is kept; a null or empty list gives null.
                mBean = beans != null && !beans.isEmpty() ? beans.get(0) : null;
                // An ad whose imgUrl and imgList are both empty counts as no data: a reply with
                // only a title ends in error 10010.
                if (mBean == null || StringUtils.isEmpty(mBean.getImageUrl())) {
                    mBean = null;
                    AdError2 error = AdError2.of(10010);
                    if (listener != null) {
                        listener.onAdError(error.getCode(), error.getMessage());
                    }
                    return;
                }
                // Set before any report, so models built from this bean carry type 4.
                mBean.advertType = ADVERT_TYPE;
                reportEvent.reportLoadSuccess(mBean);
                if (listener != null) {
                    listener.onAdSuccess();
                }
            }

            @Override
            public void onError(int taskId, int code, String message) {
                // A timeout and any other failure go to different report calls, each keyed by the
                // request's task id as text.
                if (code == ResponseBean.CODE_TIMEOUT_ERROR) {
                    reportEvent.reportLoadTimeOut(String.valueOf(taskId));
                } else {
                    reportEvent.reportLoadError(String.valueOf(taskId));
                }
                // ErrorFactory turns the request's code and text into the error passed to the
                // host.
                AdError2 error = ErrorFactory.create(code, message);
                if (listener != null) {
                    listener.onAdError(error.getCode(), error.getMessage());
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        // With no loaded ad or no container, the call returns with no callback at all.
        if (mBean == null || container == null) {
            return;
        }
        this.container = container;
        // Captured so the handlers below keep acting on this ad even if a later load replaces
        // mBean.
        final FlashBean bean = mBean;
        // Inflated with the container as parent to get its layout params, but not attached; it is
        // added only after the picture loads.
        adView = LayoutInflater.from(context).inflate(R.layout.qys_item_native_big_pic, container, false);
        if (adParameter != null && adParameter.getExpressViewAcceptedWidth() > 0) {
            // The params are non-null because inflate was given the container, and only a positive
            // express width replaces the layout's own width.
            adView.getLayoutParams().width = adParameter.getExpressViewAcceptedWidth();
        }
        ((TextView) adView.findViewById(R.id.tv_title)).setText(bean.title);
        ((TextView) adView.findViewById(R.id.tv_desc)).setText(bean.desc);
        // Close reports the close, detaches the view if it is still in the container, then tells
        // the host.
        adView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            reportEvent.reportAdClose(bean);
            removeView();
            if (listener != null) {
                listener.onAdClose();
            }
        });
        adView.setOnClickListener(v -> {
            // MediaService is the service handed on for the fallback click handling.
            AdClick.onClick(context, bean, reportEvent, MediaService.class);
            if (listener != null) {
                listener.onAdClick();
            }
        });
        ImageView picture = adView.findViewById(R.id.iv_pic);
        final View view = adView;
        // SIZE_ORIGINAL loads the picture at its full size rather than the ImageView's size.
        Glide.with(context).load(bean.getImageUrl()).override(Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    // Render failure reuses code 10010 with Glide's message, or with the image url
                    // when no exception is given.
                    listener.onRenderFail(10010, String.valueOf(e != null ? e.getMessage() : model));
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Empties the whole container, not just an earlier ad, before the new view goes
                // in.
                MQYNativeAd.this.container.removeAllViews();
                MQYNativeAd.this.container.addView(view);
                if (listener != null) {
                    // Render success and ready arrive together, and only once the picture is in
                    // place.
                    listener.onRenderSuccess(view);
                    listener.onAdReady();
                }
                // Reported only after the picture is shown, so an ad whose picture fails is never
                // reported as shown.
                reportEvent.reportShow(bean);
                // Returning false lets Glide still set the drawable on the ImageView.
                return false;
            }
        }).into(picture);
    }

    /** 图片广告, 无播放中的内容 */
    public void onPause() {
    }

    /** 图片广告, 无播放中的内容 */
    public void onResume() {
    }

    /**
     * Only detaches the view; the loaded ad and the report event stay set.
     */
    public void onDestroy() {
        removeView();
    }

    private void removeView() {
        // Removes the view only while it is still a direct child of this container, so a second
        // call, or one after the host has cleared the container, does nothing.
        if (container != null && adView != null && adView.getParent() == container) {
            container.removeView(adView);
        }
    }
}
