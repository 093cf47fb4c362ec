/*
 * Logs the server reply to the online-status post made by SdkUtils.setOnline: error 0 is logged at
 * info level, any other value at warn level, and a request exception at error level.
 */
package com.dalteren.yunbao;

import com.calsator.libs.ybao.http.YBHttpRequestListener;

import org.json.JSONObject;

public final class OnlineCallback implements YBHttpRequestListener
{

	@Override
	public void onSuccess(JSONObject json) {
		// optInt gives 0 when "error" is absent, so a reply without that field counts as success.
		int error = json.optInt("error");
		if (error == 0) {
			Logger.i(
					true,
					"Utils","setOnline Success error : "
                            + json.optInt("error") + ", errmsg :"
                            + json.optString("errmsg"));
		} else {
			Logger.w(
					true,
					"Utils",
					"setOnline Failed error : "
							+ json.optInt("error") + ", errmsg :"
							+ json.optString("errmsg"));
		}
	}

	@Override
	public void onException(Exception e) {
		Logger.e(true,"Utils","setOnline Exception, errmsg : "
                + e.toString());
	}
}
