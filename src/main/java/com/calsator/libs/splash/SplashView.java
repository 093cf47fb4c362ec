/*
 * Shows a splash ad: it requests an ad through ReportRequestManager, parses the reply into
 * FlashBean objects and shows the first one as an image or a video. It closes on skip, when the
 * countdown or video ends, or on resume after a click. load() starts the flow. onSuccess then
 * validates the bean, sets showSeconds and creates the FlashReportEvent that later reports and the
 * EventBus handler depend on. Images use a SkipCountDown timer, while videos drive the
 * remaining-seconds text from playback progress callbacks. resume, pause and destroy are public
 * lifecycle hooks, results go out through SplashListener, and each lifecycle report is guarded by
 * a flag so it is sent at most once per view instance.
 */
package com.calsator.libs.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsator.libs.R;
import com.calsator.libs.error.AdError2;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.event.AdvertEvent;
import com.calsator.libs.platform.Platform;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.UrlMacroReplacer;
import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.request.ResponseBean;
import com.calsator.libs.service.FlashService;
import com.calsator.libs.utils.AdActionHelper;
import com.calsator.libs.utils.AppHelper;
import com.calsator.libs.utils.AppLogger;
import com.calsator.libs.utils.ErrorFactory;
import com.calsator.libs.utils.StringUtils;
import com.calsator.libs.video.OnVideoCallbackListener;
import com.calsator.libs.video.QYVideoView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开屏广告View
 */
public class SplashView extends FrameLayout implements View.OnClickListener, AdRequestCallback {
	private static final String TAG = "c";

	/**
	 * 默认显示时长,单位秒
	 */
	private final int defaultShowSeconds = 5;
	private SplashListener listener;

	private ImageView flashImage;

	private Context context;
	private View mainLayout;
	private View bottomLayout;
	private QYVideoView videoView;
	private TextView timeText;
	private LinearLayout skipLayout;
	private ImageButton soundButton;
	private ImageView logoImage, iconImage;
	/**
	 * Set only in onSuccess from the first parsed bean; most handlers return early or skip reports
	 * while it is null.
	 */
	private FlashBean flashBean;
	/**
	 * Created in onSuccess or onError with advert type 1; showContent and the video callbacks use
	 * it without a null check, so they rely on onSuccess having assigned it first.
	 */
	private FlashReportEvent reportEvent;
	/**
	 * Created at most once per view in startCountdown, so a later image show does not restart the
	 * timer.
	 */
	private SkipCountDown countDownTimer;

	/**
	 * 是否已点击广告
	 */
	private boolean clicked = false;

	/**
	 * 页面显示时长,单位秒
	 */
	private int showSeconds = 0;

	/**
	 * 是否有声音
	 */
	private boolean soundOn = false;

	private String adType;

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Registered here and unregistered in destroy or onDetachedFromWindow; onAdvertEvent
		// ignores events until reportEvent exists.
		EventBus.getDefault().register(this);

		LayoutInflater.from(context).inflate(R.layout.qys_splash_view, this, true);

		mainLayout = findViewById(R.id.layout_main);

		flashImage = findViewById(R.id.iv_flash);
		videoView = findViewById(R.id.flash_video);
		timeText = findViewById(R.id.tv_time);
		skipLayout = findViewById(R.id.skip_ll);
		soundButton = findViewById(R.id.bn_sound);

		bottomLayout = findViewById(R.id.layout_bottom);
		iconImage = findViewById(R.id.iv_icons);
		logoImage = findViewById(R.id.iv_logos);

		// Content stays hidden until showImage or showVideo makes mainLayout visible after a
		// successful load.
		videoView.setVisibility(GONE);
		timeText.setVisibility(GONE);
		mainLayout.setVisibility(GONE);

