/*
 * Runs five QY SDK ad formats in one Robolectric test against QyServer, in a fixed order: splash,
 * banner, native, interstitial, reward video. Each step builds an ad object with a listener that
 * prints every callback, and for the load-based formats the listener calls showAd from
 * onAdSuccess. The test then uses await, which idles the main looper between checks, until an
 * ImageView with the expected id holds a drawable, and save writes a PNG of that window. The
 * interstitial and reward video open their own activities, which startNext takes from the host's
 * started-intent queue and runs through their lifecycle by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsator.libs.QYSdk;
import com.calsator.libs.R;
import com.calsator.libs.open.QYBannerAd;
import com.calsator.libs.open.QYBannerListener;
import com.calsator.libs.open.QYInterstitialAd;
import com.calsator.libs.open.QYInterstitialListener;
import com.calsator.libs.open.QYNativeAd;
import com.calsator.libs.open.QYNativeListener;
import com.calsator.libs.open.QYRewardVideoAd;
import com.calsator.libs.open.QYRewardVideoListener;
import com.calsator.libs.open.QYSplashAd;
import com.calsator.libs.open.QYSplashListener;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.ui.activity.DialogAdvertActivity;
import com.calsator.libs.ui.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.QyServer;

/**
 * The ad SDK in a host app: QYSdk.init against the stand-in ad server, then a splash, a banner, a
 * native ad, an interstitial and a reward video, each listener callback printed as it comes.
 * Saves target/screens/qy_splash.png, qy_banner.png, qy_native.png, qy_interstitial.png, qy_reward.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QyAdsExample {

    /** The host: a splash area over its own page with a banner slot and a native slot. */
    public static class HostActivity extends Activity {
        /**
         * Splash target, added last to the root FrameLayout so it is drawn over the whole page
         * until onAdDismissed clears it.
         */
        FrameLayout splash;
        FrameLayout banner;
        /**
         * Native slot, padded 24 px at the top to sit apart from the banner above it.
         */
        FrameLayout feed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setBackgroundColor(0xFFECEFF1);
            TextView title = new TextView(this);
            title.setText("Host app");
            title.setTextSize(24);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 24, 0, 24);
            page.addView(title);
            banner = new FrameLayout(this);
            page.addView(banner);
            feed = new FrameLayout(this);
            feed.setPadding(0, 24, 0, 0);
            page.addView(feed);
            // The root stacks its children in order, page first and splash second, so the splash
            // area covers the page while it holds any views.
            FrameLayout root = new FrameLayout(this);
            root.addView(page);
            splash = new FrameLayout(this);
            root.addView(splash);
            setContentView(root);
        }
    }

    @Test
    public void run() throws Exception {
        // Installed before QYSdk.init, so the server is in place before any SDK call.
        QyServer.install();
        // Robolectric's MediaPlayer shadow needs media info for every source it prepares. Here
        // each source reports 8000 ms duration and 0 ms preparation delay, which the reward video
        // timing below counts on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        QYSdk.init(RuntimeEnvironment.getApplication(), "qy-formats-app");
        // The flag turns true asynchronously. await keeps idling the main looper so callbacks
        // posted there can run, and it throws after 15 s of real time.
        await(() -> SdkLauncher.initialized);
        System.out.println("QYSdk.init: config of qy-formats-app in force");
        // setup() runs create, start, resume and makes the window visible, so the slots have a
        // size before ads are drawn into them.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // One-element array: an anonymous listener can only capture effectively final locals, so
        // the flag lives in an array cell that it can write.
        boolean[] done = new boolean[1];
        new QYSplashAd(host, host.splash, "9101", new QYSplashListener() {
            public void onAdReady() { say("splash onAdReady"); }
            public void onAdError(int code, String message) { say("splash onAdError " + code + " " + message); }
            public void onAdClick() { say("splash onAdClick"); }
            // Removing the splash views uncovers the host page before the banner screenshot is
            // taken.
            public void onAdDismissed() { say("splash onAdDismissed"); host.splash.removeAllViews(); done[0] = true; }
        });
        await(() -> hasImage(host.splash, R.id.iv_flash));
        pass(1000);
        save(host, "qy_splash");
        // Another 2 s of looper time, after which polling continues until onAdDismissed has set
        // done[0].
        pass(2000);
        await(() -> done[0]);

        // Array holder so the listener can reach the ad it belongs to: onAdSuccess calls showAd on
        // it, which chains load and show without the test calling showAd.
        QYBannerAd[] banner = new QYBannerAd[1];
        banner[0] = new QYBannerAd(host, "9102", new QYBannerListener() {
            public void onAdSuccess() { say("banner onAdSuccess"); banner[0].showAd(); }
            public void onAdReady() { say("banner onAdReady"); }
            public void onAdError(int code, String message) { say("banner onAdError " + code + " " + message); }
            public void onAdClose() { say("banner onAdClose"); }
            public void onAdClick() { say("banner onAdClick"); }
        });
        // The banner counts as shown once iv_banner inside this slot has a drawable.
        banner[0].loadAd(host.banner);
        await(() -> hasImage(host.banner, R.id.iv_banner));
        save(host, "qy_banner");

        QYNativeAd[] feed = new QYNativeAd[1];
        feed[0] = new QYNativeAd(host, "9104", new QYNativeListener() {
            public void onAdSuccess() { say("native onAdSuccess"); feed[0].showAd(); }
            public void onAdReady() { say("native onAdReady"); }
            public void onAdError(int code, String message) { say("native onAdError " + code + " " + message); }
            public void onAdClose() { say("native onAdClose"); }
            public void onAdClick() { say("native onAdClick"); }
            public void onRenderSuccess(View view) { say("native onRenderSuccess"); }
            public void onRenderFail(int code, String message) { say("native onRenderFail " + code + " " + message); }
        });
        feed[0].loadAd(host.feed);
        await(() -> hasImage(host.feed, R.id.iv_pic));
        save(host, "qy_native");

        QYInterstitialAd[] interstitial = new QYInterstitialAd[1];
        interstitial[0] = new QYInterstitialAd(host, "9103", new QYInterstitialListener() {
            public void onAdSuccess() { say("interstitial onAdSuccess"); interstitial[0].showAd(); }
            public void onAdReady() { say("interstitial onAdReady"); }
            public void onAdError(int code, String message) { say("interstitial onAdError " + code + " " + message); }
            public void onAdClose() { say("interstitial onAdClose"); }
            public void onAdClick() { say("interstitial onAdClick"); }
        });
        // loadAd takes no container here. The resulting page is an activity the host starts, so
        // the test reads the host's started Intent rather than searching its own views.
        interstitial[0].loadAd();
        ActivityController<DialogAdvertActivity> page = startNext(host, DialogAdvertActivity.class);
        Activity dialog = page.get();
        // The dialog is a separate activity, so iv_pic is looked up in that activity's decor view,
        // not the host's.
        await(() -> hasImage(dialog.getWindow().getDecorView(), R.id.iv_pic));
        save(dialog, "qy_interstitial");
        dialog.findViewById(R.id.iv_close).performClick();
        // After the close click, the controller drives the dialog through pause, stop and destroy
        // before the next format starts.
        page.pause().stop().destroy();

        QYRewardVideoAd[] reward = new QYRewardVideoAd[1];
        reward[0] = new QYRewardVideoAd(host, "9105", new QYRewardVideoListener() {
            public void onAdSuccess() { say("reward onAdSuccess"); reward[0].showAd(); }
            public void onAdReady() { say("reward onAdReady"); }
            public void onAdError(int code, String message) { say("reward onAdError " + code + " " + message); }
            public void onAdClose() { say("reward onAdClose"); }
            public void onAdClick() { say("reward onAdClick"); }
            public void onAdReward() { say("reward onAdReward"); }
            public void onAdVideoCompletion() { say("reward onAdVideoCompletion"); }
        });
        reward[0].loadAd();
        ActivityController<VideoActivity> player = startNext(host, VideoActivity.class);
        Activity video = player.get();
        await(() -> hasImage(video.getWindow().getDecorView(), R.id.iv_icon));
        // 3000 ms into the 8000 ms video set by the MediaInfo provider, the shot catches playback
        // mid-way. The next 5000 ms bring the total to 8000, the full length, before bn_close is
        // clicked.
        pass(3000);
        save(video, "qy_reward");
        pass(5000);
        video.findViewById(R.id.bn_close).performClick();
        player.pause().stop().destroy();

        // Real-time wait: the looper is idled by await while 500 ms of wall-clock time pass, and
        // only then is the server's count read.
        long settle = System.currentTimeMillis() + 500; // the close reports are on their way
        await(() -> System.currentTimeMillis() > settle);
        System.out.println("reports received by the ad server: " + QyServer.received().size());
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** Waits for the host's startActivity, then runs that activity as the system would. */
    private static <T extends Activity> ActivityController<T> startNext(Activity host, Class<T> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the Intent it returns from the queue, so each call
        // consumes one. The assignment keeps the Intent that ended the wait.
        await(() -> (intent[0] = shadowOf(host).getNextStartedActivity()) != null);
        // Building with the host's Intent gives the new activity whatever extras were put in it;
        // setup() then runs it to resumed and visible.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    private static boolean hasImage(View root, int id) {
        View view = root.findViewById(id);
        // True only when the view exists, is an ImageView and has a drawable. A found view of
        // another type counts as no image.
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    private static void pass(long millis) {
        // idleFor advances the main looper's clock by the given time and runs what comes due, so
        // timed posts fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs every task that is ready on the main looper, then sleeps 10 ms so
            // work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        // 100 ms of looper time first, so pending layout and image posts are in place before
        // drawing.
        pass(100);
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor's laid-out size; createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
