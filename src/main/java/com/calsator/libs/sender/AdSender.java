/*
 * Downloads the app of a download ad to app-specific external storage and then opens the system
 * installer. send reports download start at once on the caller's thread. The transfer runs on a
 * single background thread, so downloads run one at a time in order. On success, the code goes
 * back to the main thread to report download complete, launch the installer and report install
 * start. Those reports go through the model.
 */
package com.calsator.libs.sender;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.calsator.libs.QYSdk;
import com.calsator.libs.bean.AdvertModel;
import com.calsator.libs.utils.AppLogger;
import com.calsator.libs.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a download ad's app and opens the installer, reporting each step through the model.
 */
public class AdSender {

    private static final AdSender instance = new AdSender();

    /**
     * One worker thread: a second send waits until the first download ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdSender() {
    }

    public static AdSender getInstance() {
        return instance;
    }

    /**
     * The file goes to the app's files folder "qy_download" as the package name (or app name)
     * with ".apk". A failed download is only logged.
     */
    public void send(final AdvertModel model) {
        // Without a model or a download url, nothing is reported or downloaded.
        if (model == null || StringUtils.isEmpty(model.downUrl)) {
            return;
        }
        final Context context = QYSdk.getAppContext();
        final File dir = new File(context.getExternalFilesDir(null), "qy_download");
        // When the package name is empty, the app name is used. String.valueOf turns a null app
        // name into "null", giving "null.apk".
        String name = StringUtils.isEmpty(model.appPackageName) ? String.valueOf(model.appName) : model.appPackageName;
        final File apk = new File(dir, name + ".apk");
        // Reported before the transfer begins, so a failed download leaves a start report with no
        // completion.
        model.report(AdvertModel.ACTION_DOWN_START);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dir.mkdirs();
                    download(model.downUrl, apk);
                } catch (Exception e) {
                    AppLogger.log("AdSender", "download failed: " + e.getMessage());
                    return;
                }
                // The reports and startActivity run on the main thread, and only after the file
                // was fully written.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        model.report(AdvertModel.ACTION_DOWN_COMPLETE);
                        install(context, apk);
                        model.report(AdvertModel.ACTION_INSTALL_START);
                    }
                });
            }
        });
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read signals the end of the stream.
                // try-with-resources closes both streams, and finally always disconnects.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void install(Context context, File apk) {
        // The authority is the host package name plus ".qy.fileprovider". A content uri is needed
        // because a raw file path cannot be shared with the installer app.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".qy.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be the application context, not an activity.
        // The read grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
