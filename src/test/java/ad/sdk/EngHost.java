/*
 * Gives the AdSdk tests a host: EngServer and QyServer installed, init state cleared, one fixed
 * app signature, and a live activity whose content is a FrameLayout container. Callers hand an
 * Events recorder to AdSdk, then wait with await, which drains the main looper until a condition
 * holds. servedBy tells whose view the container holds.
 */
package ad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;


import ad.engine.core.common.AdConfig;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.EngServer;
import stub.server.QyServer;

/** The host's side for the AdSdk tests: app signed as registered in the stand-in, an activity, listeners that record. */
final class EngHost {

    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity;
    final FrameLayout container;

    EngHost() {
        EngServer.install();
        QyServer.install();
        // AdConfig.initialized is static and outlives a test, so each host clears it before any
        // init.
        AdConfig.initialized = false;
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Replaces the app's signatures before any init reads the package info; every test runs
        // with this one signature.
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container becomes the content view, so views put into it are attached to a live
        // window.
        activity.setContentView(container);
    }

    Events init(String key) {
        Events events = new Events();
        AdSdk.getInstance().init(app, key, events);
        // Returns once the first callback lands, success or fail; callers read list.get(0) to see
        // which.
        await(() -> !events.list.isEmpty());
        return events;
    }

    /** Network whose ad view the container holds. */
    String servedBy() {
        // Null only when the container is empty; otherwise the walk starts at the newest child,
        // e.g. container, then a FrameLayout, then a view tagged CSJ, gives CSJ.
        View child = container.getChildCount() == 0 ? null : container.getChildAt(container.getChildCount() - 1);
        // Descends through first children; an empty FrameLayout stops the walk and its own tag is
        // returned.
        while (child instanceof FrameLayout && ((FrameLayout) child).getChildCount() > 0) {
            child = ((FrameLayout) child).getChildAt(0);
        }
        // A child without a tag gives the four-letter string null, not a null reference.
        return child == null ? null : String.valueOf(child.getTag());
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-looper tasks that are due, then sleeps 5 ms so work on other threads,
            // such as HTTP responses, can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final drain runs tasks posted along with the awaited event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records every callback as a short word. */
    static final class Events implements OnInitListener, IBannerListener, IFeedListener, IDrawVideoListener,
            IFullListener, IInterstitialListener, IRewardVideoListener {

        /**
         * Entries such as init, fail:1002, error:18006, show and reward:true:user-7, kept in
         * arrival order.
         */
        final List<String> list = new ArrayList<>();

        boolean has(String event) {
            return list.contains(event);
        }

        @Override public void onSuccess() { list.add("init"); }
        @Override public void onFail(ErrorMessage error) { list.add("fail:" + error.errorCode); }
        @Override public void onError(ErrorMessage error) { list.add("error:" + error.errorCode); }
        /**
         * Every onShow overload records the same word, so the list does not tell the ad formats
         * apart.
         */
        @Override public void onShow(LifeBanner banner) { list.add("show"); }
        @Override public void onShow(LifeFeed feed) { list.add("show"); }
        @Override public void onShow(LifeInterstitial interstitial) { list.add("show"); }
        @Override public void onShow(TTNativeExpressAd ad) { list.add("show"); }
        @Override public void onShow() { list.add("show"); }
        @Override public void onClick() { list.add("click"); }
        @Override public void onClose() { list.add("close"); }
        @Override public void onSkip() { list.add("skip"); }
        @Override public void onTimeOver() { list.add("timeover"); }
        @Override public void onTimeout() { list.add("timeout"); }
        @Override public void onRewardVerify(boolean verify, String userId) { list.add("reward:" + verify + ":" + userId); }
    }
}
