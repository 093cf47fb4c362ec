/*
 * Fetches the app's config text from the server named by the eng_config_url string resource,
 * adding the URL-encoded key as the key query parameter. Requests run one at a time on a single
 * background thread, and each outcome is posted to the main looper, so listeners may touch views.
 * A non-200 status or any exception, including a malformed address or a timeout, is reported as
 * error 19001 with the status or the exception text. A 200 delivers the whole body decoded as
 * UTF-8.
 */
package ad.engine.core.http;

import ad.engine.core.util.AppCache;

import android.os.Handler;
import android.os.Looper;

import com.liuguilin.topflowengine.R;
import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.impl.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the config server for the app's config by its key, off the main thread; the answer comes
 * back on the main thread. The server address is the setting eng_config_url.
 */
public class HttpRequester {

    private static final HttpRequester INSTANCE = new HttpRequester();
    /**
     * With a single worker thread, a second request waits until the first finishes, so requests
     * complete in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    public void request(String key, OnHttpListener listener) {
        // AppCache.init must have run first. Otherwise getContext() is null and this line throws
        // on the caller's thread instead of reaching onFail.
        String address = AppCache.getInstance().getContext().getString(R.string.eng_config_url);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(address + "?key=" + URLEncoder.encode(key, "UTF-8"));
                connection = (HttpURLConnection) url.openConnection();
                // Ten-second connect and read timeouts stop a silent server from holding the only
                // worker thread, which would stall every later request.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> listener.onFail(new ErrorMessage(19001, "HTTP " + status)));
                    return;
                }
                String body = read(connection.getInputStream());
                mainHandler.post(() -> listener.onSuccess(body));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFail(new ErrorMessage(19001, e.toString())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
