/*
 * Runs each HttpRequest through HttpURLConnection on a pool shared by the single instance. The
 * result is posted back to the main thread: onSuccess gets the UTF-8 body of a 2xx reply, and
 * onFailure gets "timeout" or the error text. Callers therefore never block, and their handlers
 * may touch views directly.
 */
package com.calsator.libs.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool and hands each outcome to its handler on the main thread.
 */
public class HttpClient {

    /**
     * Applied separately to the connect and to each read, so a whole request can take longer than
     * 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final HttpClient instance = new HttpClient();

    /**
     * Three threads: at most three requests run at once, and later ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Handlers run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public void execute(final HttpRequest request, final HttpResponseHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String failure;
                try {
                    // The success is posted and the method returns, so the failure post below runs
                    // only when perform throws.
                    final String text = perform(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(text);
                        }
                    });
                    return;
                } catch (SocketTimeoutException e) {
                    // Callers match this exact text to tell a timeout from other failures.
                    failure = "timeout";
                } catch (Exception e) {
                    // A null exception message becomes the text "null".
                    failure = String.valueOf(e.getMessage());
                }
                final String msg = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(msg);
                    }
                });
            }
        });
    }

    private static String perform(HttpRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Content type and body go out only for POST; a null body sends zero bytes.
            if ("POST".equals(request.method)) {
                conn.setDoOutput(true);
                if (request.contentType != null) {
                    conn.setRequestProperty("Content-Type", request.contentType);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(String.valueOf(request.body == null ? "" : request.body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // A status outside 2xx, e.g. 404, throws, so the handler gets "HTTP 404" and the error
            // body is not read.
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                // Reads until read returns -1 at end of stream.
                for (int n; (n = in.read(bytes)) > 0; ) {
                    buffer.write(bytes, 0, n);
                }
                // Decoded as UTF-8 whatever charset the reply declares.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
