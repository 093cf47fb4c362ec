/*
 * Runs each ad format through AdSdk after a successful eng-demo init. It checks which network
 * served each ad by the tag on the view left in the container or in the activity's content. It
 * also covers the restart from the saved key and the OAID handed on as device id.
 */
package ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.csj.AdCodeIds;
import ad.engine.core.common.AdConfig;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.calsator.libs.QYSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Init, the six ad formats and the OAID through AdSdk, with the stand-in config server and ad networks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {

    private final EngHost host = new EngHost();

    @Test
    public void initStartsTheConfiguredNetworksAndBindLifecycleRestartsFromTheSavedKey() {
        EngHost.Events events = host.init("eng-demo");

        assertEquals(Collections.singletonList("init"), events.list);
        assertTrue(AdSdk.getInstance().isInit());
        // An eng-demo init enables all five networks and loads its single banner code id.
        assertTrue(AdConfig.csjEnabled && AdConfig.ylhEnabled && AdConfig.onewayEnabled && AdConfig.sigmobEnabled && AdConfig.qysEnabled);
        assertEquals(Collections.singletonList("887100001"), AdCodeIds.banner);

        // Clearing the flag and calling bindLifecycle must bring isInit back with no key passed
        // in, so init runs again from the saved key.
        AdConfig.initialized = false;
        AdSdk.getInstance().bindLifecycle(host.app);
        EngHost.await(() -> AdSdk.getInstance().isInit());
    }

    @Test
    public void bannerComesFromTheStrategyChannel() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().banner(host.activity, host.container, 320, events);
        EngHost.await(() -> events.has("show"));
        // servedBy follows the container's last child down through nested FrameLayouts to the
        // tagged ad view.
        assertEquals("CSJ", host.servedBy());
    }

    @Test
    public void feedFallsBackToTheNextNetworkWhenTheFirstHasNoAd() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().feed(host.activity, host.container, 320, 200, events);
        EngHost.await(() -> events.has("show"));
        // Feed here, like full-screen below, expects YLH, not the CSJ that served the banner under
        // the same config.
        assertEquals("YLH", host.servedBy());
    }

    @Test
    public void drawVideoComesFromCsj() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().drawVideo(host.activity, host.container, events);
        EngHost.await(() -> events.has("show"));
        assertEquals("CSJ", host.servedBy());
    }

    @Test
    public void fullScreenFallsBackFromCsjToYlh() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().full(host.activity, host.container, events);
        EngHost.await(() -> events.has("show"));
        assertEquals("YLH", host.servedBy());
    }

    @Test
    public void interstitialIsShownOverTheActivity() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().interstitial(host.activity, events);
        EngHost.await(() -> events.has("show"));
        // Interstitials go into the activity's content view rather than the container, so the
        // newest child, added over the container, is checked.
        android.view.ViewGroup content = host.activity.findViewById(android.R.id.content);
        assertEquals("OneWay", content.getChildAt(content.getChildCount() - 1).getTag());
    }

    @Test
    public void rewardVideoVerifiesTheRewardForTheUser() {
        host.init("eng-demo");
        EngHost.Events events = new EngHost.Events();
        AdSdk.getInstance().rewardVideo(host.activity, "user-7", 10, "coins", events);
        EngHost.await(() -> events.has("close"));
        // All three events must arrive in this order, with the user id that was passed to
        // rewardVideo.
        assertEquals(Arrays.asList("show", "reward:true:user-7", "close"), events.list);
    }

    @Test
    public void oaidFromTheDeviceIdServiceBecomesTheDeviceId() {
        host.init("eng-demo");
        String[] oaid = new String[1];
        // Asks the device id service for the OAID directly; both AdConfig.deviceId and QYSdk's
        // OAID must equal what it returns.
        MdidSdkHelper.InitSdk(host.app, false, (support, ids) -> oaid[0] = ids.getOAID());
        assertEquals(oaid[0], AdConfig.deviceId);
        assertEquals(oaid[0], QYSdk.getOaid());
    }
}
