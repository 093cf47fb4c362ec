/*
 * Builds the JSON payloads posted with YBHttpRequest. buildCommonParams gathers app, channel, user
 * and device fields from YunBaoSdk, DeviceUtil and AppInfo. setOnline and reportLog extend that
 * object with their own fields before posting. buildJsCall wraps a function name and params in a
 * javascript: call string. A JSONException is printed, and the partly filled object is used as it
 * is.
 */
package com.dalteren.yunbao;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import com.calsator.libs.ybao.http.YBHttpRequest;
import com.calsator.libs.ybao.http.YBHttpRequestListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具方法
 */
public class SdkUtils {
	/**
	 * 根据设备DPI，将DP转为PX
	 * @param context	上下文
	 * @param dp	DP
	 * @return	PX
	 */
	public static float dipToPx(Context context, float dp){
		float pixel = 0;
		// Multiplies dp by the display density; for example, 10 dp at density 2.0 gives 20 px.
		pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
		return pixel;
	}

	/**
	 * 根据协议, 封装JS调用和通用参数
	 * 
	 * @param jsFuncName
	 *            需要调用的JS函数名
	 * @param params
	 *            JS函数的参数
	 * @return 字符串(已经包括前缀"javascript:")
	 */
	public static String buildJsCall(String jsFuncName, JSONObject params) {
		JSONObject calls = new JSONObject();
		try {
			calls.put("functionName", jsFuncName);
			calls.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Escapes backslashes before single quotes so the JSON can sit inside a single-quoted JS
		// string; the reverse order would double the backslashes added for quotes. U+2028 and
		// U+2029 are escaped because they end a JS string literal.
		String json = calls.toString()
				.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
		return "javascript:commonFunction('" + json + "');";
	}

	/**
	 * 根据协议, 封装参数通用参数
	 * 
	 * @return 参数对象
	 */
	public static JSONObject buildCommonParams(Context context) {
		YunBaoSdk self = YunBaoSdk.getInstance();
		JSONObject param = new JSONObject();
		try {
			param.put("appId", self.getAppId());

			param.put("channel", self.getChannelId());
			// Android、Pad:标记
			DeviceUtil.OsType osType;
			// A null context reports osType 0, while the device and app lookups below still run
			// with that null context.
			if (context == null) {
				Logger.e(true, "DeviceUtil", "getOsType context is null");
				osType = DeviceUtil.OsType.OS_TYPE_UNKNOWN;
			} else {
				// 屏幕尺寸为 large 及以上视为 Pad
				osType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
						? DeviceUtil.OsType.OS_TYPE_ANDROID_PAD
						: DeviceUtil.OsType.OS_TYPE_ANDROID;
			}

			// Sends 1 for phone-sized layouts and 3 for large and xlarge layouts.
			param.put("osType", DeviceUtil.OsType.intValue(osType));

			param.put("sdk_version", "1.2.3");
			// The hash is computed fresh on each call, and buildDeviceInfo computes it again for
			// its uid field.
			param.put("deviceId", DeviceUtil.getDeviceId(context));
			param.put("app_version", AppInfo.getAppVersion(context));
			param.put("package_name", AppInfo.getPackageName(context));
			// deviceInfo is nested as a JSON string value, not as an object.
			param.put("deviceInfo", SdkUtils.buildDeviceInfo(context));
			param.put("ybAdId", self.getAdAppId());
			param.put("userId", self.getUserId());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return param;
	}

	/**
	 * 设置在线状态
	 * @param context 上下文
	 * @param OpenId OpenId
	 * @param status 状态
	 */
	public static void setOnline(final Activity context, final String OpenId,
			final int status) {
		if (OpenId == null) {
			Logger.w(true, "Utils", "setOnline userId is null...");
			return;
		}
		final String mUrl = "http://api.example/plugin/online";
		JSONObject param = buildCommonParams(context);
		try {
			// Adds status as online and the current epoch milliseconds as time on top of the
			// common fields.
			param.put("online", status);
			long time = System.currentTimeMillis();
			param.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YBHttpRequestListener callback = new OnlineCallback();
		// OnlineCallback only logs the reply; nothing is returned to the caller.
		YBHttpRequest.post(mUrl, param, callback);

	}

	/**
	 * 发送统计
	 * @param context 上下文
	 * @param action 动作
	 * @param params 参数
	 */
	public static void reportLog(final Context context, final String action,
			final JSONObject params) {
		final String mUrl = "http://api.example/Log/logdata";
		JSONObject fParams = SdkUtils.buildCommonParams(context);
		try {
			fParams.put("action", action);
			// Caller keys are copied after action and the common fields, so a key with the same
			// name replaces those values.
			if (params != null) {
				Iterator<String> temp = params.keys();
				String key = null;
				while (temp.hasNext()) {
					key = temp.next();
					fParams.put(key, params.opt(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		YBHttpRequestListener callback = new YBHttpRequestListener() {

			@Override
			public void onSuccess(JSONObject json) {
				// log统计上报返回
				String msg = "log point success : "
						+ json.toString();
			}

			@Override
			public void onException(Exception e) {
				String errmsg = "log point failure : " + e.toString();
			}
		};
		// The post gives no result back to the caller.
		YBHttpRequest.post(mUrl, fParams, callback);

	}

	/**
	 * 构建设备信息
	 */
	public static String buildDeviceInfo(Context context) {

		// Values are gathered fresh on every call, including the MAC lookup, which on API 23 runs
		// a shell command.
		YunBaoSdk self = YunBaoSdk.getInstance();
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("appId", self.getAppId());
			deviceInfo.put("userId", self.getUserId());
			deviceInfo.put("channel", self.getChannelId());
			deviceInfo.put("ybAdId", self.getAdAppId());
			deviceInfo.put("android_wifi_mac",
					DeviceUtil.getMacAddress(context));
			deviceInfo.put("android_id", DeviceUtil.getAndroidId(context));
			String modle = android.os.Build.MODEL;
			// A null model or release is stored as "unknown".
			if (null == modle) {
				modle = "unknown";
			}
			deviceInfo.put("android_model", modle);

			String version = android.os.Build.VERSION.RELEASE;
			if (null == version) {
				version = "unknown";
			}
			deviceInfo.put("android_version", version);
			deviceInfo.put("uid", DeviceUtil.getDeviceId(context));
			deviceInfo.put("app_version", AppInfo.getAppVersion(context));
			deviceInfo.put("package_name", AppInfo.getPackageName(context));
			deviceInfo.put("app_name", AppInfo.getAppName(context));
			deviceInfo.put("sdk_version", "1.2.3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned as text so buildCommonParams can nest it as a string field.
		return deviceInfo.toString();

	}
}
