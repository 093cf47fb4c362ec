/*
 * The interstitial ad screen, started with a FlashBean extra. It shows either a video, for
 * creative type 8, or an image, and it sizes itself as a full screen or as a dialog. Playback and
 * image callbacks become report calls on one FlashReportEvent, created per screen with type 3.
 * Show, click and close are also posted on EventBus for the ad object that opened the screen.
 */
package com.calsator.libs.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.event.DialogCallbackEvent;
import com.calsator.libs.opens.AdClick;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.service.DialogService;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;

import org.greenrobot.eventbus.EventBus;

/**
 * 插屏广告页: 图片或视频素材, 点击和关闭。展示(6)、点击(4)、关闭(5)以 DialogCallbackEvent 发给广告对象。
 */
public class DialogAdvertActivity extends Activity implements View.OnClickListener {

    private static final int ADVERT_TYPE = 3;

    private FlashBean bean;
    private FlashReportEvent reportEvent;
    private QYVideoView videoView;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bean the screen closes at once. onDestroy checks the bean for the same reason,
        // because reportEvent is never created in that case.
        bean = (FlashBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            finish();
            return;
        }
        setContentView(R.layout.qys_activity_dialog_advert);
        // Marks this deserialized copy as an interstitial so the reports carry the right type.
        bean.advertType = ADVERT_TYPE;
        reportEvent = new FlashReportEvent(ADVERT_TYPE);

        View root = findViewById(R.id.fl_root_dialog);
        if (getIntent().getBooleanExtra("isFullScreen", false)) {
            root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // 弹窗: 屏宽的 80%
            root.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        }
        ImageView picture = findViewById(R.id.iv_pic);
        videoView = findViewById(R.id.dialog_video);
        findViewById(R.id.iv_close).setOnClickListener(this);
        picture.setOnClickListener(this);

        // The video branch hides the image, and the show is counted when playback starts. The
        // image branch hides the video, and the show is counted only when the image is ready.
        if (bean.creativeType == 8) {
            picture.setVisibility(View.GONE);
            if (bean.videoConverUrl != null && !bean.videoConverUrl.isEmpty()) {
                Glide.with(this).load(bean.videoConverUrl).centerCrop().into(videoView.getConverView());
            }
            videoView.setUp(bean.videoUrl, 1, videoCallback);
            videoView.startVideo();
        } else {
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(bean.getImageUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide. No show is reported for an
                    // image that fails to load.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    onShown();
                    return false;
                }
            }).into(picture);
        }
    }

    /**
     * The callbacks read bean and reportEvent when they run, after onCreate has set both.
     */
    private final OnVideoCallbackListener videoCallback = new OnVideoCallbackListener() {
        @Override
        public void onProgress(int total, int progress, int surProgress) {
            // reportVideoProgress sends only when this value equals a checkpoint in the bean's
            // list.
            reportEvent.reportVideoProgress(bean, total);
        }

        @Override
        public void onStart() {
            reportEvent.reportVideoPlayStart(bean);
            onShown();
        }

        @Override
        public void onError(String error) {
            reportEvent.reportVideoError(bean);
        }

        @Override
        public void onCompletion() {
            reportEvent.reportVideoPlayEnd(bean);
        }

        @Override
        public void onClick() {
            onAdClick();
        }

        @Override
        public void onVideoloadSuccess() {
        }

        @Override
        public void onPause() {
            reportEvent.reportVideoPause(bean);
        }

        @Override
        public void onVideoSize(int width, int height) {
        }
    };

    private void onShown() {
        // The guard keeps the show report and the show event to one each per screen, even if both
        // a video start and an image-ready callback fire.
        if (shown) {
            return;
        }
        shown = true;
        reportEvent.reportShow(bean);
        EventBus.getDefault().post(new DialogCallbackEvent(6));
    }

    private void onAdClick() {
        // Every click posts its event. Only the click urls are limited by FlashReportEvent's
        // repeat check.
        AdClick.onClick(this, bean, reportEvent, DialogService.class);
        EventBus.getDefault().post(new DialogCallbackEvent(4));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        } else {
            onAdClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These are static calls on QYVideoView, not calls on this screen's view.
        QYVideoView.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QYVideoView.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bean != null) {
            // Any exit ends up here, whether by the close button, the back key or the system. So
            // close is reported once per screen, as long as a bean was received.
            QYVideoView.releaseAllVideos();
            // 关闭按钮和返回键都在这里上报并告知关闭
            reportEvent.reportAdClose(bean);
            EventBus.getDefault().post(new DialogCallbackEvent(5));
        }
    }
}
