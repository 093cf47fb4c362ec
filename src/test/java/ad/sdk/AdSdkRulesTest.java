/*
 * Checks which error code or fallback the host sees when init, the config request or the ad
 * networks fail. Each test gets a fresh EngHost and picks a behaviour by the key it inits with. It
 * then makes ad calls and waits with EngHost.await until the recorded callbacks settle.
 */
package ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ad.csj.CsjAdProvider;
import app.ad.qys.QysAdProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import app.ads.oneway.OneWayAdapter;
import app.ads.sigmob.SigmobAdapter;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import stub.server.StubServer;

/** The rules AdSdk keeps: init failure codes, cached config, SDK error codes, offline fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkRulesTest {

    /**
     * JUnit makes a new instance per test, so each test starts uninitialized with freshly
     * installed servers.
     */
    private final EngHost host = new EngHost();

    @Test
    public void eachInitFailureReachesOnFail() {
        assertEquals("fail:1002", host.init("eng-unknown").list.get(0));
        assertEquals("fail:9000", host.init("eng-disabled").list.get(0));
        // 19004 and 19003 have no case in ErrorMessage.messageOf, so an ErrorMessage built from
        // either code alone gets the default message.
        assertEquals("fail:19004", host.init("eng-other-package").list.get(0));
        assertEquals("fail:19003", host.init("eng-other-sign").list.get(0));

        // An empty 200 body gives 1003, which ErrorMessage names as an empty server response.
        StubServer.route("localhost/eng/config", exchange -> StubServer.send(exchange, 200, "text/plain", ""));
        assertEquals("fail:1003", host.init("eng-demo").list.get(0));
        // No eng-demo init has succeeded earlier in this test, so the 503 ends in 19001; the next
        // test covers the cached-config case.
        StubServer.route("localhost/eng/config", exchange -> StubServer.send(exchange, 503, "text/plain", "down"));
        assertEquals("fail:19001", host.init("eng-demo").list.get(0));
    }

    @Test
    public void aFailedConfigRequestFallsBackToTheCachedConfig() {
        assertEquals("init", host.init("eng-demo").list.get(0));
        StubServer.route("localhost/eng/config", exchange -> StubServer.send(exchange, 503, "text/plain", "down"));
        // After one success, a 503 still yields init, and the singleton list rules out an extra
        // onFail.
        assertEquals(Collections.singletonList("init"), host.init("eng-demo").list);
    }

    @Test
    public void sdkCodesBeforeInitForADestroyedActivityAnUnknownChannelAndNoNetworkLeft() {
        // One shared recorder, so the assertion also fixes the order in which the four errors
        // arrive.
        EngHost.Events events = new EngHost.Events();
        // Runs before any init, because the host constructor cleared AdConfig.initialized, so this
        // call yields 18001.
        AdSdk.getInstance().banner(host.activity, host.container, 320, events);

        host.init("eng-lean");
        Activity destroyed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        AdSdk.getInstance().interstitial(destroyed, events);
        AdSdk.getInstance().banner(host.activity, host.container, 320, events);
        AdSdk.getInstance().feed(host.activity, host.container, 320, 200, events);
        // The list must reach exactly four entries; a fifth arriving first would make await time
        // out.
        EngHost.await(() -> events.list.size() == 4);

        assertEquals(Arrays.asList("error:18001", "error:18002", "error:18003", "error:18006"), events.list);
    }

    @Test
    public void fullScreenHandedOnToOneWayWithoutAFullPlacementEndsInItsNoAdError() {
        host.init("eng-oneway-no-full");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().full(host.activity, host.container, events);
        EngHost.await(() -> !events.list.isEmpty());
        assertEquals(Collections.singletonList("error:10000"), events.list);
    }

    @Test
    public void offlineTheFallbackNetworkServesOrTheListenerGets18006() {
        host.init("eng-demo");
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityManager reports the device offline for the rest of
        // this test.
        shadowOf(manager).setActiveNetworkInfo(null);

        EngHost.Events full = new EngHost.Events();
        AdSdk.getInstance().full(host.activity, host.container, full);
        EngHost.await(() -> full.has("show"));
        assertEquals("Sigmob", host.servedBy());

        EngHost.Events feed = new EngHost.Events();
        AdSdk.getInstance().feed(host.activity, host.container, 320, 200, feed);
        EngHost.await(() -> !feed.list.isEmpty());
        assertEquals(Collections.singletonList("error:18006"), feed.list);
    }

    /**
     * Nothing is asserted: the test passes if the null listeners cause no exception while posted
     * tasks run.
     */
    @Test
    public void aLastNetworkWithNoAdAndNoListenerDropsTheError() {
        host.init("eng-oneway-first");
        AdSdk.getInstance().full(host.activity, host.container, null);
        SigmobAdapter.getInstance().loadRewardVideo(host.activity, "user-1", 1, "coin", null, null);
        // Drains the main looper so any posted callback runs inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneWayRewardVideoShowsOnceAndRewardsOnlyAVideoPlayedToTheEnd() throws Exception {
        host.init("eng-oneway-first");
        EngHost.Events played = new EngHost.Events();
        AdSdk.getInstance().rewardVideo(host.activity, "user-1", 1, "coin", played);
        EngHost.await(() -> played.has("close"));
        assertEquals(Arrays.asList("show", "reward:true:user-1", "close"), played.list);

        EngHost.Events skipped = new EngHost.Events();
        AdSdk.getInstance().rewardVideo(host.activity, "user-1", 1, "coin", skipped);
        // Reads OWRewardedAd's private listener field by reflection to deliver a skipped finish
        // straight to it.
        Field sdkListener = OWRewardedAd.class.getDeclaredField("listener");
        sdkListener.setAccessible(true);
        ((OWRewardedAdListener) sdkListener.get(OneWayAdapter.getInstance().rewardAd))
                .onAdFinish("OW3001", OnewayAdCloseType.SKIPPED, "");
        // No looper idle runs after the second rewardVideo, and the list must hold only reward
        // false for the same user: no second show and no close.
        assertEquals(Collections.singletonList("reward:false:user-1"), skipped.list);
    }

    @Test
    public void qyRewardVideoAndFeedLoadErrorsHandOnToTheNextNetwork() {
        host.init("eng-no-fill");
        EngHost.Events reward = new EngHost.Events();
        AdSdk.getInstance().rewardVideo(host.activity, "user-7", 10, "coins", reward);
        EngHost.await(() -> !reward.list.isEmpty());
        // Reward video under eng-no-fill ends in a single error, 20001, not 18006.
        assertEquals(Collections.singletonList("error:20001"), reward.list);

        EngHost.Events feed = new EngHost.Events();
        AdSdk.getInstance().feed(host.activity, host.container, 320, 200, feed);
        EngHost.await(() -> !feed.list.isEmpty());
        assertEquals(Collections.singletonList("error:20001"), feed.list);
    }

    @Test
    public void loadErrorsWithNeitherListenerNorRestartAreDropped() {
        host.init("eng-no-fill");
        CsjAdProvider.getInstance().loadFullScreenAd(host.activity, host.container, null, null);
        CsjAdProvider.getInstance().loadRewardVideoAd(host.activity, "user-7", 10, "coins", null, null);
        QysAdProvider.getInstance().showSplash(host.activity, host.container, null, null);
        QysAdProvider.getInstance().showBanner(host.activity, host.container, 320, null, null);
        QysAdProvider.getInstance().showInterstitial(host.activity, null, null);
        // Five calls must produce five log lines under TopFlow containing onError or onAdError;
        // the count is matched exactly, so a sixth line would time out.
        EngHost.await(() -> ShadowLog.getLogsForTag("TopFlow").stream().filter(log -> log.msg.contains("onError")
                || log.msg.contains("onAdError")).count() == 5);
    }

    @Test
    public void offlineTheNetworkThatJustFailedIsNotAskedAgain() {
        host.init("eng-no-fill");
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        EngHost.Events reward = new EngHost.Events();
        AdSdk.getInstance().rewardVideo(host.activity, "user-7", 10, "coins", reward);
        EngHost.await(() -> !reward.list.isEmpty());
        // Offline, the network that just failed is not retried, so the host gets 18006 rather than
        // the 20001 seen online.
        assertEquals(Collections.singletonList("error:18006"), reward.list);
    }
}
