/*
 * Shows one banner image ad. show marks the bean as advert type 2, creates a report event for that
 * type, and loads the image with Glide. On success the listener gets onAdReady and a show is
 * reported; on failure it gets onAdError with code 10010. A click on the image hands the bean, the
 * report event and BannerService to AdClick, and a click on the close view reports a close; both
 * then notify the listener. setAdParameter must come before show, because the accepted size is
 * read when the load starts.
 */
package com.calsator.libs.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.open.AdParameter;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.opens.AdClick;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.service.BannerService;

/**
 * 横幅广告View: 图片加载好后 onAdReady, 点击走 deeplink / 落地页或下载, 关闭按钮 onAdClose
 */
public class BannerView extends FrameLayout implements View.OnClickListener {

    /**
     * Advert type written into each shown bean and given to FlashReportEvent.
     */
    private static final int ADVERT_TYPE = 2;

    private final ImageView bannerImage;
    private final View closeView;
    private AdParameter adParameter;
    private FlashBean bean;
    private FlashReportEvent reportEvent;
    private QYBannerListener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qys_banner_view, this, true);
        bannerImage = findViewById(R.id.iv_banner);
        closeView = findViewById(R.id.iv_close);
        bannerImage.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setAdParameter(AdParameter adParameter) {
        this.adParameter = adParameter;
    }

    public void show(FlashBean bean, boolean isHideClose, QYBannerListener listener) {
        this.bean = bean;
        this.listener = listener;
        bean.advertType = ADVERT_TYPE;
        // Each show call gets a fresh report event, which later clicks and closes use.
        reportEvent = new FlashReportEvent(ADVERT_TYPE);
        // isHideClose true removes the close button from the layout.
        closeView.setVisibility(isHideClose ? GONE : VISIBLE);

        // The view is not in a window yet, so the image is loaded at the accepted size or its own.
        int width = adParameter != null && adParameter.getImgAcceptedWidth() > 0 ? adParameter.getImgAcceptedWidth() : Target.SIZE_ORIGINAL;
        // Each side falls back to SIZE_ORIGINAL on its own; for example, an accepted size of 640
        // by 0 loads at width 640 and the original height.
        int height = adParameter != null && adParameter.getImgAcceptedHeight() > 0 ? adParameter.getImgAcceptedHeight() : Target.SIZE_ORIGINAL;
        Glide.with(this).load(bean.getImageUrl()).override(width, height).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (BannerView.this.listener != null) {
                    // Uses the exception message, or the requested model when Glide gives no
                    // exception.
                    BannerView.this.listener.onAdError(10010, String.valueOf(e != null ? e.getMessage() : model));
                }
                // Returning false lets Glide go on with its normal handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (BannerView.this.listener != null) {
                    BannerView.this.listener.onAdReady();
                }
                // A show is reported only after the image has actually loaded.
                reportEvent.reportShow(BannerView.this.bean);
                return false;
            }
        }).into(bannerImage);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before show has stored a bean are ignored.
        if (bean == null) {
            return;
        }
        // Only the image and the close view have this listener, so any id other than the close
        // view means an ad click.
        if (view.getId() == R.id.iv_close) {
            reportEvent.reportAdClose(bean);
            if (listener != null) {
                listener.onAdClose();
            }
        } else {
            AdClick.onClick(getContext(), bean, reportEvent, BannerService.class);
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }
}
