/*
 * Builds HTTP requests in three shapes (form POST, GET with optional headers, JSON POST) and hands
 * each one to the shared client together with a response handler. The subclass creates that
 * handler from the task id and callback, and it decides how a raw response becomes a callback
 * call. This class only fills the request fields and logs the URL and body.
 */
package com.calsator.libs.request;

import com.calsator.libs.http.HttpClient;
import com.calsator.libs.http.HttpRequest;
import com.calsator.libs.http.HttpResponseHandler;
import com.calsator.libs.utils.AppLogger;

import java.util.Map;

public abstract class BaseRequest {

    /**
     * Called once per request, so each handler keeps its own task id and callback.
     */
    protected abstract HttpResponseHandler createHandler(int taskId, AdRequestCallback callback);

    public void postForm(int taskId, String url, String params, AdRequestCallback callback) {
        AppLogger.log("MyHTTP:url", "" + url);
        AppLogger.log("MyHTTP:params", "" + params);
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.body = params;
        request.method = "POST";
        request.contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        HttpClient.getInstance().execute(request, createHandler(taskId, callback));
    }

    public void getRequest(int taskId, String url, Map<String, String> headers, AdRequestCallback callback) {
        AppLogger.log("MyHTTP:url", "" + url);
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = "GET";
        // A null or empty map leaves the request's headers field at whatever HttpRequest starts it
        // with.
        if (headers != null && !headers.isEmpty()) {
            request.headers = headers;
        }
        HttpClient.getInstance().execute(request, createHandler(taskId, callback));
    }

    public void postJson(int taskId, String url, String params, AdRequestCallback callback) {
        AppLogger.log("MyHTTP:url", "" + url);
        AppLogger.log("MyHTTP:params", "" + params);
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.body = params;
        request.method = "POST";
        request.contentType = "application/json;charset=UTF-8";
        HttpClient.getInstance().execute(request, createHandler(taskId, callback));
    }
}
