/*
 * Checks that flash and video report events send each report URL to QyServer at most once, with
 * coordinates, timestamp and view size filled into the URL. Each test starts the SDK through
 * QyTests.start and fetches an ad bean from QyServer with requestAd. It then drives the report
 * calls and compares the URLs gathered by QyTests.received, which sorts them so their arrival
 * order does not matter.
 */
package com.calsator.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.bean.VideoBean;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.VideoReportEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Report urls go out once each, macros replaced; progress points and updateValue. */
@RunWith(RobolectricTestRunner.class)
public class QyReportTest {

    @Before
    public void setUp() {
        // Empties the received list after the init reply, so only this test's reports are counted.
        QyTests.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void flashReportSendsEachUrlOnceWithMacrosReplaced() {
        FlashBean bean = FlashBean.parseJson(QyTests.requestAd("9001", false)).get(0);
        // The view size becomes the w and h values of the show URL.
        bean.view_width = 720;
        bean.view_height = 1280;
        FlashReportEvent event = new FlashReportEvent(1);

        event.reportShow(bean);
        // The down event at (10,20) and the up event at (12,22) become dx, dy, ux and uy in the
        // click URL; true goes with the down event and false with the up.
        bean.setCoordinateXY(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0), true);
        bean.setCoordinateXY(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 12, 22, 0), false);
        event.reportClick(bean);
        // A click sends both a click and a click2 URL, while the second click and the second show
        // send nothing more: five calls give four URLs, not seven.
        event.reportClick(bean);
        event.reportShow(bean);
        event.reportLoadError("10003");

        // The URLs come back sorted, so click2 comes before click, because '2' sorts before '?'.
        List<String> urls = QyTests.received(4);
        assertEquals(4, urls.size());
        assertEquals("http://localhost/qy/report/click2?ad=9001", urls.get(0));
        assertEquals("http://localhost/qy/report/click?ad=9001&dx=10&dy=20&ux=12&uy=22", urls.get(1));
        assertEquals("http://localhost/qy/report/loadError?id=10003", urls.get(2));
        // The timestamp changes from run to run, so only its digits are matched.
        assertTrue(urls.get(3), urls.get(3).matches("http://localhost/qy/report/show\\?ad=9001&ts=\\d+&w=720&h=1280"));
    }

    @Test
    public void videoProgressMatchesPointOrHundredfoldOnceAndUpdateValueMarksEvents() {
        VideoBean bean = VideoBean.parseJson(QyTests.requestAd("9005", true)).get(0);
        VideoReportEvent event = new VideoReportEvent();

        // The point whose URL carries p=end is matched by its hundredfold value.
        event.reportVideoProgress(bean, 100); // stored 1 times 100
        event.reportVideoProgress(bean, 25);
        event.reportVideoProgress(bean, 25);  // already reported
        event.reportVideoProgress(bean, 1);   // 1 is never reported
        event.reportVideoProgress(bean, 60);  // no such point

        // updateValue decides which of the following events are sent: with 3 only down-complete
        // goes out, and with 5 only install-start.
        event.updateValue(3);
        event.reportDownStart(bean);
        event.reportDownComplete(bean);
        event.updateValue(5);
        event.reportInstallComplete(bean);
        event.reportInstallStart(bean);

        // In the sorted list the vdown and vinstall URLs come before vprogress; 25 appears once
        // despite two calls, and 1 and 60 add nothing.
        assertEquals(Arrays.asList(
                "http://localhost/qy/report/vdownComplete?ad=9005",
                "http://localhost/qy/report/vinstallStart?ad=9005",
                "http://localhost/qy/report/vprogress?ad=9005&p=25&d=30",
                "http://localhost/qy/report/vprogress?ad=9005&p=end"), QyTests.received(4));
    }
}
