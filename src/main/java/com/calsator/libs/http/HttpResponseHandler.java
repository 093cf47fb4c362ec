package com.calsator.libs.http;

/**
 * Outcome of one HttpClient request, on the main thread. onFailure gets "timeout" when the
 * connection or the reply timed out, otherwise the error text.
 */
public abstract class HttpResponseHandler {

    public abstract void onSuccess(String response);

    public abstract void onFailure(String response);
}