		// The image and the bottom bar both count as ad clicks; skip and sound are routed by id in
		// onClick.
		flashImage.setOnClickListener(this);
		skipLayout.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		soundButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.skip_ll) {
			skipAd();
		} else if (id == R.id.iv_flash || id == R.id.layout_bottom) {
			onAdClick();
		} else if (id == R.id.bn_sound) {
			toggleSound();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdvertEvent(AdvertEvent event) {
		if (event == null || reportEvent == null) {
			return;
		}

		// Only events for advert type 1, the type set on the bean and the report event in
		// onSuccess, update the report state.
		int advertType = event.getAdvertType();
		if (advertType != 1) {
			return;
		}

		reportEvent.updateValue(event.getReportType());
	}

	/**
	 * 已点击过广告则关闭，否则继续播放视频
	 */
	public void resume() {
		// clicked is true once onAdClick has run, so returning to the host after a click ends the
		// ad instead of resuming playback.
		if (clicked) {
			if (flashBean != null) {
				if (flashBean.creativeType == 8) {
					QYVideoView.goOnPlayOnPause();
				}
			}
			closeAd();
		} else {
			if (flashBean != null) {
				if (flashBean.creativeType == 8) {
					QYVideoView.goOnPlayOnResume();
				}
			}
		}
	}

	public void pause() {
		if (flashBean != null) {
			if (flashBean.creativeType == 8) {
				QYVideoView.goOnPlayOnPause();
			}
		}
	}

	public void destroy() {
		// Unlike onDetachedFromWindow, this also sends the close report; the flag in reportAdClose
		// keeps it from repeating a close already sent by closeAd.
		QYVideoView.goOnPlayOnPause();
		QYVideoView.releaseAllVideos();
		reportAdClose();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		AppLogger.log(TAG, "splash:onWindowVisibilityChanged=" + visibility);
		// Only forwards the change; the visibility value is logged but not passed to the listener.
		notifyWindowVisibilityChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppLogger.log(TAG, "splash:onDetachedFromWindow");

		// Stopping the timer keeps onFinish from calling closeAd and the listener after the view
		// has left the window.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		QYVideoView.goOnPlayOnPause();
		QYVideoView.releaseAllVideos();

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Touch coordinates are stored on the bean before children see the event, so they are
		// already recorded when a click reaches onAdClick.
		if (flashBean != null) {
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
			        flashBean.setCoordinateXY(e, true);
			        break;

				case MotionEvent.ACTION_UP:
					flashBean.setCoordinateXY(e, false);
			        break;

				default:
					break;
			}
		}

		return super.dispatchTouchEvent(e);
	}

	private void onCountdownEnd() {
		reportCountdownEnd();
	}

	private void onAdClick() {
		if (flashBean == null || reportEvent == null) {
			return;
		}

		// Macros in the landing and download URLs are replaced in place on the bean before any
		// click handling uses them.
		flashBean.ldp = UrlMacroReplacer.replace(flashBean.ldp, flashBean);
		flashBean.downUrl = UrlMacroReplacer.replace(flashBean.downUrl, flashBean);

		// Set before reporting so a countdown or video end that follows will not close the ad
		// while the user is away; resume then closes it.
		clicked = true;
		reportEvent.reportClick(flashBean);

		boolean isDownload = false;
		// 先opendeeplink，再开下载
		if (!AdActionHelper.handleDeepLink(context, flashBean.deepLink)) {
			reportEvent.reportDeeplinkSuccess(flashBean);
			notifyClick(true);
			return;
		}

		//deepLink为空不上报
		if (!StringUtils.isEmpty(flashBean.deepLink)) {
			reportEvent.reportDeeplinkError(flashBean);
		}

		//尝试合作平台下载
		if (Platform.isSupported(flashBean)) {
			FlashService.download(flashBean, reportEvent);
		} else {
			//下载类型广告
			final int uiType = flashBean.getUiType();
			isDownload = (uiType == 2 || uiType == 3);
			AdActionHelper.handleClick(context, flashBean, reportEvent, FlashService.class);
		}
		notifyClick(isDownload);
	}

	/**
	 * 广告关闭上报及处理
	 */
	private void closeAd() {
		// The close report goes out once, even if closeAd runs again from skip, countdown end and
		// resume; the listener is told each time.
		reportAdClose();

		if (listener != null) {
			listener.onClose();
		}
	}

	/**
	 * 倒计时 跳过按钮
	 */
	private class SkipCountDown extends CountDownTimer {

		/**
		 * param millisInFuture The number of millis in the future from the call
		 * to {@link #start()} until the countdown is done and {@link #onFinish()}
		 * is called.
		 * param countDownInterval The interval along the way to receive
		 * {@link #onTick(long)} callbacks.
		 */
		public SkipCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The countdown text becomes visible as soon as a timer is built, which happens only
			// on the image path.
			timeText.setVisibility(VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds, so one is added: 4200 ms left gives 4, shown as
			// 5s, and 999 ms gives 0, shown as 1s.
			long second = millisUntilFinished / 1000;
			String showText = (second + 1) + "s";
			timeText.setText(showText);
		}

		@Override
		public void onFinish() {
			// Sets 0s explicitly because the last onTick text is always at least 1s.
			cancel();
			timeText.setText("0s");

			onCountdownEnd();

			//过滤倒计时结束与点击时机
			if (!clicked) {
				closeAd();
			}
		}
	}

	private void startCountdown() {
		mainLayout.setVisibility(VISIBLE);
		if (countDownTimer == null) {
			// showSeconds is 1 to 5 by now, giving 1000 to 5000 ms with one tick per second.
			countDownTimer = new SkipCountDown(showSeconds * 1000, 1000);
			countDownTimer.start();
		}
	}

	/**
	 * 跳过广告
	 */
	private void skipAd() {
		// Closing first reports the close and tells the listener; the timer and any video are then
		// stopped so neither keeps running.
		closeAd();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (flashBean != null) {
			if (flashBean.creativeType == 8) {
				QYVideoView.goOnPlayOnPause();
				QYVideoView.releaseAllVideos();
			}
		}
	}


	private void notifyClick(boolean isActive) {
		if (listener != null) {
			listener.onClick(isActive);
		}
	}

	/**
	 * Load success is reported before the listener hears of it.
	 */
	private void notifySuccess() {
		reportLoadSuccess();

		if (listener != null) {
			listener.onSuccess();
		}
	}

	private void notifyWindowVisibilityChanged() {
		if (listener != null) {
			listener.onWindowVisibilityChanged();
		}
	}

	private void notifyError(AdError2 error) {
		if (listener != null) {
			listener.onError(error.getCode(), error.getMessage());
		}
	}

	private boolean closeReported = false;
	private boolean countdownEndReported = false;
	private boolean loadSuccessReported = false;
	private boolean loadTimeoutReported = false;
	private boolean loadErrorReported = false;

	/**
	 * Each report method keeps its own flag, set only when the report is actually sent, so a call
	 * made while flashBean or reportEvent is null leaves the flag clear for a later call; load
	 * resets only clicked, not these flags.
	 */
	private void reportAdClose() {
		if (closeReported) {
			return;
		}

		if (flashBean == null || reportEvent == null) {
			return;
		}

		closeReported = true;
		reportEvent.reportAdClose(flashBean);
	}

	private void reportCountdownEnd() {
		if (countdownEndReported) {
			return;
		}

		if (flashBean == null || reportEvent == null) {
			return;
		}

		countdownEndReported = true;
		reportEvent.reportCountdownEnd(flashBean);
	}

	private void reportLoadSuccess() {
		if (loadSuccessReported) {
			return;
		}

		if (flashBean == null || reportEvent == null) {
			return;
		}

		loadSuccessReported = true;
		reportEvent.reportLoadSuccess(flashBean);
	}

	/**
	 * Needs only reportEvent, which onError creates just before calling this.
	 */
	private void reportLoadTimeout(String message) {
		if (loadTimeoutReported) {
			return;
		}

		if (reportEvent == null) {
			return;
		}

		loadTimeoutReported = true;
		reportEvent.reportLoadTimeOut(message);
	}

	private void reportLoadError(String message) {
		if (loadErrorReported) {
			return;
		}

		if (reportEvent == null) {
			return;
		}

		loadErrorReported = true;
		reportEvent.reportLoadError(message);
	}

	private void showContent() {
		// onSuccess sets reportEvent and flashBean right before this call; creative type 8 selects
		// video and any other type the image.
		reportEvent.reportShow(flashBean);

		if (flashBean.creativeType == 8) {
			showVideo();
		} else {
			showImage();
		}
	}

	private void showImage() {
		flashImage.setVisibility(VISIBLE);
		videoView.setVisibility(GONE);
		soundButton.setVisibility(GONE);

		String imageUrl = flashBean.getImageUrl();
		Glide.with(this).load(imageUrl).into(flashImage);
		Glide.with(this).load(flashBean.iconUrl).into(iconImage);
		Glide.with(this).load(flashBean.logo).into(logoImage);

		startCountdown();
	}

	private OnVideoCallbackListener videoCallback = new OnVideoCallbackListener() {
		@Override
		public void onProgress(int total, int progress, int surProgress) {
			AppLogger.log(TAG,"splash reward-onProgress:" + total + "=" + progress + "=" + surProgress + ", mAdvertShowTime is: " + showSeconds);

			// Past the first progress unit, if surProgress exceeds showSeconds the remaining time
			// is showSeconds - (surProgress - progress). With showSeconds 5 and surProgress 8,
			// progress 4 gives 1, which is shown, while progress 3 gives 0, which pauses and
			// closes unless clicked; otherwise progress itself is shown.
			if (progress >= 1) {
				if (surProgress > showSeconds) {
					int second = showSeconds - (surProgress - progress);
					if (second < 1) {
						QYVideoView.goOnPlayOnPause();
						if (!clicked) {
							closeAd();
						}
					} else {
						timeText.setText(String.format(getResources().getString(R.string.qys_skip_second), second));
					}
				} else {
					timeText.setText(String.format(getResources().getString(R.string.qys_skip_second), progress));
				}
			}


			// Progress is reported with total on every callback, even before the first progress
			// unit.
			if (reportEvent != null && flashBean != null) {
				reportEvent.reportVideoProgress(flashBean, total);
			}
		}

		@Override
		public void onStart() {
			// Applies the sound state chosen so far; soundOn starts false, so playback begins
			// muted unless toggled.
			videoView.isOpenSound(soundOn);

			reportEvent.reportVideoPlayStart(flashBean);
		}

		@Override
		public void onError(String error) {
			// A playback error is handled like a skip, which closes the ad and releases the
			// player.
			QYVideoView.goOnPlayOnPause();

			reportEvent.reportVideoError(flashBean);

			skipAd();
		}

		@Override
		public void onCompletion() {
			reportEvent.reportVideoPlayEnd(flashBean);

			// Video end counts as countdown end and sends the same once-only report as the image
			// timer.
			onCountdownEnd();

			//过滤跳过与点击时机
			if (!clicked) {
				closeAd();
			}
		}

		@Override
		public void onClick() {
			QYVideoView.goOnPlayOnPause();
			onAdClick();
		}

		@Override
		public void onVideoloadSuccess() {

		}

		@Override
		public void onPause() {
			reportEvent.reportVideoPause(flashBean);
		}

		@Override
		public void onVideoSize(int width, int height) {
		}
	};

	private void showVideo() {
		// The video path never starts SkipCountDown; the remaining-time text comes from
		// onProgress.
		mainLayout.setVisibility(VISIBLE);
		flashImage.setVisibility(GONE);
		videoView.setVisibility(VISIBLE);
		timeText.setVisibility(VISIBLE);
		soundButton.setVisibility(VISIBLE);

		// A cover image from the bean is preferred; otherwise a thumbnail from the video URL is
		// tried, and any failure just leaves the cover empty.
		if (!StringUtils.isEmpty(flashBean.videoConverUrl)){
			Glide.with(this).load(flashBean.videoConverUrl).centerCrop().into(videoView.getConverView());
		}
		else {
			try {
				Bitmap bitmap = StringUtils.getVideoThumbnail(flashBean.videoUrl);
				if(bitmap != null)
					videoView.getConverView().setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		videoView.setUp(flashBean.videoUrl, 1, videoCallback);
		videoView.startVideo();
	}

	private void toggleSound() {
		// soundOn starts false, so the first tap unmutes and swaps the icon.
		soundOn = !soundOn;
		if (soundOn) {
			soundButton.setBackgroundResource(R.drawable.qys_ic_unmute);
			videoView.isOpenSound(true);
		} else {
			soundButton.setBackgroundResource(R.drawable.qys_ic_mute);
			videoView.isOpenSound(false);
		}
	}

	private boolean checkActivityFinishing() {
		// A finishing Activity gets error 10019, and nothing is shown or reported.
		if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
			AdError2 error = AdError2.of(10019);
			notifyError(error);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置广告类型
	 * @param adType
	 */
	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void load(String appId, String adId, SplashListener listener) {
		// Resets clicked so a click from a previous load does not make resume close the new ad.
		clicked = false;

		this.listener = listener;
		// This view is the callback, so the result arrives in onSuccess or onError.
		ReportRequestManager.getInstance().requestFlashDefault(appId, adId, this);
	}

	@Override
	public void onSuccess(int taskId, String json) {
		//解析获得其中的广告详情
		List<FlashBean> beanList = FlashBean.parseJson(json);

		if (beanList == null || beanList.isEmpty()) {
			AdError2 error = AdError2.of(10010);
			notifyError(error);
			return;
		}

		// Only the first bean is used; a null first entry fails with the same 10010 as an empty
		// list.
		flashBean = beanList.get(0);
		if (flashBean == null) {
			AdError2 error = AdError2.of(10010);
			notifyError(error);
			return;
		}

		// Runs before validation so that a set ad type can replace the media and creative type
		// being checked.
		fillTestData();

		// Type 8 needs a video URL and other types need an image URL; missing media ends with
		// 10010 before any report event exists.
		if (flashBean.creativeType == 8) {
			if (StringUtils.isEmpty(flashBean.videoUrl)) {
				AdError2 error = AdError2.of(10010);
				notifyError(error);
				return;
			}
		} else {
			String imagePath = flashBean.getImageUrl();
			if (StringUtils.isEmpty(imagePath)) {
				AdError2 error = AdError2.of(10010);
				notifyError(error);
				return;
			}
		}

		if (checkActivityFinishing()) {
			return;
		}

		// showDuration is used only when it is 1 to 4: for example 3 gives 3 s, while 0, 5 or 8
		// fall back to 5.
		if (flashBean.showDuration > 0 && flashBean.showDuration < defaultShowSeconds) {
			showSeconds = flashBean.showDuration;
		} else {
			showSeconds = defaultShowSeconds;
		}

		flashBean.advertType = 1;
		flashBean.view_width = AppHelper.getScreenWidth();
		flashBean.view_height = AppHelper.getScreenHeight();
		// Created only after validation succeeds, so failed loads in this method send no reports.
		reportEvent = new FlashReportEvent(flashBean.advertType);

		// The listener's onSuccess fires before the content is shown.
		notifySuccess();

		//UI显示广告内容
		showContent();
	}

	@Override
	public void onError(int taskId, int code, String msg) {
		// A report event is built here because a failed load never reaches the point in onSuccess
		// that creates one.
		reportEvent = new FlashReportEvent(1);

		String id = String.valueOf(taskId);
		//请求超时,日志上报
		if (code == ResponseBean.CODE_TIMEOUT_ERROR) {
			reportLoadTimeout(id);
		} else {
			reportLoadError(id);
		}

		AdError2 error = ErrorFactory.create(code, msg);
		notifyError(error);
	}

	/**
	 * 按设置的广告类型填充测试素材
	 */
	private void fillTestData() {
		// With no ad type set, the parsed bean is used unchanged; "splashImg" forces an image
		// creative and "splashVideo" a type 8 video creative with fixed sample material.
		if (TextUtils.isEmpty(adType)) {
			return;
		}

		if (TextUtils.equals(adType, "splashImg")) {
			flashBean.imgUrl = "https://img.ads.example/splash/sample.jpg";
			flashBean.creativeType = 1;
			flashBean.ldp = "https://landing.ads.example/dsp/nc?v=404";
			flashBean.deepLink = "sampleapp://virtual?params=%7B%22action%22%3A%22to%22%7D";
		} else if (TextUtils.equals(adType, "splashVideo")) {
			flashBean.videoConverUrl = "https://image.ads.example/?id=1001";
			flashBean.iconUrl = "https://image.ads.example/?id=1002";
			flashBean.videoUrl = "http://video.ads.example/sample-ld.mp4";
			flashBean.ldp = "https://landing.ads.example/page/sample?utm_source=splash";
			flashBean.creativeType = 8;
		}
	}

	/**
	 * onError receives the AdError2 code and message; the flag passed to onClick is the isDownload
	 * value from onAdClick, or true in its early deep-link branch.
	 */
	public interface SplashListener {
		void onError(int code, String message);

		void onSuccess();

		void onClick(boolean isActive);

		void onClose();

		void onWindowVisibilityChanged();
	}

}
