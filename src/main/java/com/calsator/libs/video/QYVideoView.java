/*
 * Plays one video URL with MediaPlayer on a SurfaceView, keeping the cover image visible until the
 * player is prepared and started. The caller calls setUp with a URL and listener, then startVideo.
 * startVideo first releases whichever view the static field current points to, so at most one of
 * these views holds a player at a time, and the static pause, resume and release methods act on
 * that view. After preparation a main-thread Runnable polls the position and reports each whole
 * percent to the listener. The surface callbacks attach or detach the display whenever the surface
 * comes and goes.
 */
package com.calsator.libs.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsator.libs.R;

/**
 * 视频广告播放控件 (MediaPlayer + SurfaceView, 封面图盖在视频上直到开始播放)。
 * 同一时间只有一个控件在播放, 静态方法作用于它。
 */
public class QYVideoView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Milliseconds between position polls while the video plays.
     */
    private static final int PROGRESS_INTERVAL = 200;
    /**
     * The view that called startVideo last, shared by all instances; releaseAllVideos releases its
     * player and clears it.
     */
    private static QYVideoView current;

    private final ImageView converView;
    /**
     * Bound to the main looper, so progressTask and the progress callbacks it triggers run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surface;
    private String url;
    private OnVideoCallbackListener listener;
    private boolean soundOn = true;
    /**
     * True only between the prepared callback and release; sound changes and pause or resume calls
     * do nothing while it is false.
     */
    private boolean prepared;
    private boolean paused;
    /**
     * Highest percent already reported; startVideo resets it to 0, so each playback reports 1
     * through 100 again.
     */
    private int lastPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once the player is gone, not yet prepared, or
            // paused; pausePlay, fail and release also remove it directly.
            if (player == null || !prepared || paused) {
                return;
            }
            notifyProgress(player.getCurrentPosition());
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public QYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SurfaceView is added before the layout is inflated, so the inflated cover is drawn
        // above the video.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.qys_my_video_view, this, true);
        converView = findViewById(R.id.iv_conver);
        // A click anywhere on this view reaches listener.onClick.
        setOnClickListener(this);
    }

    /** 封面图 */
    public ImageView getConverView() {
        return converView;
    }

    /**
     * @param screenType 显示方式 (1 全屏铺满), 由布局决定尺寸
     */
    public void setUp(String url, int screenType, OnVideoCallbackListener listener) {
        // Only stores the URL and listener; nothing loads until startVideo, and the player
        // callbacks read the listener field when they fire.
        this.url = url;
        this.listener = listener;
    }

    public void startVideo() {
        // Releases the previous current view, which may be this one, before a new player is
        // created.
        releaseAllVideos();
        current = this;
        prepared = false;
        paused = false;
        lastPercent = 0;
        converView.setVisibility(VISIBLE);
        player = new MediaPlayer();
        // When the surface does not exist yet, surfaceCreated attaches it to the player later.
        if (surface != null) {
            player.setDisplay(surface);
        }
        // On prepare: mark prepared, apply the stored volume, report load success, start, hide the
        // cover, report start, then begin polling.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applySound();
            if (listener != null) {
                listener.onVideoloadSuccess();
            }
            mp.start();
            converView.setVisibility(GONE);
            if (listener != null) {
                listener.onStart();
            }
            handler.post(progressTask);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) {
                listener.onVideoSize(width, height);
            }
        });
        // Polling stops and the full duration is reported, so any percents still missing up to 100
        // arrive before onCompletion.
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            notifyProgress(mp.getDuration());
            if (listener != null) {
                listener.onCompletion();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            fail("what=" + what + ", extra=" + extra);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // getMessage can be null, and String.valueOf then passes the text "null" to onError.
            fail(String.valueOf(e.getMessage()));
        }
    }

    /** 打开或关闭声音 */
    public void isOpenSound(boolean open) {
        // The choice is kept, so a player prepared later still gets it through applySound.
        soundOn = open;
        applySound();
    }

    private void applySound() {
        if (player != null && prepared) {
            // Both channels are set either to full volume or to silence.
            float volume = soundOn ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    /** 每过一个整百分点回调一次, 以免跳过上报点 */
    private void notifyProgress(int position) {
        // Example: with a duration of 10000 ms, a position of 2550 and lastPercent 22, percent is
        // 25, remaining is (7450+999)/1000 = 8 and seconds is 10, so onProgress is called for 23,
        // 24 and 25, each with 8 and 10.
        int duration = player.getDuration();
        if (duration <= 0 || listener == null) {
            return;
        }
        // Long arithmetic keeps position*100 from overflowing int, and the result is capped at
        // 100.
        int percent = (int) Math.min(100, position * 100L / duration);
        // Remaining and total times are rounded up to whole seconds.
        int remaining = (Math.max(0, duration - position) + 999) / 1000;
        int seconds = (duration + 999) / 1000;
        // A callback may pause or release the player; the rest of this step is then dropped.
        while (lastPercent < percent && !paused && player != null) {
            lastPercent++;
            listener.onProgress(lastPercent, remaining, seconds);
        }
    }

    private void fail(String error) {
        // Only polling stops here; the player stays allocated until release.
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void pausePlay() {
        // The isPlaying check means a pause before the video starts or after it completes does
        // nothing and leaves paused false.
        if (player != null && prepared && !paused && player.isPlaying()) {
            paused = true;
            player.pause();
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    private void resumePlay() {
        if (player != null && prepared && paused) {
            paused = false;
            player.start();
            // Polling starts again from the current position.
            handler.post(progressTask);
        }
    }

    private void release() {
        // The task is removed before the player is released, so it cannot poll a released player.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public static void goOnPlayOnPause() {
        if (current != null) {
            current.pausePlay();
        }
    }

    public static void goOnPlayOnResume() {
        if (current != null) {
            current.resumePlay();
        }
    }

    /**
     * startVideo also calls this before creating its own player.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept for players created after the surface exists.
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // The player is detached from the surface that is going away; surfaceCreated attaches
            // the next one.
            player.setDisplay(null);
        }
        surface = null;
    }
}
