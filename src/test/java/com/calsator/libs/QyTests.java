package com.calsator.libs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsator.libs.request.AdRequestCallback;
import com.calsator.libs.request.ReportRequestManager;
import com.calsator.libs.sdks.SdkInitManager;
import com.calsator.libs.sdks.SdkLauncher;
import com.calsator.libs.sdks.SdkSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.QyServer;

/** Shared steps of the QY core tests: a clean start against the stand-in server, waiting. */
public final class QyTests {

    static final String APP_KEY = "qy-demo-app";

    private QyTests() {
    }

    /** The stand-in, no config in force, QYSdk.init, then its init reply. */
    static void start(Application app) {
        QyServer.install();
        SdkLauncher.initialized = false;
        SdkInitManager.getInstance().setInitBean(null);
        QYSdk.init(app, APP_KEY);
        await(() -> SdkLauncher.initialized);
        QyServer.clear();
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for count received urls, lets stragglers arrive, returns them sorted. */
    static List<String> received(int count) {
        await(() -> QyServer.received().size() >= count);
        long settle = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settle);
        List<String> urls = new ArrayList<>(QyServer.received());
        Collections.sort(urls);
        return urls;
    }

    /** The data of a flash (video false) or video ad request for the code id, with its key. */
    static String requestAd(String codeId, boolean video) {
        String[] result = new String[1];
        AdRequestCallback callback = new AdRequestCallback() {
            @Override
            public void onSuccess(int taskId, String response) {
                result[0] = response;
            }

            @Override
            public void onError(int taskId, int code, String msg) {
                result[0] = "error " + code;
            }
        };
        String key = SdkSelector.getKeyById(codeId);
        if (video) {
            ReportRequestManager.getInstance().requestVideoAd(codeId, key, callback);
        } else {
            ReportRequestManager.getInstance().requestFlashAd(codeId, key, 0, 0, callback);
        }
        await(() -> result[0] != null);
        return result[0];
    }
}
