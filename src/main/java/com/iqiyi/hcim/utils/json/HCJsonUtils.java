/*
 * Converts between message JSON and app values: message timestamps, lists of MsgStarArray entries,
 * an upload response-code check and emoticon package info. Both star-array builders emit the same
 * item objects, one as a bare array and one wrapped under "starArray", the key parseStarArrayJson
 * reads back. Parse errors are generally absorbed into defaults such as 0, empty, null or false
 * instead of being thrown.
 */
package com.iqiyi.hcim.utils.json;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.entity.MsgStarArray;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCJsonUtils {
	private static final String MSG = "msg";
	private static final String TYPE = "itype";
	private static final String NICK = "nickname";

	/**
	 * 获得时间戳：读取消息json中的 "t"（秒），返回毫秒
	 *
	 * @return
	 */

	public static long getStandardTime(String json) {
		// Reads "t" as seconds and scales it to milliseconds, so "t":"1500" gives 1500000. A JSON
		// syntax error leaves 0, while a NullPointerException is rethrown as a new one without its
		// message.
		long time = 0;
		try {
			JSONObject bodyJO = new JSONObject(json);
			String msgCreateTime = bodyJO.optString("t");
			time = NumUtils.parseLong(msgCreateTime) * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			throw new NullPointerException();
		}
		return time;
	}

	/**
	 * 通过解析msgStarArray的json串获取收藏的信息
	 * @param json
	 * @return
	 */
	public static List<MsgStarArray> parseStarArrayJson(String json){
		// A missing or null "starArray" yields an empty list, but any parse failure yields null,
		// so callers must check for both.
		List<MsgStarArray> starArray = new ArrayList<MsgStarArray>();
		try{
			JSONObject bodyJO=new JSONObject(json);
			JSONArray array= !bodyJO.isNull("starArray") ? bodyJO.optJSONArray("starArray") : null;
			if (array != null){
				for(int i = 0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);//单个收藏的json
					// Absent fields default to 0. The constructor takes length before starId,
					// which differs from the key order read here.
					int location = object.optInt("location");
					long starId = object.optLong("starId");
					int len = object.optInt("length");
					long starWallId = object.optLong("starWallId");
					starArray.add(new MsgStarArray(location,len,starId,starWallId));
				}
			}
		} catch (JSONException e) {
			return null;
		}catch (Exception e){
			return null;
		}
		return starArray;
	}

	/**
	 * build json for starArray 不带key
	 *
	 * @param mStarArray
	 * @return string of json
	 */

	public static String buildStarArrayJsonArray(List<MsgStarArray> mStarArray) {
		// Null or empty input gives an empty string, not "[]". Null elements are skipped, so the
		// array can be shorter than the list.
		if (mStarArray == null || mStarArray.size() == 0) {
			return "";
		}
		// 建立一个jsonarray来装starArray
		JSONArray starArrayJA = new JSONArray();
		for (int i = 0; i < mStarArray.size(); i++) {
			MsgStarArray temp = mStarArray.get(i);
			if (temp == null) {
				continue;
			}
			try {
				// 建立一个JsonObject来装各个视频星相关信息单元
				JSONObject starArrayItem = new JSONObject();
				starArrayItem.put("location", temp.getLocation());
				starArrayItem.put("starId", temp.getStarId());
				starArrayItem.put("length", temp.getLength());
				starArrayItem.put("starWallId", temp.getStarWallId());
				// 将JsonOjbect放入JsonArray中
				starArrayJA.put(starArrayItem);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return starArrayJA.toString();
	}

	/**
	 * build json for starArray 带 key
	 *
	 * @param mStarArray
	 * @return string of json
	 */

	public static String buildStarArrayJson(List<MsgStarArray> mStarArray) {
		// Builds the same items as buildStarArrayJsonArray, wrapped as {"starArray":[...]} so that
		// parseStarArrayJson can read them back.
		if (mStarArray == null || mStarArray.size() == 0) {
			return "";
		}
		// 建立一个jsonobject来装starArray
		JSONObject starArrayJO = new JSONObject();
		// 建立一个jsonarray来装starArray
		JSONArray starArrayJA = new JSONArray();
		for (int i = 0; i < mStarArray.size(); i++) {
			MsgStarArray temp = mStarArray.get(i);
			if (temp == null) {
				continue;
			}
			try {
				// 建立一个JsonObject来装各个视频星相关信息单元
				JSONObject starArrayItem = new JSONObject();
				starArrayItem.put("location", temp.getLocation());
				starArrayItem.put("starId", temp.getStarId());
				starArrayItem.put("length", temp.getLength());
				starArrayItem.put("starWallId", temp.getStarWallId());
				// 将JsonOjbect放入JsonArray中
				starArrayJA.put(starArrayItem);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			starArrayJO.put("starArray", starArrayJA);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return starArrayJO.toString();
	}
	
	/**
	 * True only when the "code" field equals "A00000". Empty input, a different or missing code,
	 * or invalid JSON gives false.
	 */
	public static boolean parseUploadPingBack(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String code = jsonObj.optString("code");
				
				if ("A00000".equals(code)) {
					return true;
				} else {
					return false;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 构建表情包信息json
	 *
	 * @param packageId
	 * @param packageName
	 * @param packageCoverUrl
	 * @return
	 */
	public static String buildEmoInfoJson(String packageId, String packageName, String packageCoverUrl) {
		// The key names must match those parseEmoInfo reads. Null is returned only if building
		// throws.
		try {
			JSONObject msgJO = new JSONObject();
			msgJO.put("packageId", packageId);
			msgJO.put("packageName", packageName);
			msgJO.put("packageCoverUrl", packageCoverUrl);
			return msgJO.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String[] parseEmoInfo(String info) {
		Log.e("parseEmoInfo info","json info = " + info);
		// The slots are fixed: 0 is packageId, 1 is packageName and 2 is packageCoverUrl. If the
		// text is not valid JSON or lacks any key, the result is {"", "", info}, treating the raw
		// text as the cover URL. Other exceptions return the array with any unfilled slots left
		// null.
		String[] infos = new String[3];
		try {
			JSONObject jObject = new JSONObject(info);
			if (jObject == null) {
				return null;
			}
			infos[0] = jObject.getString("packageId");
			infos[1] = jObject.getString("packageName");
			infos[2] = jObject.getString("packageCoverUrl");
		} catch (JSONException e) {
			L.e("parseEmoInfo " + e.getMessage() + ": " + info);
			infos[0] = "";
			infos[1] = "";
			infos[2] = info;
			return infos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Using the JsonObject or JsonArray
	 */
	public static Object parseJson(String body) {
		// The type is chosen from the first character only, so text with leading whitespace or any
		// other first character returns null, as does invalid JSON. Callers tell the two result
		// types apart with instanceof.
		if (!TextUtils.isEmpty(body)) {
			try {
				if (body.startsWith("{")) {
					JSONObject object = new JSONObject(body);
					return object;
				}
				else if(body.startsWith("[")){
					JSONArray array = new JSONArray(body);
					return array;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Deprecated
	public static String getMessageInfo(String body) {
		// Returns the "info" field, or an empty string when the field is absent or the body cannot
		// be parsed.
		try {
			JSONObject object = new JSONObject(body);
			return object.optString("info");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
