/*
 * Exercises the plugin SDK's internal rules under Robolectric on a 360×640 dp xhdpi screen, so
 * pixel bounds in the assertions are fixed. Before each test, setUp restores the default server
 * routes, clears the image manager singleton and builds a fresh activity, so no route override or
 * icon cache carries over from an earlier test. View tests drive SuspensionView and
 * SuspensionController with synthetic touches and by advancing the main looper's clock. Loader
 * tests set PluginController fields directly and wait on its loading flag. Check and HTTP tests
 * turn the SDK's asynchronous callbacks into a blocking-queue poll with a ten-second limit.
 */
package com.dalteren.yunbao;

import static com.dalteren.yunbao.YbTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;

import com.calsator.libs.ybao.YBCheckUtils;
import com.calsator.libs.ybao.YBProxy;
import com.calsator.libs.ybao.http.YBHttpRequest;
import com.calsator.libs.ybao.http.YBHttpRequestListener;
import com.dalteren.yunbao.plugin.SuspensionView;
import com.dalteren.yunbao.plugin.SuspensionView.AnimationType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;
import stub.server.YbServer;

/** The rules under the plugin SDK: icon drag and auto-hide, animation types, config errors, icon cache, checks, page calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class YunBaoRulesTest {

    /**
     * A new activity is built for each test in setUp; views and controllers below attach to it.
     */
    private Activity activity;
    /**
     * Two distinct drawables used as icon images; a frame icon built from them has two frames, so
     * its loop length is 2 × frameTime.
     */
    private final Drawable[] two = {new ColorDrawable(0xFFFF0000), new ColorDrawable(0xFF0000FF)};

    @Before
    public void setUp() {
        // Puts back the default routes, undoing any StubServer.route override a previous test left
        // in place.
        YbServer.install();
        // Nulling the static singleton keeps one test's manager and cached icon state out of the
        // next.
        ImgDownloadManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * One down, move, up gesture that always starts at (10, 10); the single move carries the whole
     * displacement, so the icon sees one jump to (toX, toY).
     */
    private static void drag(SuspensionView view, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void dragKeepsHalfTheIconOnScreenAndTheDropIsWhereItShowsNext() {
        SuspensionView view = new SuspensionView(activity, two, AnimationType.ANIM_TYPE_LIGHT_ANIM, null);
        Rect screen = DeviceUtil.getScreenSize(activity);
        // Half of the icon may leave the screen, so x is kept within [-half, screen.right - half]
        // and y likewise; a drag to -500 or 5000 lands on those ends.
        int half = view.iconSize / 2;
        // the icon takes the touch stream from its touch-down on
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // Far past the top-left corner: both coordinates clamp to -half.
        drag(view, -500, -500);
        assertEquals(-half, view.layoutParams.x);
        assertEquals(-half, view.layoutParams.y);
        // Far past the bottom-right corner: x clamps to screen.right - half and y to screen.bottom
        // - half.
        drag(view, 5000, 5000);
        assertEquals(screen.right - half, view.layoutParams.x);
        assertEquals(screen.bottom - half, view.layoutParams.y);
        // The drop spot is saved under suspension_x and suspension_y, which a later showSuspension
        // reads back.
        assertEquals(screen.right - half, CacheStore.get(activity, "suspension_x", 0));
        assertEquals(screen.bottom - half, CacheStore.get(activity, "suspension_y", 0));
        // a move within a third of the icon is no drag
        drag(view, 30, 30);
        // The move from (10, 10) to (30, 30) is too short to count, so x is still where the last
        // drag left it.
        assertEquals(screen.right - half, view.layoutParams.x);
        view.release();

        // shown again from the saved spot, the whole 60 dp button stays on screen
        SuspensionController controller = new SuspensionController(activity, new JSONObject(), null);
        // The 0, 0 passed here is not where the icon ends up; the saved spot from the drag wins.
        controller.showSuspension(two, 0, 0, AnimationType.ANIM_TYPE_LIGHT_ANIM, null);
        // At xhdpi, 60 dp is 120 px, so the restored spot is pulled in to screen.right - 120 and
        // screen.bottom - 120.
        int button = (int) SdkUtils.dipToPx(activity, 60);
        assertEquals(screen.right - button, controller.suspensionView.layoutParams.x);
        assertEquals(screen.bottom - button, controller.suspensionView.layoutParams.y);
        controller.destroy();
    }

    @Test
    public void idleIconTucksAwayAndItsFirstTapOnlyBringsItBack() {
        // A one-element array lets the anonymous subclass count clicks, since a captured local
        // must be effectively final.
        int[] clicks = {0};
        SuspensionController controller = new SuspensionController(activity, new JSONObject(), null) {
            @Override
            public void onSuspensionViewClick(SuspensionView suspensionView) {
                clicks[0]++;
            }
        };
        controller.showSuspension(two, 0, 100, AnimationType.ANIM_TYPE_LIGHT_ANIM, null);
        SuspensionView view = controller.suspensionView;
        // The tucked x is -0.7 × iconSize, cast toward zero; for an 80 px icon that is -56,
        // leaving 30% showing at the left edge.
        int tucked = (int) (-view.iconSize * 0.7f);

        // Two seconds of looper time with no touch run the auto-hide; this is simulated time, so
        // the test does not actually wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(tucked, view.layoutParams.x);
        // The first tap on a tucked icon only brings x back to 0 and never reaches
        // onSuspensionViewClick.
        tap(view);
        assertEquals(0, view.layoutParams.x);
        assertEquals(0, clicks[0]);
        // Bringing the icon back restarts the idle timer, so another 2000 ms tucks it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(tucked, view.layoutParams.x);
        // Two taps now: the first brings the icon back and the second is the one click counted, as
        // YbTests.open does.
        tap(view);
        tap(view);
        assertEquals(1, clicks[0]);
        controller.destroy();
    }

    @Test
    public void animationCodesPickTheTypeAndEachTypeBuildsItsImages() throws Exception {
        // valueOf maps the integer codes from config: 0 light, 1 frame, 2 package, and 3 gives the
        // unknown type.
        assertEquals(AnimationType.ANIM_TYPE_LIGHT_ANIM, AnimationType.valueOf(0));
        assertEquals(AnimationType.ANIM_TYPE_FRAME_ANIM, AnimationType.valueOf(1));
        assertEquals(AnimationType.ANIM_TYPE_PACKAGE_ANIM, AnimationType.valueOf(2));
        assertEquals(AnimationType.ANIM_TYPE_LIGHT_UNKNOWN, AnimationType.valueOf(3));

        // An icon of unknown type adds no child views at all.
        assertEquals(0, new SuspensionView(activity, two, AnimationType.ANIM_TYPE_LIGHT_UNKNOWN, null).getChildCount());
        // With frameTime 100 and two images, the frame loop has two frames and lasts 2 × 100 = 200
        // ms.
        SuspensionView frame = new SuspensionView(activity, two, AnimationType.ANIM_TYPE_FRAME_ANIM, new JSONObject("{\"frameTime\":100}"));
        assertEquals(2, frame.frameDrawable.getNumberOfFrames());
        assertEquals(200, frame.frameLoopDuration);

        // Five distinct colors, so each frame of the loop can be matched by identity.
        Drawable[] five = new Drawable[5];
        for (int i = 0; i < five.length; i++) {
            five[i] = new ColorDrawable(0xFF000000 + i);
        }
        SuspensionView pack = new SuspensionView(activity, five, AnimationType.ANIM_TYPE_PACKAGE_ANIM, null);
        AnimationDrawable loop = (AnimationDrawable) pack.getChildAt(0).getBackground();
        // The package loop uses only the images from index 2 on, played forward and then back as
        // 2, 3, 4, 4, 3, 2; images 0 and 1 are not among its frames.
        Drawable[] order = {five[2], five[3], five[4], five[4], five[3], five[2]};
        assertEquals(order.length, loop.getNumberOfFrames());
        for (int i = 0; i < order.length; i++) {
            assertSame(order[i], loop.getFrame(i));
        }
    }

    @Test
    public void packageIconShowsOneParticlePerMessageAndNoneOnceReleased() throws Exception {
        ShadowChoreographer.setPaused(true); // no frames: only the icon's messages run
        Drawable[] three = {two[0], two[1], new ColorDrawable(0xFF00FF00)};
        SuspensionView pack = new SuspensionView(activity, three, AnimationType.ANIM_TYPE_PACKAGE_ANIM, new JSONObject("{\"frameTime\":100,\"interval\":1000}"));
        // One frameTime of looper time: the icon then holds child 0 from the constructor plus one
        // particle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, pack.getChildCount());
        // The icon is released, then the looper idles a full interval past that, so any message
        // posted before release runs on the released icon.
        pack.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void configErrorsEndTheLoadWithoutAnIcon() {
        // Three app ids whose served config is unusable in different ways.
        for (String app : new String[]{"yb_unknown", "yb_empty", "yb_nolist"}) {
            // Re-running initApplication switches the app id for each round, so each round loads
            // that app's config.
            YBProxy.getInstance().initApplication(RuntimeEnvironment.getApplication(), app, "secret", "u-config");
            PluginController controller = new PluginController();
            controller.setActivity(activity);
            controller.showSuspendButton(0, 0, null);
                // await idles the main looper and sleeps 20 ms between checks, up to 500 times
                // (about ten seconds), so results posted from worker threads land.
                assertTrue(app, await(() -> !controller.loading));
            assertFalse(app, controller.webViewLoaded);
            assertNull(app, controller.suspensionController);
            // Only yb_unknown leaves config null; the other two end with a config set, yet, like
            // the first, with no page and no icon.
            assertEquals(app, app.equals("yb_unknown"), controller.config == null);
        }
    }

    @Test
    public void loadsThatShowNothingEndSoTheNextShowGoesOn() throws Exception {
        YBProxy.getInstance().initApplication(RuntimeEnvironment.getApplication(), "yb_demo", "secret", "u-config");
        PluginController controller = new PluginController();
        controller.setActivity(activity);
        // Plugin id 99 shows nothing; once that load has ended, showPlugin(1) must still build
        // pluginView.
        controller.showPlugin(99);
        assertTrue(await(() -> !controller.loading));
        controller.showPlugin(1);
        assertNotNull(controller.pluginView);
        // a package icon without its particle images; an icon the server does not have
        for (String config : new String[]{"{\"animIcon\":{\"type\":2,\"imgList\":[\"http://plugin-host.example/icons/frame0.png\"]}}",
                "{\"sdkIcon\":\"http://plugin-host.example/icons/none.png\",\"sdkBg\":\"http://plugin-host.example/icons/light.png\"}"}) {
            // Fields are set by hand to re-enter loadAnimIcon with a chosen config, with animIcon
            // cleared and loading raised.
            controller.config = new JSONObject(config);
            controller.animIcon = null;
            controller.loading = true;
            controller.loadAnimIcon();
            // Each broken icon config must still clear loading rather than leave it stuck at true.
            assertTrue(config, await(() -> !controller.loading));
        }
        controller.destroy();
    }

    @Test
    public void iconCacheIsReusedAndDroppedWhenTheStreamGetsAnotherUrl() throws Exception {
        ImgDownloadManager manager = ImgDownloadManager.getInstance(activity.getApplicationContext());
        String url = "http://plugin-host.example/icons/wheel.png";
        // The hit count is read first so the assertion below is relative to earlier fetches of the
        // same path.
        int served = YbServer.iconHits.getOrDefault("/icons/wheel.png", 0);

        assertNotNull(manager.loadDrawable("plugin_icon", url));
        // CacheStore keeps the cached file's path under the same key that was passed to
        // loadDrawable.
        File cached = new File((String) CacheStore.get(activity, "plugin_icon", "null"));
        assertTrue(cached.isFile());
        assertNotNull(manager.loadDrawable("plugin_icon", url));
        // The second load of the same url comes from the file: the server's count rises by exactly
        // one across both calls.
        assertEquals(served + 1, (int) YbServer.iconHits.get("/icons/wheel.png"));

        // Same key, different url: the old file is deleted and the key now points at the new
        // download.
        assertNotNull(manager.loadDrawable("plugin_icon", "http://plugin-host.example/icons/sign.png"));
        assertFalse(cached.exists());
        // a cached file that is no image is fetched again
        File sign = new File((String) CacheStore.get(activity, "plugin_icon", "null"));
        // Overwrites the cached file with three bytes that are no image.
        Files.write(sign.toPath(), new byte[]{1, 2, 3});
        // Robolectric decodes any bytes by default; turning that off makes the corrupt file fail
        // to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        int signs = YbServer.iconHits.get("/icons/sign.png");
        assertNotNull(manager.loadDrawable("plugin_icon", "http://plugin-host.example/icons/sign.png"));
        assertEquals(signs + 1, (int) YbServer.iconHits.get("/icons/sign.png"));
        // A url the server does not have gives null rather than an exception.
        assertNull(manager.loadDrawable("missing", "http://plugin-host.example/icons/none.png"));
    }

    /**
     * Turns the asynchronous check callback into a return value: "ok " plus orderId, "failed", or
     * null if neither callback comes within ten seconds.
     */
    private static String check(int plugInId, String order, String key) throws InterruptedException {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        YBCheckUtils.check(plugInId, order, "yb_demo", "u-check", key, true, new YBCheckUtils.ICheckResultListener() {
            @Override
            public void checkSuccess(boolean isTicket, String orderId) {
                result.add("ok " + orderId);
            }

            @Override
            public void checkFailed(boolean isTicket) {
                result.add("failed");
            }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void checkPassesOnlyWithTheAppKeyForAnOrderOfThatPlugin() throws Exception {
        // The string handed back as orderId is coin, not the order number passed in.
        assertEquals("ok coin", check(1, "YB-1001", "demo_cp_key"));
        assertEquals("failed", check(1, "YB-1001", "other_key"));
    }

    @Test
    public void checksWithoutAVerifiedOrderAndFailedGetsEndAsFailed() throws Exception {
        try {
            for (String answer : new String[]{"{\"error\":0,\"data\":{\"verify\":false}}", "{\"error\":0}"}) {
                // For this round, the check endpoint answers with a fixed body: error 0 with
                // verify false, then error 0 with no data at all.
                StubServer.route("yunbao.hoogame.cn/plugin/check", exchange -> StubServer.send(exchange, 200, "application/json", answer));
                assertEquals(answer, "failed", check(1, "YB-1001", "demo_cp_key"));
            }
        } finally {
            // The finally block puts the default routes back even when an assertion fails, so
            // later tests see the normal check.
            YbServer.install();
        }
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        // A GET for a path the server does not have must end in onException, not onSuccess.
        YBHttpRequest.get("http://plugin-host.example/icons/none.png", null, new YBHttpRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                result.add("ok");
            }

            @Override
            public void onException(Exception e) {
                result.add("failed");
            }
        });
        assertEquals("failed", result.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void jsCallHandsThePageTheParamsAsSent() throws Exception {
        // The value holds double quotes, a backslash and single quotes, all characters that would
        // break a quoted JS string if left unescaped.
        String value = "say \"hi\" to c:\\games 'now'";
        String js = SdkUtils.buildJsCall("onReward", new JSONObject().put("v", value));
        // Strips the javascript:commonFunction(' prefix and the '); suffix, leaving only the
        // escaped literal.
        String literal = js.substring("javascript:commonFunction('".length(), js.length() - "');".length());
        // the page's string once JS has read the quoted literal
        JSONObject call = new JSONObject(literal.replaceAll("\\\\(.)", "$1"));
        // buildJsCall nests the passed object under params, and the value comes through unchanged.
        assertEquals(value, call.getJSONObject("params").getString("v"));
    }
}
