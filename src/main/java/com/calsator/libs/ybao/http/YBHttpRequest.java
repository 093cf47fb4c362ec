/*
 * A small asynchronous HTTP helper: get and post both hand off to asyncRequest, which runs the
 * whole exchange on a new thread and reports back through YBHttpRequestListener on that thread.
 * POST writes the JSON params as the raw UTF-8 body and parses the whole response as one JSON
 * object. GET only checks for status 200 and reports an empty JSON object. Any exception,
 * including a non-200 GET status or an unparsable response, goes to onException.
 */
package com.calsator.libs.ybao.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class YBHttpRequest {
    public final static int RES_OK = 0;
    public final static int RES_TIMEOUT = 1;
    public final static int RES_NET_ERROR = 2;

    /**
     * Returns at once: each call starts its own thread, and the callback methods run on it, so UI
     * work must be handed to the main thread by the caller. With a null callback the result is
     * dropped.
     */
    public static void asyncRequest(final String url, final JSONObject params,
                                    final String method,
                                    final YBHttpRequestListener callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);

                    // post类型则写数据
                    if (method == "POST") {
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setDoOutput(true);

                        // Every plus sign in the serialized JSON becomes %2B before it is sent, so
                        // {"a":"1+1"} is sent as {"a":"1%2B1"}.
                        String data = params.toString().replaceAll("\\+", "%2B");
                        byte[] mydata = data.getBytes("utf-8");
                        OutputStream outStream = conn.getOutputStream();
                        outStream.write(mydata);
                        outStream.flush();
                        outStream.close();
                    }

                    if (method == "POST") {
                        // For an error status HttpURLConnection throws here, which lands in the
                        // catch below as onException; the body must be a single JSON object, or
                        // parsing fails the same way.
                        InputStream in = conn.getInputStream();
                        byte[] data = readInputStream(in);
                        String res = new String(data, "utf-8");

                        JSONObject json = new JSONObject(res);

                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    } else {
                        // GET ignores any response body: success means status 200, and the
                        // callback gets an empty JSONObject.
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        if (code == HttpURLConnection.HTTP_OK) {
                            if (callback != null) {
                                callback.onSuccess(new JSONObject());
                            }
                        } else {
                            // Thrown so that a non-200 status takes the same catch path as network
                            // errors.
                            throw new IOException("response code " + code);
                        }
                    }
                } catch (Exception e) {
                    boolean isTimeout = e instanceof SocketTimeoutException;
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Joins key=value pairs with &, URL-encoding both sides as UTF-8, so {"a":"x y"} gives a=x+y;
     * a null object gives an empty string.
     */
    public static String encodeUrl(JSONObject params) {
        if (params == null) {
            return "";
        }

        boolean first = true;
        final StringBuilder result = new StringBuilder();

        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = params.opt(key);
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(value.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    public static void get(String url, JSONObject params,
                           YBHttpRequestListener callback) {

        // The query string is built here, yet params are still passed on; asyncRequest writes them
        // only in its POST branch.
        if (params != null)
            url += "?" + encodeUrl(params);

        asyncRequest(url, params, "GET", callback);
    }

    public static void post(String url, JSONObject params,
                            YBHttpRequestListener callback) {
        asyncRequest(url, params, "POST", callback);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then closes the input stream.
     */
    private static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        int len;
        while ((len = in.read(bs)) != -1) {
            bout.write(bs, 0, len);
        }
        byte[] data = bout.toByteArray();
        bout.close();
        in.close();
        return data;
    }
}
