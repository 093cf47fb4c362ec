/*
 * Requests AdSdk's six ad formats one after another in a single Robolectric test, with EngServer
 * and QyServer installed and a package signature set before init. Each format gets a new Printer,
 * which prints every callback and sets done on the callbacks that end that format. waitFor idles
 * the main looper until done is set or 10 s have passed. It then prints the new "TopFlow" log
 * lines and keeps the first word of the last one as lastNetwork. served names the network from the
 * ad view's tag and falls back to lastNetwork. The four container formats each fill one
 * equal-weight slot of a vertical page, which is drawn at the end into eng_ads.png.
 */
package ad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.OnInitListener;
import com.liuguilin.topflowengine.impl.ad.IBannerListener;
import com.liuguilin.topflowengine.impl.ad.IDrawVideoListener;
import com.liuguilin.topflowengine.impl.ad.IFeedListener;
import com.liuguilin.topflowengine.impl.ad.IFullListener;
import com.liuguilin.topflowengine.impl.ad.IInterstitialListener;
import com.liuguilin.topflowengine.impl.ad.IRewardVideoListener;
import com.liuguilin.topflowengine.openapi.life.LifeBanner;
import com.liuguilin.topflowengine.openapi.life.LifeFeed;
import com.liuguilin.topflowengine.openapi.life.LifeInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stub.server.EngServer;
import stub.server.QyServer;

/**
 * The ad aggregator as a host app uses it: init with the key "eng-example" (registered in the
 * stand-in config server), then one ad of each of the six formats. Prints each listener callback,
 * the SDK's log (which network was asked, which failed) and the network that served; saves the
 * window to target/screens/eng_ads.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSdkExample {

    /**
     * Index of the next unprinted TopFlow log entry. It is kept across formats, so each waitFor
     * prints only the lines added since the previous call.
     */
    private int logsShown;
    /**
     * First word of the newest log line seen. It is used when a view carries no tag, and for the
     * reward video, which has no view.
     */
    private String lastNetwork;

    @Test
    public void showEachFormat() throws Exception {
        EngServer.install();
        QyServer.install();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's package info gets one fixed signature before init, so code that reads the
        // app's signatures finds exactly one.
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // Each slot takes an equal share, a quarter, of the page's height.
        FrameLayout banner = box(activity, page);
        FrameLayout feed = box(activity, page);
        FrameLayout draw = box(activity, page);
        FrameLayout full = box(activity, page);
        activity.setContentView(page);

        Printer init = new Printer("init");
        AdSdk.getInstance().init(app, "eng-example", init);
        // The formats are requested only after init has answered with success or an error, or
        // after waitFor's 10 s limit has passed.
        waitFor(init);

        Printer p = new Printer("banner");
        AdSdk.getInstance().banner(activity, banner, 320, p);
        waitFor(p);
        served(p, banner);
        p = new Printer("feed");
        AdSdk.getInstance().feed(activity, feed, 320, 100, p);
        waitFor(p);
        served(p, feed);
        p = new Printer("drawVideo");
        AdSdk.getInstance().drawVideo(activity, draw, p);
        waitFor(p);
        served(p, draw);
        p = new Printer("full");
        AdSdk.getInstance().full(activity, full, p);
        waitFor(p);
        served(p, full);
        p = new Printer("rewardVideo");
        // No container is given, so the serving network comes from the log alone.
        AdSdk.getInstance().rewardVideo(activity, "user-1", 10, "coins", p);
        waitFor(p);
        System.out.println("[rewardVideo] served by " + lastNetwork);
        p = new Printer("interstitial");
        AdSdk.getInstance().interstitial(activity, p);
        waitFor(p);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is read, which is the position a view newly added to
        // it would take.
        served(p, content.getChildAt(content.getChildCount() - 1));

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File out = new File("target/screens/eng_ads.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out);
    }

    private static FrameLayout box(Activity activity, LinearLayout page) {
        FrameLayout box = new FrameLayout(activity);
        // Height 0 with weight 1: the LinearLayout divides its height equally among the slots.
        page.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return box;
    }

    /** The stand-in networks tag their ad view with their name; QY's own views name it in the log. */
    private void served(Printer p, View view) {
        // Follows first children down through FrameLayouts that have any, e.g. slot, then wrapper
        // FrameLayout, then the network's view, whose tag is read.
        while (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() > 0) {
            view = ((FrameLayout) view).getChildAt(0);
        }
        // view is null when the content frame has no child, since getChildAt(-1) returns null. In
        // that case the log's network is printed.
        Object network = view == null ? null : view.getTag();
        System.out.println("[" + p.format + "] served by " + (network == null ? lastNetwork : network));
    }

    /** Runs the main thread until the format's listener has its answer (show, reward close, or error). */
    private void waitFor(Printer p) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 5 ms until a real-time deadline of 10000 ms. Reaching the deadline is not an
        // error: the log lines are printed anyway.
        while (!p.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle after the loop, so work posted by the final callback runs before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TopFlow");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("    log: " + logs.get(logsShown).msg);
            // lastNetwork ends up as the first space-separated word of the last new line; if there
            // are no new lines it keeps its earlier value.
            lastNetwork = logs.get(logsShown).msg.split(" ")[0];
        }
    }

    /** Prints every callback of the six formats and of init. */
    static final class Printer implements OnInitListener, IBannerListener, IFeedListener, IDrawVideoListener,
            IFullListener, IInterstitialListener, IRewardVideoListener {

        final String format;
        /**
         * Set by the first callback that ends the format and never cleared; each format starts
         * with a new Printer, so it starts false.
         */
        boolean done;

        Printer(String format) {
            this.format = format;
        }

        private void print(String event, boolean answer) {
            System.out.println("[" + format + "] " + event);
            // |= keeps done true once set, so a later callback such as onClick or onSkip cannot
            // reset it.
            done |= answer;
        }

        @Override public void onSuccess() { print("onSuccess", true); }
        @Override public void onFail(ErrorMessage error) { print("onFail " + error, true); }
        @Override public void onError(ErrorMessage error) { print("onError " + error, true); }
        @Override public void onShow(LifeBanner banner) { print("onShow", true); }
        @Override public void onShow(LifeFeed feed) { print("onShow", true); }
        @Override public void onShow(LifeInterstitial interstitial) { print("onShow", true); }
        @Override public void onShow(TTNativeExpressAd ad) { print("onShow", true); }
        /**
         * For the reward video, onShow does not end the wait: the format ends on onClose, onError,
         * onFail or onTimeout.
         */
        @Override public void onShow() { print("onShow", !format.equals("rewardVideo")); }
        @Override public void onClick() { print("onClick", false); }
        @Override public void onClose() { print("onClose", true); }
        @Override public void onSkip() { print("onSkip", false); }
        @Override public void onTimeOver() { print("onTimeOver", false); }
        @Override public void onTimeout() { print("onTimeout", true); }
        @Override public void onRewardVerify(boolean verify, String userId) { print("onRewardVerify " + verify + " " + userId, false); }
    }
}
