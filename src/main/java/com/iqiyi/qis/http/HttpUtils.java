/*
 * Builds request parameters for HTTP calls: query strings appended to URLs, a sorted encoded
 * parameter string, JSON post bodies with fixed client fields, and an encoded uid token. The query
 * helpers share one pattern: ensure a "?" separator, turn each entry into a name-value pair, and
 * let URLEncodedUtils percent-encode the pairs and join them with "&". The post helpers copy every
 * Bundle entry into a JSONObject and then add client type and version. appendParamsPost also adds
 * the device fingerprint from getFingerPrint, which yields "" on any exception.
 */
package com.iqiyi.qis.http;

import android.content.Context;
import android.os.Bundle;

import com.rendalio.lib.encrypt.Base32String;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	public static String appendParams(String url, Bundle bundle) {

		// 没有参数或者最后没有?
		if (!bundle.isEmpty() && !url.endsWith("?")) {
			url = url + "?";
		}
		if (bundle.isEmpty()) {
			url = url + "?";
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			BasicNameValuePair param = new BasicNameValuePair(key,
					bundle.getString(key));
			params.add(param);
		}

		url += URLEncodedUtils.format(params, "UTF-8");
		return url;
	}

	/**
	 * 与上面的方法类似，只是多一个参数排序
	 * 
	 * @param url
	 * @param keyValues
	 * @return
	 */
	public static String appendParamsWithSort(String url,
			final Map<String, String> keyValues) {
		// 没有参数或者最后没有?
		if (!keyValues.isEmpty() && !url.endsWith("?")) {
			url = url + "?";
		}
		if (keyValues.isEmpty()) {
			url = url + "?";
		}

		// Sorting by String.compareTo uses case-sensitive code-unit order, so "B" comes before
		// "a". The output then no longer depends on the map's iteration order.
		List<String> keys = new ArrayList<String>(keyValues.keySet());
		Collections.sort(keys, new Comparator<String>() {
			/**
			 * param1 < param2 返回小于0的数，说明 param1 排在param2的前面 param1 ==
			 * param2返回0，说明位置不用变 param1 > param2返回大于0的数 说明param1 排在 param2的后面
			 */
			@Override
			public int compare(String param1, String param2) {
				return param1.compareTo(param2);
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String key : keys) {
			BasicNameValuePair param = new BasicNameValuePair(key,
					keyValues.get(key));
			params.add(param);
		}

		url += URLEncodedUtils.format(params, "UTF-8");
		return url;
	}

	/**
	 * Returns only the joined pairs, with no URL or "?". Keys and values are encoded twice, first
	 * by URLEncoder and then by URLEncodedUtils.format, so "a b" becomes "a+b" and then "a%2Bb".
	 */
	public static String getQdsfParam(Map<String, String> keyValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<String> keys = new ArrayList<String>(keyValues.keySet());
		Collections.sort(keys, new Comparator<String>() {
			/**
			 * param1 < param2 返回小于0的数，说明 param1 排在param2的前面 param1 == param2
			 * 返回0，说明位置不用变 param1 > param2返回大于0的数 说明param1 排在 param2的后面
			 */
			@Override
			public int compare(String param1, String param2) {
				return param1.compareTo(param2);
			}
		});
		for (String key : keys) {
			try {
				BasicNameValuePair param = new BasicNameValuePair(
						URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(
								keyValues.get(key), "UTF-8"));
				params.add(param);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return URLEncodedUtils.format(params, "UTF-8");
	}

	/**
	 * Works like the Bundle version but reads values from the map, so order follows the map's
	 * iteration order, unlike appendParamsWithSort.
	 */
	public static String appendParams(String url, Map<String, String> keyValues) {
		// 没有参数或者最后没有?
		if (!keyValues.isEmpty() && !url.endsWith("?")) {
			url = url + "?";
		}
		if (keyValues.isEmpty()) {
			url = url + "?";
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		Set<String> keys = keyValues.keySet();
		for (String key : keys) {
			BasicNameValuePair param = new BasicNameValuePair(key,
					keyValues.get(key));
			params.add(param);
		}

		url += URLEncodedUtils.format(params, "UTF-8");
		return url;
	}

	// post body中参数构造所用的键和值
	private static final String PARAM_KEY_TYPE = "client_type";
	private static final String PARAM_KEY_VERSION = "client_version";
	private static final String PARAM_KEY_ENV = "device_env";
	private static final String PARAM_KEY_FINGER = "device_finger";

	/**
	 * Fixed client type and version values written into every post body.
	 */
	private static final Integer PARAM_VALUE_TYPE = 1;
	private static final long PARAM_VALUE_VERSION = 1;

	/**
	 * The client fields are put after the bundle entries, so they overwrite any bundle keys with
	 * the same names. Returns the JSON text, or "" on JSONException.
	 */
	public static String appendParamsPost(Context context, Bundle bundle) {

		try {
			JSONObject jObj = new JSONObject();

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			Set<String> keys = bundle.keySet();
			for (String key : keys) {

				// bundle.get keeps each value's own type, so numbers and booleans stay unquoted in
				// the JSON.
				jObj.put(key, bundle.get(key));
			}
			jObj.put(PARAM_KEY_TYPE, PARAM_VALUE_TYPE);
			jObj.put(PARAM_KEY_VERSION, PARAM_VALUE_VERSION);
			// 新增设备指纹
			jObj.put(PARAM_KEY_FINGER, getFingerPrint(context));

			return jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same body as appendParamsPost but without device_finger, returned as a JSONObject so callers
	 * can add more fields. Returns null on JSONException.
	 */
	public static JSONObject appendParamsPostNoDFP(Context context,
			Bundle bundle) {

		try {
			JSONObject jObj = new JSONObject();

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			Set<String> keys = bundle.keySet();
			for (String key : keys) {

				jObj.put(key, bundle.get(key));
			}
			jObj.put(PARAM_KEY_TYPE, PARAM_VALUE_TYPE);
			jObj.put(PARAM_KEY_VERSION, PARAM_VALUE_VERSION);

			return jObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将uid、当前时间戳和随机数用 “_” 拼接起来，然后对拼接的串做Base32编码
	 * 
	 * @param uid
	 * @return
	 */
	public static String encodeUid(long uid) {
		// nextInt(1001) picks from 0 to 1000 inclusive. For uid 42, timestamp t and random 7, the
		// string "42_t_7" is Base32-encoded. The timestamp and the random part change the token on
		// every call.
		int randomInt = new Random().nextInt(1000 + 1);
		long timestamp = System.currentTimeMillis();
		String encodeStr = uid + "_" + timestamp + "_" + randomInt;
		encodeStr = Base32String.encode(encodeStr.getBytes());
		return encodeStr;
	}

	/**
	 * @return 设备指纹
	 */
	public static String getFingerPrint(Context context) {
		// The callback's methods are empty, so only the value returned directly is used. Any
		// exception leads to "".
		try {
			return FingerPrintManager.getInstance()
					.getCachedFingerPrintOrDoRequest(context,
							new Callback<String>() {
								@Override
								public void onSuccess(String result) {
								}

								@Override
								public void onFailed(String reason) {
								}
							});
		} catch (Exception e) {
		}
		return "";
	}
}
