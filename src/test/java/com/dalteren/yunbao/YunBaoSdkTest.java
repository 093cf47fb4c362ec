/*
 * Drives the SDK end to end through the YBProxy singleton on a Robolectric activity, with config,
 * icon, page and check requests answered by YbServer. start resets the routes and the image
 * manager, runs initApplication, initSetting and initActivity in that order, and returns the
 * activity the views attach to. Because the YBProxy instance outlives each test, tearDown destroys
 * it and clears both listeners. The YbTests helpers find the icon among the window manager's views
 * and the page as the first visible WebView under the decor view.
 */
package com.dalteren.yunbao;

import static com.dalteren.yunbao.YbTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsator.libs.R;
import com.calsator.libs.ybao.YBAbstractOnPluginListener;
import com.calsator.libs.ybao.YBAbstractOnTicketCheckListener;
import com.calsator.libs.ybao.YBProxy;
import com.dalteren.yunbao.plugin.Reward;
import com.dalteren.yunbao.plugin.SuspensionView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.YbServer;

/** Init, floating icon, plugin page, rewards and tickets, online state and logs through YBProxy, with the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class YunBaoSdkTest {

    /**
     * The same instance for every test; tearDown undoes what each test leaves on it.
     */
    private final YBProxy yb = YBProxy.getInstance();
    /**
     * Callback events recorded as short strings, so a single containsAll can check them in any
     * order.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private Activity start(String appId, String userId) {
        YbServer.install();
        ImgDownloadManager.instance = null;
        yb.initApplication(RuntimeEnvironment.getApplication(), appId, "secret", userId);
        // This JSON supplies channel and ybAdId, which then appear in the common params.
        yb.initSetting(RuntimeEnvironment.getApplication(), "{\"channel\":\"c1\",\"ybAdId\":\"ad1\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        yb.initActivity(activity);
        return activity;
    }

    @After
    public void tearDown() {
        yb.destroy();
        yb.setOnPluginListener(null);
        yb.setOnTicketCheckListener(null);
    }

    @Test
    public void initHandsTheIdsToTheSdk() {
        Activity activity = start("yb_demo", "u-init");
        // buildCommonParams gathers the ids from initApplication and initSetting into one object.
        JSONObject params = SdkUtils.buildCommonParams(activity);
        assertEquals("yb_demo", params.optString("appId"));
        assertEquals("c1", params.optString("channel"));
        assertEquals("ad1", params.optString("ybAdId"));
        assertEquals("u-init", params.optString("userId"));
        assertEquals("u-init", yb.getUserId());
    }

    @Test
    public void floatingIconFromServedConfigOpensThePluginOnTap() {
        Activity activity = start("yb_demo", "u-icon");
        // The 300 becomes the icon's layout y.
        yb.showSuspendButton(activity, 1, 300);
        SuspensionView icon = awaitIcon(activity);
        assertNotNull(icon);
        assertEquals(SuspensionView.AnimationType.ANIM_TYPE_LIGHT_ANIM, icon.animationType);
        // The light type built from the served config has two child views.
        assertEquals(2, icon.getChildCount());
        assertEquals(300, icon.layoutParams.y);

        // open taps twice if the icon has already tucked away, so a tap reaches the click handler.
        open(icon);
        WebView page = awaitPage(activity);
        assertNotNull(page);
        // A direct open loads the page path for plugin 1, with appId first in the query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://plugin-host.example/plugin/page/1?appId=yb_demo&"));
        // Opening the page hides the icon with GONE rather than removing it.
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void severalPluginsAreListedAndEachOpensItsPage() {
        // yb_multi's config lists several plugins, so a tap shows a list of items instead of a
        // page.
        Activity activity = start("yb_multi", "u-multi");
        yb.showSuspendButton(activity, 1, 0);
        SuspensionView icon = awaitIcon(activity);
        assertEquals(SuspensionView.AnimationType.ANIM_TYPE_FRAME_ANIM, icon.animationType);

        open(icon);
        ArrayList<View> items = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(items, "Daily Sign", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, items.size());
        // The text match is the item's TextView; its parent is the row that takes the click.
        View item = (View) items.get(0).getParent();
        assertEquals("Daily Sign", ((TextView) item.findViewById(R.id.yunbao_plugin_item_text)).getText().toString());
        item.performClick();
        WebView page = awaitPage(activity);
        // A page opened from the list has from=sdk ahead of appId in its query, unlike a direct
        // open.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://plugin-host.example/plugin/page/2?from=sdk&appId=yb_multi&"));
    }

    @Test
    public void pluginPageShowsAndBackClosesIt() {
        Activity activity = start("yb_demo", "u-page");
        yb.showPlugin(activity, 1);
        assertNotNull(awaitPage(activity));
        // closeCurPlugin returns true only while a page is open; the second call finds none and
        // returns false.
        assertTrue(yb.closeCurPlugin());
        assertNull(page(activity));
        assertFalse(yb.closeCurPlugin());

        // Even after the main looper idles, plugin id 99 leaves no page on screen.
        yb.showPlugin(activity, 99);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(page(activity));

        yb.showSuspendButton(activity, 1, 0);
        assertNotNull(awaitIcon(activity));
        // No wait follows, so the icon must leave the window manager at once.
        yb.dismissSuspendButton();
        assertNull(icon(activity));
    }

    @Test
    public void pageRewardsAndTicketsReachTheHostAndAreChecked() {
        Activity activity = start("yb_demo", "u-reward");
        yb.setOnPluginListener(new YBAbstractOnPluginListener("yb_demo", "demo_cp_key") {
            public void checkTicketSuccess(boolean isTicket, String orderId) { heard.add("reward ok " + orderId); }
            public void checkTicketFailed(boolean isTicket) { heard.add("reward failed"); }
            public void onPluginCancelReward(Reward reward, int plugInId) { heard.add("cancel"); }
            public void onPluginEnterGame(int plugInId) { heard.add("enter " + plugInId); }
            public void onPluginExitGame(int plugInId) { heard.add("exit " + plugInId); }
            public void onPluginGetAdReward(Reward reward, int plugInId) { heard.add("ad reward"); }
            public void onPluginGetReward(Reward reward, int plugInId) { heard.add("reward " + reward.getNum() + " " + reward.getName() + " " + plugInId); }
        });
        yb.setOnTicketCheckListener(new YBAbstractOnTicketCheckListener("yb_demo", "demo_cp_key") {
            public int canTicketAfford(String id, int value) { return value <= 5 ? 1 : 0; }
            public void checkTicketSuccess(boolean isTicket, String orderId) { heard.add("ticket ok " + isTicket + " " + orderId); }
            public void checkTicketFailed(boolean isTicket) { heard.add("ticket failed"); }
        });
        yb.showPlugin(activity, 1);
        // Fetches the page's JS interface by its registered name and calls it directly, as page
        // script would.
        JsBridge bridge = (JsBridge) shadowOf(awaitPage(activity)).getJavascriptInterface("AndroidBridge");

        bridge.exitGame();
        bridge.getReward("{\"id\":\"coin\",\"name\":\"Coin\",\"num\":10,\"order\":\"YB-1001\"}");
        // canAfford goes to canTicketAfford: 3 ≤ 5 gives 1 and 9 gives 0.
        assertEquals(1, bridge.canAfford("ticket_5", 3));
        assertEquals(0, bridge.canAfford("ticket_5", 9));
        bridge.checkReceipt("YB-1002", "5", 0);
        // Four events are expected, from exitGame, getReward, the reward's check and the receipt
        // check; canAfford adds none.
        await(() -> heard.size() == 4);
        assertTrue(heard.toString(), heard.containsAll(List.of("exit 1", "reward 10 Coin 1", "reward ok coin", "ticket ok true ticket_5")));
    }

    @Test
    public void onlineStateAndLogPointsReachTheServer() {
        Activity activity = start("yb_demo", "u-online");
        // The online map is keyed appId/userId; start alone brings it to 1.
        assertTrue(await(() -> Integer.valueOf(1).equals(YbServer.online.get("yb_demo/u-online"))));
        SdkUtils.reportLog(activity, "open_shop", null);
        assertTrue(await(() -> YbServer.logs.contains("yb_demo open_shop")));
        yb.destroy();
        // destroy reports the user offline, setting the same key to 0.
        assertTrue(await(() -> Integer.valueOf(0).equals(YbServer.online.get("yb_demo/u-online"))));
    }
}
