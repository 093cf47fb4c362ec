/*
 * Runs the YunBao plugin SDK inside a plain host activity against YbServer. YBProxy is initialised
 * for the application, the settings and the activity, then given a plugin listener and a
 * ticket-check listener whose callbacks are recorded in events. The floating icon is found as a
 * separate window through the shadow window manager and tapped to open the plugin page. The page's
 * JsBridge is then called directly. await idles the main looper while polling, and save draws the
 * icon's window onto the activity's screenshot. After close and destroy, the test waits until
 * YbServer's online map holds 0 for yb_demo/user42.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsator.libs.ybao.YBAbstractOnPluginListener;
import com.calsator.libs.ybao.YBAbstractOnTicketCheckListener;
import com.calsator.libs.ybao.YBProxy;
import com.dalteren.yunbao.JsBridge;
import com.dalteren.yunbao.plugin.Reward;
import com.dalteren.yunbao.plugin.SuspensionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.server.YbServer;

/**
 * The plugin SDK in a host activity: init, listeners, the floating icon from the served config and
 * icons, a tap that opens the plugin page, the page's reward call and its ticket check.
 * Saves target/screens/yb_icon.png and target/screens/yb_plugin.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class YunBaoExample {

    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView game = new TextView(this);
            game.setText("Host game");
            game.setTextSize(28);
            game.setGravity(Gravity.CENTER);
            game.setBackgroundColor(0xFF2E7D9A);
            game.setTextColor(0xFFFFFFFF);
            setContentView(game);
        }
    }

    /**
     * Collects every listener line, so the test can wait for text such as "ticket check" to
     * appear.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void run() throws Exception {
        YbServer.install();
        YBProxy yb = YBProxy.getInstance();
        yb.initApplication(RuntimeEnvironment.getApplication(), "yb_demo", "demo_secret", "user42");
        yb.initSetting(RuntimeEnvironment.getApplication(), "{\"channel\":\"demo\",\"ybAdId\":\"ad_demo\"}");
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        yb.initActivity(activity);
        yb.setOnPluginListener(new YBAbstractOnPluginListener("yb_demo", "demo_cp_key") {
            public void checkTicketSuccess(boolean isTicket, String orderId) { say("reward check: success, reward " + orderId); }
            public void checkTicketFailed(boolean isTicket) { say("reward check: failed"); }
            public void onPluginCancelReward(Reward reward, int plugInId) { say("cancel reward " + reward.getName()); }
            public void onPluginEnterGame(int plugInId) { say("enter game, plugin " + plugInId); }
            public void onPluginExitGame(int plugInId) { say("exit game, plugin " + plugInId); }
            public void onPluginGetAdReward(Reward reward, int plugInId) { say("ad reward " + reward.getName()); }
            public void onPluginGetReward(Reward reward, int plugInId) {
                say("reward from plugin " + plugInId + ": " + reward.getNum() + " x " + reward.getName() + " (order " + reward.getOrder() + ")");
            }
        });
        yb.setOnTicketCheckListener(new YBAbstractOnTicketCheckListener("yb_demo", "demo_cp_key") {
            // Returns 1 when value is at most 5 and 0 otherwise: 3 gives 1, 6 gives 0.
            public int canTicketAfford(String id, int value) { return value <= 5 ? 1 : 0; }
            public void checkTicketSuccess(boolean isTicket, String orderId) { say("ticket check: success, reward " + orderId); }
            public void checkTicketFailed(boolean isTicket) { say("ticket check: failed"); }
        });

        yb.showSuspendButton(activity, 1, 300);
        // await returns the condition's final value, so icon is null only after all 500 rounds
        // have passed without the view appearing.
        SuspensionView icon = await(() -> suspensionView(activity) != null) ? suspensionView(activity) : null;
        System.out.println("floating icon: " + (icon == null ? "none" : "at " + icon.layoutParams.x + "," + icon.layoutParams.y
                + ", " + icon.iconSize + " px, " + icon.animationType + ", " + icon.getChildCount() + " images"));
        // When snapped, one tap is spent here before the screenshot, so that the tap in the next
        // step is the one expected to open the page.
        if (icon.snapped) {
            tap(icon);
            System.out.println("it had tucked itself away at the edge when idle; a first tap brought it back to " + icon.layoutParams.x + "," + icon.layoutParams.y);
        }
        save(activity, icon, "yb_icon");

        tap(icon);
        // webView only returns a WebView that isShown, so this wait also needs the page to be
        // attached and visible.
        WebView page = await(() -> webView(activity.getWindow().getDecorView()) != null) ? webView(activity.getWindow().getDecorView()) : null;
        System.out.println("plugin page: " + (page == null ? "none" : shadowOf(page).getLastLoadedUrl()));
        System.out.println("floating icon while the page shows: " + (icon.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        // Passing null draws the activity window alone, without the floating icon.
        save(activity, null, "yb_plugin");

        // The page (no JS engine here) calls its AndroidBridge as the plugin's script does.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("AndroidBridge");
        bridge.enterGame();
        bridge.getReward("{\"id\":\"coin\",\"name\":\"Coin\",\"type\":1,\"num\":10,\"order\":\"YB-1001\"}");
        System.out.println("page asks canAfford(ticket_5, 3): " + bridge.canAfford("ticket_5", 3));
        bridge.checkReceipt("YB-1002", "5", 0);
        // Polling for "ticket check" catches either the success line or the failed line of the
        // ticket listener, since both start with that text.
        await(() -> events.toString().contains("ticket check"));
        bridge.close();
        // Waits until no shown WebView remains in the decor; a WebView that is still attached but
        // hidden counts as gone.
        await(() -> webView(activity.getWindow().getDecorView()) == null);
        System.out.println("after close: page " + (webView(activity.getWindow().getDecorView()) == null ? "gone" : "shown")
                + ", floating icon " + (icon.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        yb.destroy();
        // Integer.valueOf(0).equals keeps a missing key, which gives null, from counting as 0 and
        // avoids unboxing null.
        await(() -> Integer.valueOf(0).equals(YbServer.online.get("yb_demo/user42")));
        System.out.println("server saw: online " + YbServer.online + ", log points " + YbServer.logs);
    }

    private void say(String line) {
        // events is an instance field, so say is not static; the anonymous listeners call it on
        // this test instance.
        events.append(line).append('\n');
        System.out.println("listener: " + line);
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 20 ms sleep, about 10 s, ending early once the
        // condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that became true during the last round
        // is still reported as true.
        return condition.getAsBoolean();
    }

    private static SuspensionView suspensionView(Activity activity) {
        // The icon is added to the window manager as its own window, not to the activity's decor,
        // so it is searched for in the shadow's list of added views.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof SuspensionView) {
                return (SuspensionView) view;
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            // A WebView that is not shown counts as absent, and the search moves on to the
            // following siblings.
            return view.isShown() ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Both events share the same down time; the UP follows 50 ms later at the same point (20,
        // 20) in the view's coordinates, so it reads as a short press, not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** The window of the activity, with the floating icon (its own window) drawn at its place. */
    private static void save(Activity activity, SuspensionView icon, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out again at its current size, so views that changed since the last
        // pass are placed before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (icon != null) {
            // The icon window is outside the decor, so it is measured square at iconSize and laid
            // out at the origin. The canvas translation to its layoutParams x and y then places it
            // where its window sits.
            icon.measure(View.MeasureSpec.makeMeasureSpec(icon.iconSize, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(icon.iconSize, View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, icon.iconSize, icon.iconSize);
            canvas.save();
            canvas.translate(icon.layoutParams.x, icon.layoutParams.y);
            icon.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
