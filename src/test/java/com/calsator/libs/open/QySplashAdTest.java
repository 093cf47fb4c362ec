/*
 * Tests the splash path from QYSplashAd to SplashView: countdown timing, the upper limit on
 * duration, skip, clicks that open a deep link or the landing page, and video splashes. show
 * builds an ad on the container and waits for its first callback. pass moves the main looper's
 * clock forward so the countdown runs in test time, and reports(n) returns the sorted report names
 * sent to QyServer.
 */
package com.calsator.libs.open;

import static com.calsator.libs.open.QyFormats.await;
import static com.calsator.libs.open.QyFormats.pass;
import static com.calsator.libs.open.QyFormats.reports;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsator.libs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.QyServer;

/** Splash from QYSplashAd to SplashView, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class QySplashAdTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        QyFormats.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * No load call is made; the test relies on the constructor starting the load.
     */
    private QYSplashAd show(String id) {
        QYSplashAd ad = new QYSplashAd(activity, container, id, new QYSplashListener() {
            @Override
            public void onAdReady() {
                calls.add("ready");
            }

            @Override
            public void onAdError(int code, String message) {
                calls.add("error " + code);
            }

            @Override
            public void onAdClick() {
                calls.add("click");
            }

            @Override
            public void onAdDismissed() {
                calls.add("dismissed");
            }
        });
        // Returns once ready or an error has arrived, so later assertions start from the first
        // callback.
        await(() -> !calls.isEmpty());
        return ad;
    }

    private String time() {
        return ((TextView) container.findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void imageSplashCountsDownThenClosesOnce() {
        QYSplashAd ad = show("9101");
        assertEquals(Arrays.asList("ready"), calls);
        // At 2.9 s the label reads 1s and nothing has closed; the next 100 ms dismisses the splash
        // at 3 s.
        pass(2900);
        assertEquals("1s", time());
        assertEquals(Arrays.asList("ready"), calls);
        pass(100);
        assertEquals(Arrays.asList("ready", "dismissed"), calls);
        ad.onDestroy();
        // onDestroy after the dismissal sends no second close report.
        assertEquals(Arrays.asList("close", "countdownEnd", "loadSuccess", "show"), reports(4));
    }

    @Test
    public void durationAboveBoundShowsFiveSeconds() {
        show("9108");
        // The duration of 9108 is above the limit, so it is dismissed at exactly 5 s: not at 4.9
        // s, but by 5.0 s.
        pass(4900);
        assertEquals(Arrays.asList("ready"), calls);
        pass(100);
        assertEquals(Arrays.asList("ready", "dismissed"), calls);
    }

    @Test
    public void skipClosesAtOnceAndStopsTheCountdown() {
        QYSplashAd ad = show("9101");
        pass(1000);
        container.findViewById(R.id.skip_ll).performClick();
        assertEquals(Arrays.asList("ready", "dismissed"), calls);
        // Another 5 s after the skip gives no second dismissal and no countdownEnd report, so the
        // countdown has stopped.
        pass(5000);
        ad.onDestroy();
        assertEquals(Arrays.asList("ready", "dismissed"), calls);
        assertEquals(Arrays.asList("close", "loadSuccess", "show"), reports(3));
    }

    @Test
    public void clickOpensDeeplinkElseLandingPageThenResumeCloses() {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, web);
        // With activity checks on, starting an intent that no registered activity handles fails,
        // and that is how the deep-link failure is reached.
        shadowOf(activity.getApplication()).checkActivities(true);

        // No app takes the deep link: its failure is reported and the landing page opens.
        show("9101");
        container.findViewById(R.id.iv_flash).performClick();
        // After the deep link fails, the browser's http filter takes the landing page.
        assertEquals("http://localhost/qy/landing/9101", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("click", "deeplinkFail", "loadSuccess", "show"), reports(4));

        // An app takes it: only the deep link opens.
        ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("qydemo");
        pm.addIntentFilterForActivity(app, link);
        // Clearing both lists lets the second splash's callbacks and reports be counted on their
        // own.
        calls.clear();
        QyServer.clear();
        QYSplashAd ad = show("9101");
        container.findViewById(R.id.iv_flash).performClick();
        assertEquals("qydemo://ad/9101", shadowOf(activity).getNextStartedActivity().getDataString());
        // Only one activity was started, so no landing page follows a deep link that succeeded.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("click", "deeplinkSuccess", "loadSuccess", "show"), reports(4));

        // Back from the app, the clicked splash closes; the countdown end does not close it again.
        ad.onResume();
        // onResume after the click dismisses the splash, and running past the countdown end adds
        // no second dismissal.
        pass(5000);
        assertEquals(Arrays.asList("ready", "click", "dismissed"), calls);
    }

    @Test
    public void videoSplashPlaysUntilItsDuration() {
        show("9106");
        // The video splash closes at 5 s, not at the 8 s media length set by QyFormats.start: at
        // 4.8 s the label reads 1s, and by 5.2 s the splash is dismissed.
        pass(4800);
        assertEquals(Arrays.asList("ready"), calls);
        assertEquals("1s", time());
        pass(400);
        assertEquals(Arrays.asList("ready", "dismissed"), calls);
        // A video splash also reports videoStart.
        assertEquals(Arrays.asList("close", "loadSuccess", "show", "videoStart"), reports(4));
    }
}
