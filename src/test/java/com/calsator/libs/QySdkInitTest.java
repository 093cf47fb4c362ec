/*
 * Checks a first init with nothing cached, which finishes only after QyServer answers and the
 * config is stored in SdkInitCache. A second start then puts the cached config in force at once.
 * Between the two starts it checks the app context, slot selection, the stored global IP and
 * tracking of the top activity.
 */
package com.calsator.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.calsator.libs.cache.SdkInitCache;
import com.calsator.libs.sdks.SdkInitBean;
import com.calsator.libs.sdks.SdkInitManager;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import stub.server.QyServer;

/** Init from a clean start, then a start from the cached config. */
@RunWith(RobolectricTestRunner.class)
public class QySdkInitTest {

    @Test
    public void initCachesConfigAndNextStartUsesCache() {
        Application app = RuntimeEnvironment.getApplication();
        QyServer.install();
        // Resetting the static flag and the singleton's bean makes this a clean start whatever
        // earlier tests did.
        SdkLauncher.initialized = false;
        SdkInitManager.getInstance().setInitBean(null);

        QYSdk.init(app, QyTests.APP_KEY);
        // init returns before the reply arrives, so the flag is still false.
        assertFalse("nothing cached yet", SdkLauncher.initialized);
        QyTests.await(() -> SdkLauncher.initialized);

        assertSame(app, QYSdk.getAppContext());
        SdkInitBean cached = SdkInitBean.parseJson(SdkInitCache.get(SdkInitCache.INIT_CONFIG_KEY));
        assertEquals("com.galmetra.ctsdk", cached.getPackageName());
        assertNull(SdkSelector.checkSdk("9001"));
        assertEquals("9002", SdkSelector.selectBean(3, "qys").codeId);
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // The IP reaches SharedPrefs under s_ip_global at its own pace, so the test polls for it.
        QyTests.await(() -> loopback.equals(SharedPrefs.getInstance().getString("s_ip_global")));

        // Creating an activity after init is enough for QYSdk to return it as the top activity.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertSame(activity, QYSdk.getTopActivity());

        // Next start: the cached config is in force before the init request answers.
        SdkLauncher.initialized = false;
        SdkInitManager.getInstance().setInitBean(null);
        // With the first run's config in the cache, initWithAppKey sets the flag before it
        // returns, and the key for 9001 is already known.
        SdkLauncher.initWithAppKey(app, QyTests.APP_KEY);
        assertTrue(SdkLauncher.initialized);
        assertEquals("sk-9001-splash", SdkSelector.getKeyById("9001"));
    }
}
