/*
 * Checks what a click on ad 9001 from the local QY server leads to. If the app is absent, the
 * click brings a download, reports and the installer. If it is installed, the click brings one
 * report and a launch, and offline it brings a dialog. Each test clicks through click(), which
 * hands the ad to FlashService and runs the started service by hand.
 */
package com.calsator.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.service.AdBaseService;
import com.calsator.libs.service.ApplyService;
import com.calsator.libs.service.BannerService;
import com.calsator.libs.service.DialogService;
import com.calsator.libs.service.FlashService;
import com.calsator.libs.service.MediaService;
import com.calsator.libs.service.VideoService;
import com.calsator.libs.ui.dialog.DialogActivity;
import com.calsator.libs.utils.AdActionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A click on a download ad: download and install, an installed app, no network. */
@RunWith(RobolectricTestRunner.class)
public class QyClickTest {

    private Application app;
    private FlashBean bean;
    private FlashReportEvent event;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QyTests.start(app);
        // Requests ad 9001 and keeps the first parsed FlashBean; every test clicks this one ad.
        bean = FlashBean.parseJson(QyTests.requestAd("9001", false)).get(0);
        event = new FlashReportEvent(1);
    }

    /** The click reaches FlashService, as SplashView's click does; the service runs it. */
    private void click() {
        // The assertion fails with no deep link unless handleDeepLink returns true for the bean's
        // link.
        assertTrue("no deep link", AdActionHelper.handleDeepLink(app, bean.deepLink));
        AdActionHelper.handleClick(app, bean, event, FlashService.class);
        // Robolectric only records started services, so the intent is taken and the service is
        // built and given onStartCommand by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FlashService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void downloadAdIsDownloadedReportedAndInstalled() {
        click();
        // Four requests arrive: the APK download first, then the reports in the order
        // downComplete, downStart, installStart.
        List<String> urls = QyTests.received(4);
        assertEquals(Arrays.asList(
                "http://localhost/qy/report/downComplete?ad=9001",
                "http://localhost/qy/report/downStart?ad=9001",
                "http://localhost/qy/report/installStart?ad=9001"), urls.subList(1, 4));
        // The download URL must carry a ua query with at least one character.
        assertTrue("platform data in the download url: " + urls.get(0),
                urls.get(0).matches("http://localhost/qy/apk/demo.apk\\?ua=.+"));
        // The installer is opened with ACTION_VIEW and the APK MIME type.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void installedAppIsReportedAndOpened() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.qydemo";
        // Registering the package with a launcher activity gives the click an installed app to
        // open.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.qydemo", "com.example.qydemo.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        click();
        // With the app present, the only request received is installComplete, and the app's main
        // activity starts.
        assertEquals(Arrays.asList("http://localhost/qy/report/installComplete?ad=9001"), QyTests.received(1));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void offlineClickShowsDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        click();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog gets the ad as a serialized AdvertModel under the extra named bean.
        assertEquals("com.example.qydemo", ((AdvertModel) dialog.getSerializableExtra("bean")).appPackageName);
        // No request reaches the server while offline.
        assertTrue(QyTests.received(0).isEmpty());
        // The dialog built from that intent must still be running after setup.
        assertFalse(Robolectric.buildActivity(DialogActivity.class, dialog).setup().get().isFinishing());
    }

    /** The system starts a killed service again with no intent: each ad service stops. */
    @Test
    public void servicesStartedAgainWithoutIntentStop() {
        // Six AdBaseService types, each built and created fresh.
        for (Class<? extends AdBaseService> type : Arrays.asList(FlashService.class, VideoService.class,
                DialogService.class, MediaService.class, ApplyService.class, BannerService.class)) {
            AdBaseService service = Robolectric.buildService(type).create().get();
            // A null intent, as on a system restart, must return START_NOT_STICKY and make the
            // service call stopSelf.
            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }
}
