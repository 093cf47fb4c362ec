/*
 * Exercises SdkSelector's slot rules against CONFIG, its package and code-id checks with their
 * error codes, and how ReportRequestManager turns server replies into callback codes. Each test
 * starts from QyTests.start. config then replaces the init bean held by the SdkInitManager
 * singleton, which selectBean, filterByChannel, checkSdk and getKeyById all read.
 */
package com.calsator.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsator.libs.error.AdError2;
import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.sdks.SdkInitBean;
import com.calsator.libs.sdks.SdkInitManager;
import com.calsator.libs.sdks.SdkSelector;
import com.calsator.libs.sdks.SdkWeightTempBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the ads rest on: slot selection, the checks, and the reply codes of requests. */
@RunWith(RobolectricTestRunner.class)
public class QyRulesTest {

    /**
     * Channel a holds three type-1 slots weighted 2.7, 1.0 and 0.5 plus a type-4 banner, and
     * channel b holds only a type-4 banner; %s takes the package name that checkSdk compares
     * against.
     */
    private static final String CONFIG = "{\"packageName\":\"%s\",\"checks\":[{\"id\":\"c1\",\"key\":\"k1\"}],"
            + "\"configs\":[{\"channelName\":\"a\",\"appId\":\"A\",\"info\":["
            + "{\"type\":1,\"adId\":\"a-heavy\",\"weight\":2.7},{\"type\":1,\"adId\":\"a-light\",\"weight\":1.0},"
            + "{\"type\":1,\"adId\":\"a-tiny\",\"weight\":0.5},{\"type\":4,\"adId\":\"a-banner\",\"weight\":1}]},"
            + "{\"channelName\":\"b\",\"appId\":\"B\",\"info\":[{\"type\":4,\"adId\":\"b-banner\",\"weight\":1}]}]}";

    @Before
    public void setUp() {
        QyTests.start(RuntimeEnvironment.getApplication());
    }

    private void config(String packageName) {
        // Because SdkInitManager is a singleton, replacing its bean changes what every later
        // SdkSelector call sees.
        SdkInitManager.getInstance().setInitBean(SdkInitBean.parseJson(String.format(CONFIG, packageName)));
    }

    @Test
    public void weightsAreFlooredTicketsAndFiltersKeepChannelAndMappedType() {
        config("com.galmetra.ctsdk");
        Map<String, Integer> counts = new HashMap<>();
        // Over 3000 draws, weights floored to 2, 1 and 0 tickets give a-heavy about 2/3 of the
        // wins (2000, within 150), a-light about 1000 and a-tiny none.
        for (int i = 0; i < 3000; i++) {
            counts.merge(SdkSelector.selectBean(1, "a").codeId, 1, Integer::sum);
        }
        assertEquals(2, counts.size()); // a-tiny (weight below 1) never wins
        assertEquals(2000, counts.get("a-heavy"), 150);

        // Only slots of channels a and b are kept, and the requested type 2 matches the config's
        // type 4, so just the two banners remain, in config order.
        List<SdkWeightTempBean> banners = SdkSelector.filterByType(2, SdkSelector.filterByChannel(
                SdkInitManager.getInstance().getInitBean().getList(), "b", "a", "b"));
        List<String> ids = new ArrayList<>();
        for (SdkWeightTempBean bean : banners) {
            ids.add(bean.appId + ":" + bean.codeId);
        }
        assertEquals(List.of("A:a-banner", "B:b-banner"), ids);
        // A channel missing from the config gives null rather than an error.
        assertNull(SdkSelector.selectBean(1, "c"));
    }

    @Test
    public void packageAndCodeIdChecks() {
        config("com.galmetra");                       // contained in the real package: a match
        assertNull(SdkSelector.checkSdk("c1"));
        // A blank id gives 10016, and an id missing from checks gives 10017.
        assertEquals(10016, SdkSelector.checkSdk(" ").getCode());
        assertEquals(10017, SdkSelector.checkSdk("c2").getCode());
        assertEquals("k1", SdkSelector.getKeyById("c1"));
        // With the same id, a package that no longer contains the configured name gives 10014.
        config("com.other.app");
        AdError2 error = SdkSelector.checkSdk("c1");
        assertEquals(10014, error.getCode());
    }

    @Test
    public void replyCodesOfRequests() {
        List<String> results = new ArrayList<>();
        AdRequestCallback callback = new AdRequestCallback() {
            @Override
            public void onSuccess(int taskId, String response) {
                results.add(taskId + " ok");
            }

            @Override
            public void onError(int taskId, int code, String msg) {
                results.add(taskId + " " + code);
            }
        };
        ReportRequestManager manager = ReportRequestManager.getInstance();
        // Each request is awaited before the next one, so results keep call order. A wrong secret
        // on a flash request is reported with task id 10003 and code 10003, an unknown id gives
        // 10017, and this video request arrives with task id 10001 and code 10010.
        manager.requestFlashAd("9001", "wrong-secret", 0, 0, callback);
        QyTests.await(() -> results.size() == 1);
        manager.requestFlashAd("9009", "any", 0, 0, callback);
        QyTests.await(() -> results.size() == 2);
        manager.requestVideoAd("9001", "sk-9001-splash", callback);
        QyTests.await(() -> results.size() == 3);
        // createHandler's handler is fed replies directly. Code 0 reaches onSuccess, JSON without
        // a code gives -12 and non-JSON gives -102. A "timeout" failure gives -103 and other
        // failures give -100.
        manager.createHandler(7, callback).onSuccess("{\"code\":0,\"data\":\"x\"}");
        manager.createHandler(7, callback).onSuccess("{\"msg\":\"no code\"}");
        manager.createHandler(7, callback).onSuccess("<html>");
        manager.createHandler(7, callback).onFailure("timeout");
        manager.createHandler(7, callback).onFailure("Connection refused");
        assertEquals(List.of("10003 10003", "10003 10017", "10001 10010",
                "7 ok", "7 -12", "7 -102", "7 -103", "7 -100"), results);
    }
}
