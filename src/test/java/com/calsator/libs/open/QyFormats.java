package com.calsator.libs.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsator.libs.QYSdk;
import com.calsator.libs.QyTests;
import com.calsator.libs.sdks.SdkInitManager;
import com.calsator.libs.sdks.SdkLauncher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stub.server.QyServer;

/** Shared steps of the QY format tests: a clean start against the stand-in, waiting, the reports received. */
final class QyFormats {

    static final String APP_KEY = "qy-formats-app";

    private QyFormats() {
    }

    /** The stand-in, no config in force, QYSdk.init and its reply; videos play 8 s in the media player. */
    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        QyServer.install();
        SdkLauncher.initialized = false;
        SdkInitManager.getInstance().setInitBean(null);
        QYSdk.init(app, APP_KEY);
        await(() -> SdkLauncher.initialized);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        QyServer.clear();
        return app;
    }

    static void await(BooleanSupplier done) {
        QyTests.await(done);
    }

    /** Lets the main looper's clock run on. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for count reports, lets stragglers arrive, returns their names (the path after /qy/report/) sorted: they are sent in parallel. */
    static List<String> reports(int count) {
        await(() -> QyServer.received().size() >= count);
        long settle = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settle);
        return QyServer.received().stream()
                .map(url -> url.replaceFirst("^http://localhost/qy/report/", "").replaceFirst("\\?ad=\\d+", ""))
                .sorted()
                .collect(Collectors.toCollection(ArrayList::new));
    }
}
