/*
 * Plays a rewarded video ad full screen from the VideoBean in the intent's "bean" extra, fills in
 * the title, description, icon and cover, and records each playback step through one
 * VideoReportEvent. Player callbacks and the activity lifecycle drive three flags: started makes
 * the show report go out once, soundOn is reapplied whenever playback starts, and completed
 * decides which close report onDestroy sends. Results reach the ad object only as EventBus posts,
 * so the activity holds no reference to it.
 */
package com.calsator.libs.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsator.libs.R;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.event.RewardVideoCallbackEvent;
import com.calsator.libs.opens.AdClick;
import com.calsator.libs.report.VideoReportEvent;
import com.calsator.libs.utils.ScreenOrientation;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;

import org.greenrobot.eventbus.EventBus;

/**
 * 激励视频播放页。开始播放(7)、播放完成(6)、奖励(8)、点击(4)、关闭(5)以 RewardVideoCallbackEvent
 * 发给广告对象; 播完才出现关闭按钮。
 */
public class VideoActivity extends Activity implements View.OnClickListener {

    private VideoBean bean;
    private VideoReportEvent reportEvent;
    private QYVideoView videoView;
    private TextView timeText;
    private ImageButton soundButton;
    private View closeButton;
    private boolean soundOn = true;
    private boolean started;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (VideoBean) getIntent().getSerializableExtra("bean");
        // With no bean the activity closes at once; onDestroy checks bean too, so no close event
        // or report goes out in that case.
        if (bean == null) {
            finish();
            return;
        }
        // The extra is a ScreenOrientation ordinal; the default 0 is UNDEFINED, which matches
        // neither branch and leaves the orientation to the system.
        ScreenOrientation orientation = ScreenOrientation.values()[getIntent().getIntExtra("screenOrientation", 0)];
        if (orientation == ScreenOrientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == ScreenOrientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.qys_activity_video);
        reportEvent = new VideoReportEvent();

        videoView = findViewById(R.id.video_view);
        timeText = findViewById(R.id.tv_time);
        soundButton = findViewById(R.id.bn_sound);
        closeButton = findViewById(R.id.bn_close);
        ((TextView) findViewById(R.id.tv_title)).setText(bean.appName);
        ((TextView) findViewById(R.id.tv_desc)).setText(bean.description);
        TextView detailButton = findViewById(R.id.bn_detail);
        // An empty or missing button text keeps the text set in the layout.
        if (bean.buttonText != null && !bean.buttonText.isEmpty()) {
            detailButton.setText(bean.buttonText);
        }
        Glide.with(this).load(bean.icon).into((ImageView) findViewById(R.id.iv_icon));
        // The cover image is drawn into the player's cover view only when the bean has one.
        if (bean.image != null && !bean.image.isEmpty()) {
            Glide.with(this).load(bean.image).centerCrop().into(videoView.getConverView());
        }

        detailButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // setUp has to run before startVideo so the player knows the url and which listener gets
        // its callbacks.
        videoView.setUp(bean.videoUrl, 1, videoCallback);
        videoView.startVideo();
    }

    private final OnVideoCallbackListener videoCallback = new OnVideoCallbackListener() {
        @Override
        public void onProgress(int total, int progress, int surProgress) {
            timeText.setText(String.format(getString(R.string.qys_skip_second), progress));
            // Every progress tick passes the total to the progress report, which receives the bean
            // along with it.
            reportEvent.reportVideoProgress(bean, total);
        }

        @Override
        public void onStart() {
            // The mute choice is applied again on each start so a restarted player follows the
            // sound button.
            videoView.isOpenSound(soundOn);
            reportEvent.reportVideoPlayStart(bean);
            // The play-start report goes out on every start, but the show report and the start
            // event (7) only on the first.
            if (!started) {
                started = true;
                reportEvent.reportShow(bean);
                post(7);
            }
        }

        @Override
        public void onError(String error) {
            reportEvent.reportVideoError(bean);
            // On error the close button appears so the user can leave; no completion or reward
            // event is posted.
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompletion() {
            completed = true;
            reportEvent.reportVideoPlayEnd(bean);
            timeText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            // Completion posts 6 and then 8, so the reward always follows the completion event.
            post(6);
            post(8);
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

    private void post(int type) {
        EventBus.getDefault().post(new RewardVideoCallbackEvent(type));
    }

    /**
     * Both the player's own click callback and the detail button end here, so each click is
     * handled by AdClick and then posted as event 4.
     */
    private void onAdClick() {
        AdClick.onClick(this, bean, reportEvent);
        post(4);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bn_close) {
            finish();
        } else if (id == R.id.bn_sound) {
            // Each press flips the sound; the button shows the unmute icon while sound is on.
            soundOn = !soundOn;
            videoView.isOpenSound(soundOn);
            soundButton.setBackgroundResource(soundOn ? R.drawable.qys_ic_unmute : R.drawable.qys_ic_mute);
            if (soundOn) {
                reportEvent.reportVideoSoundOpen(bean);
            } else {
                reportEvent.reportVideoSoundClose(bean);
            }
        } else {
            // Only three views have this listener, so any id other than close and sound is the
            // detail button.
            onAdClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
            QYVideoView.releaseAllVideos();
            // The completed flag picks the close report: a normal close after the video ends, an
            // interrupted close before. Event 5 is posted in both cases.
            if (completed) {
                reportEvent.reportVideoClose(bean);
            } else {
                reportEvent.reportVideoInterruptClose(bean);
            }
            post(5);
        }
    }
}
