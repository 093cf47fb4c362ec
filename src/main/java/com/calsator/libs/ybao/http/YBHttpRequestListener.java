/*
 * Callback pair for YBHttpRequest; both are invoked on the request's worker thread.
 */
package com.calsator.libs.ybao.http;

import org.json.JSONObject;

public interface YBHttpRequestListener {
	public void onSuccess(JSONObject v);
	public void onException(Exception e);
}
