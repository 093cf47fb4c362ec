/*
 * Drives banner, interstitial, reward video and native ads, plus the error cases, through the
 * public QY*Ad classes on an activity whose content view is a FrameLayout. Calls appends every
 * listener callback to calls in arrival order, and the tests compare that list exactly.
 * QyFormats.reports compares the report names sent to QyServer after sorting them. Interstitial
 * and reward pages are built from the intent the ad started, and their close reaches the ad over
 * EventBus; tests then check that the ad no longer listens on the bus.
 */
package com.calsator.libs.open;

import static com.calsator.libs.open.QyFormats.await;
import static com.calsator.libs.open.QyFormats.pass;
import static com.calsator.libs.open.QyFormats.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsator.libs.R;
import com.calsator.libs.event.DialogCallbackEvent;
import com.calsator.libs.event.RewardVideoCallbackEvent;
import com.calsator.libs.managers.BannerManager;
import com.calsator.libs.ui.activity.DialogAdvertActivity;
import com.calsator.libs.ui.activity.VideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Banner, interstitial, reward video and native ads through the public QY*Ad classes, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QyAdFormatsTest {

    /**
     * Every Calls instance, anonymous subclasses included, shares this list, so order is kept
     * across listeners.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        QyFormats.start();
        // setup runs the activity to resumed, so it is not finishing until a test calls finish.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** Records the callbacks of every format. */
    private class Calls implements QYBannerListener, QYInterstitialListener, QYRewardVideoListener, QYNativeListener {
        @Override
        public void onAdSuccess() {
            calls.add("success");
        }

        @Override
        public void onAdReady() {
            calls.add("ready");
        }

        @Override
        public void onAdError(int code, String message) {
            calls.add("error " + code);
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdReward() {
            calls.add("reward");
        }

        @Override
        public void onAdVideoCompletion() {
            calls.add("completion");
        }

        @Override
        public void onRenderSuccess(View view) {
            calls.add("render");
        }

        @Override
        public void onRenderFail(int code, String message) {
            calls.add("renderFail " + code);
        }
    }

    /**
     * Polls through QyFormats.await, which idles the main looper between checks and fails after
     * ten seconds.
     */
    private void awaitCall(String call) {
        await(() -> calls.contains(call));
    }

    @Test
    public void bannerShowsInContainerClicksAndCloses() {
        QYBannerAd banner = new QYBannerAd(activity, "9102", new Calls());
        banner.loadAd(container);
        awaitCall("success");
        banner.showAd();
        awaitCall("ready");
        // ready comes only after showAd has put the banner image, with a drawable, into the
        // container.
        assertNotNull(((ImageView) container.findViewById(R.id.iv_banner)).getDrawable());

        container.findViewById(R.id.iv_banner).performClick();
        // Clicking the image starts an activity for the landing URL.
        assertEquals("http://localhost/qy/landing/9102", shadowOf(activity).getNextStartedActivity().getDataString());
        container.findViewById(R.id.iv_close).performClick();
        // The close button takes the banner view out of the container.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("success", "ready", "click", "close"), calls);
        // Four sorted report names, each kind once.
        assertEquals(Arrays.asList("click", "close", "loadSuccess", "show"), reports(4));
    }

    @Test
    public void interstitialShowsInItsActivityAndClosesOnce() {
        QYInterstitialAd ad = new QYInterstitialAd(activity, "9103", new Calls());
        ad.loadAd();
        awaitCall("success");
        ad.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the page is built here
        // from the captured intent.
        ActivityController<DialogAdvertActivity> page = Robolectric.buildActivity(DialogAdvertActivity.class, intent).setup();
        awaitCall("ready");
        page.get().findViewById(R.id.iv_pic).performClick();
        page.get().findViewById(R.id.iv_close).performClick();
        // Destroying the page after the close must not call onAdClose again.
        page.pause().stop().destroy();

        // The close is delivered once; the ad has left the bus, so later events reach nobody.
        EventBus.getDefault().post(new DialogCallbackEvent(5));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(DialogCallbackEvent.class));
        assertEquals(Arrays.asList("success", "ready", "click", "close"), calls);
        assertEquals(Arrays.asList("click", "close", "loadSuccess", "show"), reports(4));
    }

    @Test
    public void rewardVideoPlaysReportsProgressRewardsAndClosesOnce() {
        QYRewardVideoAd ad = new QYRewardVideoAd(activity, "9105", new Calls());
        ad.loadAd();
        awaitCall("success");
        ad.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        awaitCall("ready");
        // 4.1 s into the 8 s video, 3.9 s remain and the label reads 4s, while the close button is
        // still hidden.
        pass(4100);
        assertEquals("4s", ((TextView) page.get().findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, page.get().findViewById(R.id.bn_close).getVisibility());
        // By 8.1 s the video has ended, and completion comes before reward.
        pass(4000);
        assertEquals(Arrays.asList("success", "ready", "completion", "reward"), calls);

        page.get().findViewById(R.id.bn_close).performClick();
        page.pause().stop().destroy();
        EventBus.getDefault().post(new RewardVideoCallbackEvent(5));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(RewardVideoCallbackEvent.class));
        assertEquals(Arrays.asList("success", "ready", "completion", "reward", "close"), calls);
        // Progress at 25, 50, 75 and 100 is sent once each, along with start, show, end and close:
        // eight reports in all.
        assertEquals(Arrays.asList("vclose", "vend",
                "vprogress&p=100", "vprogress&p=25", "vprogress&p=50", "vprogress&p=75", "vshow", "vstart"), reports(8));
    }

    @Test
    public void bannerLoadedAgainWithAnotherListenerCallsThatOne() {
        BannerManager manager = new BannerManager(activity, "9102", false, null, "");
        manager.load(container, new Calls());
        awaitCall("success");
        // A second load on the same manager must call the new listener, not the first.
        manager.load(container, new Calls() {
            @Override
            public void onAdSuccess() {
                calls.add("second success");
            }
        });
        awaitCall("second success");
        assertEquals(Arrays.asList("success", "second success"), calls);
    }

    @Test
    public void bannerDestroyedWithItsScreenLeavesTheContainer() {
        QYBannerAd banner = new QYBannerAd(activity, "9102", new Calls());
        banner.loadAd(container);
        awaitCall("success");
        banner.showAd();
        awaitCall("ready");
        // onDestroy alone removes the shown banner from the container.
        banner.onDestroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAndRewardVideoShownTwiceBeforeTheirCloseCloseOnce() {
        QYInterstitialAd interstitial = new QYInterstitialAd(activity, "9103", new Calls());
        QYRewardVideoAd reward = new QYRewardVideoAd(activity, "9105", new Calls());
        interstitial.loadAd();
        reward.loadAd();
        // Both loads answer before either ad is shown.
        await(() -> calls.size() == 2);
        interstitial.showAd();
        // Each ad is shown twice before any close.
        interstitial.showAd();
        reward.showAd();
        reward.showAd();
        // Posting these events straight to the bus, with no pages built, still gives exactly one
        // close per ad.
        EventBus.getDefault().post(new DialogCallbackEvent(5));
        EventBus.getDefault().post(new RewardVideoCallbackEvent(5));
        assertEquals(Arrays.asList("success", "success", "close", "close"), calls);
    }

    @Test
    public void nativeAdRendersIntoContainerAndCloses() {
        QYNativeAd ad = new QYNativeAd(activity, "9104", new Calls());
        ad.loadAd(container);
        awaitCall("success");
        ad.showAd();
        awaitCall("ready");
        // The native layout is inflated into the container with the ad's title.
        assertEquals("QY native ad", ((TextView) container.findViewById(R.id.tv_title)).getText().toString());
        container.getChildAt(0).performClick();
        container.findViewById(R.id.iv_close).performClick();
        assertEquals(0, container.getChildCount());
        // For native ads, render comes between success and ready.
        assertEquals(Arrays.asList("success", "render", "ready", "click", "close"), calls);
        assertEquals(Arrays.asList("click", "close", "loadSuccess", "show"), reports(4));
    }

    @Test
    public void emptyAdDataGives10010AndAFinishingActivity10019() {
        // The data for 9107 is empty, so the load fails with 10010.
        new QYBannerAd(activity, "9107", new Calls()).loadAd(container);
        awaitCall("error 10010");

        QYBannerAd banner = new QYBannerAd(activity, "9102", new Calls());
        banner.loadAd(container);
        awaitCall("success");
        // Once the activity is finishing, both showAd on a loaded banner and a new splash on the
        // same activity fail with 10019 instead of showing.
        activity.finish();
        banner.showAd();
        new QYSplashAd(activity, container, "9101", new QYSplashListener() {
            @Override
            public void onAdReady() {
                calls.add("splash ready");
            }

            @Override
            public void onAdError(int code, String message) {
                calls.add("splash error " + code);
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
            }
        });
        awaitCall("splash error 10019");
        assertEquals(Arrays.asList("error 10010", "success", "error 10019", "splash error 10019"), calls);
    }
}
