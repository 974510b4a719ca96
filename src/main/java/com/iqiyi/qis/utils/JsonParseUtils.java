/*
 * Turns JSON text from server responses and push payloads into the app's bean objects using
 * org.json. String-taking methods parse the raw text and usually hand each nested object or array
 * element to a JSONObject-taking helper. That way notices, pushes, unexpired items, auth cookies,
 * examine items and network-diagnosis sections each have one per-element parser. Missing keys fall
 * back to org.json's opt defaults, and parse failures are caught, printed or logged, and reported
 * as null, an empty string or zero. Two paths touch shared state: notice parsing reads the current
 * user's uid from QISApp, and parseSolleTorResult writes its sections into the SolleTorResult
 * instance.
 */
package com.iqiyi.qis.utils;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.CityInfo;
import com.iqiyi.qis.bean.DeviceInfo;
import com.iqiyi.qis.bean.LoginInfo;
import com.iqiyi.qis.bean.LoginTimeInfo;
import com.iqiyi.qis.bean.NetDiagSpeed;
import com.iqiyi.qis.bean.NetDiagXPing;
import com.iqiyi.qis.bean.SolleTorDomainDetail;
import com.iqiyi.qis.bean.SolleTorDomainsItem;
import com.iqiyi.qis.bean.SolleTorPing;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.bean.SolleTorTrace;
import com.iqiyi.qis.bean.SolleTorUserInfo;
import com.iqiyi.qis.bean.NetTraceHop;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.bean.PlatformInfo;
import com.iqiyi.qis.bean.ProfileInfo;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.bean.QrcodeInfo;
import com.iqiyi.qis.bean.UserConfigInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.bean.VersionInfo;
import com.iqiyi.qis.http.bean.AuthCookieInfo;
import com.iqiyi.qis.http.bean.LockBusinessInfo;
import com.iqiyi.qis.http.bean.UnexpireInfo;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineInfo;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineItemBase;
import com.iqiyi.qis.ui.adapter.bean.ExamineAccountShare;
import com.iqiyi.qis.ui.adapter.bean.ExamineDeviceInfo;
import com.iqiyi.qis.ui.adapter.bean.ExamineMail;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineAa;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineCnt;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineRoot;
import com.iqiyi.qis.ui.adapter.bean.ExaminePasswd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

	/**
	 * Builds on parseUserInfo, which parses the same text again for its nested userinfo object,
	 * then adds fields from the top level. If userinfo is missing, parseUserInfo returns null and
	 * the setAuthCookie call throws. The generic catch turns that into a null result.
	 */
	public static UserInfo parseLoginInfo(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			UserInfo loginInfo = parseUserInfo(result);
			loginInfo.setAuthCookie(json.optString("authcookie"));
			// bind_type is read from the top-level guid object; when guid is absent or not an
			// object, setBindType is not called and the UserInfo default stays.
			JSONObject jsonBind = json.optJSONObject("guid");
			if(jsonBind != null)
			{
				loginInfo.setBindType(jsonBind.optInt("bind_type"));
			}
			return loginInfo;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the nested userinfo object is read; top-level fields are added by parseLoginInfo.
	 * Returns null both for malformed text and for a response without userinfo.
	 */
	public static UserInfo parseUserInfo(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			json = json.optJSONObject("userinfo");
			if(json != null)
			{
				UserInfo loginInfo = new UserInfo();
				// optLong and optInt give 0 for absent or non-numeric fields and optString gives a
				// non-null default, so a partial userinfo still produces an object.
				loginInfo.setUid(json.optLong("uid"));
				loginInfo.setAccount(json.optString("username"));
				loginInfo.setNickName(json.optString("nickname"));
				loginInfo.setPhoneNum(json.optString("phone"));
				loginInfo.setIcon(json.optString("icon"));
				loginInfo.setPassScore(json.optInt("pwdScore"));
				int activated = json.optInt("activated");
				// Only the value 1 marks the account active; 0, 2 or a missing field all give
				// false.
				loginInfo.setActive(activated==1);
				loginInfo.setMail(json.optString("email"));
				return loginInfo;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives the same default string for a missing token and for unparseable text, so callers
	 * cannot tell the two apart from the result alone.
	 */
	public static String parseToken(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			return json.optString("token");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Same contract as parseToken for the redirect field, but with a single catch for every
     * exception.
     */
    public static String parseH5Redirect(String result)
    {
        try{
            JSONObject json = new JSONObject(result);
            return json.optString("redirect");
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

	/**
	 * The key is the capitalised "Cookie", unlike the lowercase authcookie read by parseAuthcookie
	 * and parseLoginInfo; JSON keys are case-sensitive.
	 */
	public static String parseCookie(String result)
	{
		LogMgr.i("parseCookie");
		try
		{
			JSONObject json = new JSONObject(result);
			return json.optString("Cookie");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";

	}

	public static String parseAuthcookie(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			return json.optString("authcookie");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * All three BindInfo values come from top-level string fields, and missing ones take opt
	 * defaults instead of failing the parse, so only malformed JSON yields null.
	 */
	public static BindInfo parseBindResult(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String totpSecret = json.optString("totp_secret");
			String randomToken = json.optString("random_token");
			String uuid = json.optString("uuid");
			return new BindInfo(totpSecret, randomToken, uuid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 both when the field is absent and when the text fails to parse, so 0 cannot
	 * separate an error from a real zero score.
	 */
	public static int parseScore(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			return json.optInt("score", 0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Numeric fields default to -1 instead of 0, so a caller can tell an absent id, uid, expire or
	 * createTime from a zero value; for example, a payload without expire gives expire -1.
	 */
	public static QrcodeInfo parseQrcodeMsg(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			long id = json.optLong("id", -1);
			long uid = json.optLong("uid", -1);
			String actionTitle = json.optString("actionTitle");
			String actionMsg = json.optString("actionMsg");
			long expire = json.optLong("expire", -1);
			long createTime = json.optLong("createTime", -1);
			return new QrcodeInfo(id, uid, actionTitle, actionMsg, expire, createTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like parseScore, returns 0 for a missing main field and for unparseable input.
	 */
	public static int parseMain(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			return json.optInt("main", 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

    /**
     * Expects a top-level JSON array of login records with camelCase keys such as deviceName and
     * loginTime, while the agent type key is the lowercase agenttype.
     */
    public static List<DeviceInfo> parseLoginHistoryList(String result)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(result);
			List<DeviceInfo> list = new ArrayList<DeviceInfo>();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                // optJSONObject gives null for a non-object element, and the next call then
                // throws; the catch returns null for the whole list instead of skipping that
                // element.
                JSONObject tempJson = jsonArray.optJSONObject(i);
                String deviceName = tempJson.optString("deviceName");
                String ip = tempJson.optString("ip");
                int agentType = tempJson.optInt("agenttype", 0);
                String province = tempJson.optString("province");
                String city = tempJson.optString("city");
                String country = tempJson.optString("country");
                long time = tempJson.optLong("loginTime");
                String isp = tempJson.optString("isp");
				String id = tempJson.optString("id");
				int source = tempJson.optInt("source", 0);
				DeviceInfo info = new DeviceInfo();
                info.setName(deviceName);
                info.setIp(ip);
                info.setAgentType(agentType);
                info.setProvince(province);
                info.setCity(city);
                info.setCountry(country);
                info.setTime(time);
                info.setIsp(isp);
				info.setId(id);
				info.setSource(source);
				list.add(info);
            }
			return list;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads an array whose keys are snake_case (device_name, agent_type, device_id), unlike the
     * login-history records. Fills only name, agent type, id, status and time; ip and location
     * fields are never set.
     */
    public static List<DeviceInfo> parseOnlineDeviceList(String result)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(result);
            List<DeviceInfo> list = new ArrayList<DeviceInfo>();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject tempJson = jsonArray.optJSONObject(i);
                String deviceName = tempJson.optString("device_name");
                int agentType = tempJson.optInt("agent_type", 0);
                String id = tempJson.optString("device_id");
                int status = tempJson.optInt("status", 0);
                long time = tempJson.optLong("time");
                DeviceInfo info = new DeviceInfo();
                info.setName(deviceName);
                info.setAgentType(agentType);
                info.setId(id);
                info.setStatus(status);
                info.setTime(time);

                list.add(info);
            }
            return list;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The online count arrives as a number and is stored as text, so a missing current_online_cnt
     * shows as "0".
     */
    public static LoginInfo parseLastestLoginInfo(String result)
    {
        try
        {
            JSONObject json = new JSONObject(result);
            String latestLoginCity = json.optString("latest_login_city");
            int currentOnlineCnt = json.optInt("current_online_cnt");
            LoginInfo info = new LoginInfo();
            info.setLoginCity(latestLoginCity);
			info.setLoginNum(String.valueOf(currentOnlineCnt));
			return info;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Each of the three sections is optional, and a list setter is called only when its object is
	 * present. An absent section therefore leaves that list at the ProfileInfo default rather than
	 * an empty list.
	 */
	public static ProfileInfo parseProfile(String result)
	{
		try
		{
			ProfileInfo info = new ProfileInfo();
			JSONObject json = new JSONObject(result);

			JSONObject cityJson = json.optJSONObject("city");
			if(cityJson != null)
			{
				// The city object maps each city name to an object with count and coordinates, and
				// the key becomes the CityInfo name. A value that is not an object makes tempJson
				// null, the following optInt throws, and the whole profile becomes null.
				Iterator<?> iterator = cityJson.keys();
				List<CityInfo> cityList = new ArrayList<CityInfo>();
				while(iterator.hasNext())
				{
					String key = iterator.next().toString();
					JSONObject tempJson = cityJson.optJSONObject(key);
					int count = tempJson.optInt("count");
					// optDouble returns NaN, not 0, for a missing or non-numeric coordinate.
					double latitude = tempJson.optDouble("latitude");
					double longitude = tempJson.optDouble("longitude");
					cityList.add(new CityInfo(key, count, latitude, longitude));
				}
				info.setCitylist(cityList);
			}

			// The device and time sections are flat maps from a name to a count; for example,
			// {"android": 3} becomes PlatformInfo("android", 3), and a non-numeric count becomes
			// 0.
			JSONObject platformJson = json.optJSONObject("device");
			if(platformJson != null)
			{
				Iterator<?> iterator = platformJson.keys();
				List<PlatformInfo> platformList = new ArrayList<PlatformInfo>();
				while(iterator.hasNext())
				{
					String key = iterator.next().toString();
					int count = platformJson.optInt(key);
					platformList.add(new PlatformInfo(key, count));
				}
				info.setPlatlist(platformList);
			}

			JSONObject timeJson = json.optJSONObject("time");
			if(timeJson != null)
			{
				Iterator<?> iterator = timeJson.keys();
				List<LoginTimeInfo> timeList = new ArrayList<LoginTimeInfo>();
				while(iterator.hasNext())
				{
					String key = iterator.next().toString();
					int count = timeJson.optInt(key);
					timeList.add(new LoginTimeInfo(key, count));
				}
				info.setTimelist(timeList);
			}
			return info;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The push body arrives as a JSON string inside the content field, so it is parsed a second
	 * time before parsePushInfo maps it.
	 */
	public static PushInfo parseNotification(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			String content = json.optString("content");
			if(content != null)
			{
				JSONObject contentJson = new JSONObject(content);
				return parsePushInfo(contentJson);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Shared by parseNotification and parseUnexpireList. Numeric fields default to -1 so absent
     * values differ from zero, and a null argument returns null without entering the try.
     */
    public static PushInfo parsePushInfo(JSONObject json)
    {
        if(json != null)
        {
            try
            {
                PushInfo info = new PushInfo();
                info.setUid(json.optLong("uid", -1));
                info.setId(json.optLong("id", -1));
                info.setNoticType(json.optInt("notice_type", -1));
                info.setPushType(json.optInt("push_type", -1));
                info.setTitle(json.optString("actionTitle"));
                info.setMsg(json.optString("actionMsg"));
                info.setIcon(json.optString("actionIcon"));
                info.setCreatTime(json.optLong("createTime", -1));
                return info;
            }
            
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

	/**
	 * Elements go to parseNoticInfo without a null check, so a non-object element adds a null
	 * entry to the list instead of ending the parse.
	 */
	public static List<NoticInfo> parseNoticList(String result)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			List<NoticInfo> list = new ArrayList<NoticInfo>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.optJSONObject(i);
				list.add(parseNoticInfo(json));
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null argument throws at the first optInt and is caught, so the result is null.
	 */
	public static NoticInfo parseNoticInfo(JSONObject tempJson)
	{
		try
		{
			int pushType = tempJson.optInt("push_type");
			String id = tempJson.optString("id");
			int noticType = tempJson.optInt("notice_type");
			String title = tempJson.optString("title");
			String subTitle = tempJson.optString("sub_title");
			String detail = tempJson.optString("detail");
			long time = tempJson.optLong("time");
			NoticInfo info = new NoticInfo();
			info.setPushType(pushType);
			info.setId(id);
			info.setNoticType(noticType);
			info.setTitle(title);
			info.setSubTitle(subTitle);
			info.setTime(time);
			info.setDetail(detail);
			// The uid comes from the user currently held by QISApp, not from the notice JSON, so
			// correct values depend on that user being set when notices are parsed. If the lookup
			// throws, the notice is null.
			info.setUid(QISApp.getUserInfo().getUid());
			return info;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Combines three parts of one response: top-level bind flags, the optional latest_login_info
	 * object and the optional user_config object. The has_bind and has_notice flags are true only
	 * for the value 1.
	 */
	public static LoginInfo parseBindInfo(String result)
	{
		try
		{
			LoginInfo loginInfo = new LoginInfo();
			JSONObject json = new JSONObject(result);
			int hasBind = json.optInt("has_bind");
			int hasNotic = json.optInt("has_notice");
            long lastBindTime = json.optLong("last_bind_time");
			loginInfo.setLastBindTime(lastBindTime);
			loginInfo.setHasBind(hasBind==1);
			loginInfo.setHasNotic(hasNotic==1);

			JSONObject latestLoginJson = json.optJSONObject("latest_login_info");
			// Login city and count are set only when latest_login_info is present, and the count
			// is converted to text the same way as in parseLastestLoginInfo.
			if(latestLoginJson != null)
			{
				String latestLoginCity = latestLoginJson.optString("latest_login_city");
				int currentOnlineCnt = latestLoginJson.optInt("current_online_cnt");
				loginInfo.setLoginCity(latestLoginCity);
				loginInfo.setLoginNum(String.valueOf(currentOnlineCnt));
			}

            // A UserConfigInfo is built either way, but setConfigInfo is called only when
            // user_config exists, so a response without it leaves the LoginInfo config untouched.
            UserConfigInfo userConfigInfo = new UserConfigInfo();
            JSONObject userConfigInfoJson = json.optJSONObject("user_config");
            if(userConfigInfoJson != null) {
                int hasGusture = userConfigInfoJson.optInt("hasGesture");
                String gusture = userConfigInfoJson.optString("gesture");
                userConfigInfo.setHasGesture(hasGusture == 1);
                userConfigInfo.setGesture(gusture);
                loginInfo.setConfigInfo(userConfigInfo);
            }
			return loginInfo;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Reads the same hasGesture and gesture fields as the user_config block in parseBindInfo, but
     * from the top-level object.
     */
    public static UserConfigInfo parseUserConfig(String result)
    {
        try
        {
            UserConfigInfo userConfigInfo = new UserConfigInfo();
            JSONObject json = new JSONObject(result);
            int hasGusture = json.optInt("hasGesture");
            String gusture = json.optString("gesture");
            userConfigInfo.setHasGesture(hasGusture == 1);
            userConfigInfo.setGesture(gusture);
            return userConfigInfo;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * info_list is read directly as an array, and an absent or non-array value returns null. Each
	 * element goes through parsePushInfo, so a non-object element becomes a null entry.
	 */
	public static List<PushInfo> parseUnexpireList(String result)
	{
		try
		{
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.optJSONArray("info_list");
			if(jsonArray == null)
			{
				return null;
			}

			List<PushInfo> list = new ArrayList<PushInfo>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				list.add(parsePushInfo(jsonArray.optJSONObject(i)));
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
    
    public static VersionInfo parseVersion(String result)
    {
        try
        {
            // Logs the raw response before parsing, so a failed parse can be matched to its input.
            LogMgr.i("parseVersion: " + result);
            VersionInfo versionInfo = new VersionInfo();
            JSONObject json = new JSONObject(result);
            String version = json.optString("version");
            String downloadUrl = json.optString("downloadUrl");
            String fileMd5 = json.optString("fileMd5");
            String minFalconVersion = json.optString("minFalconVersion");
            int forceUpdate = json.optInt("forceUpdate");
            // version must be integer text: Integer.valueOf throws for anything else, and the
            // catch makes the whole result null. For example, "12" becomes 12 but "1.2" fails.
            versionInfo.setVersion(Integer.valueOf(version));
            versionInfo.setDownloadUrl(downloadUrl);
            versionInfo.setFileMd5(fileMd5);
            versionInfo.setMinFalconVersion(minFalconVersion);
            // Only a forceUpdate value of 1 marks the update as forced.
            versionInfo.setForceUpdate(forceUpdate==1);
            return versionInfo;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * A null argument returns null without entering the try; otherwise missing fields take opt
	 * defaults and do not make the parse fail.
	 */
	public static LockBusinessInfo parseLockBusinessInfo(JSONObject json)
	{
		if(json != null)
		{
			try
			{
				LockBusinessInfo info = new LockBusinessInfo();
				info.setBusinessId(json.optInt("lock_business_id"));
				info.setBusinessName(json.optString("lock_business_name"));
				info.setBusinessDesc(json.optString("lock_business_desc"));
				info.setState(json.optBoolean("state"));
				info.setLockTime(json.optLong("lock_time"));
				return info;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Non-object elements are skipped, so the list holds no null entries and may be shorter than
	 * the array.
	 */
	public static List<LockBusinessInfo> parseLockBusinessList(String result)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			List<LockBusinessInfo> list = new ArrayList<LockBusinessInfo>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.optJSONObject(i);
				if(json != null)
				{
					list.add(parseLockBusinessInfo(json));
				}
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Mirrors parseLockBusinessInfo: null in, null out. Numeric fields default to 0 here, unlike
	 * the -1 defaults in parsePushInfo.
	 */
	public static UnexpireInfo parseUnexpireInfoInfo(JSONObject json)
	{
		if(json != null)
		{
			try
			{
				UnexpireInfo info = new UnexpireInfo();
				info.setId(json.optLong("id"));
				info.setActionTitle(json.optString("actionTitle"));
				info.setActionIcon(json.optString("actionIcon"));
				info.setActionMsg(json.optString("actionMsg"));
				info.setExpire(json.optLong("expire"));
				info.setCreateTime(json.optLong("createTime"));
				return info;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * info_list is fetched as text with optString and parsed again; this works when the field
	 * holds an array because org.json renders the array back to JSON text. If the field is absent,
	 * that second parse throws and the result is null.
	 */
	public static List<UnexpireInfo> parseUnexpireInfoList(String json)
	{
		try
		{
			JSONObject result = new JSONObject(json);
			String infoList = result.optString("info_list");
			LogMgr.i("info_list: " + infoList);
			JSONArray jsonArray = new JSONArray(infoList);
			List<UnexpireInfo> list = new ArrayList<UnexpireInfo>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				// Non-object elements are skipped, so unlike parseUnexpireList this list has no
				// null entries.
				JSONObject jobj = jsonArray.optJSONObject(i);
				if(jobj != null)
				{
					LogMgr.i("jobj != null");
					list.add(parseUnexpireInfoInfo(jobj));
				}
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the camelCase agentType key, while parseExamineDeviceInfo reads the lowercase
	 * agenttype for a record with the same fields.
	 */
	public static AuthCookieInfo parseAuthCookieInfo(JSONObject json)
	{
		if(json != null)
		{
			try
			{
				AuthCookieInfo info = new AuthCookieInfo();
				info.setExpire(json.optLong("expire"));
				info.setLoginType(json.optInt("loginType"));
				info.setCtime(json.optLong("ctime"));
				info.setDeviceId(json.optString("deviceId"));
				info.setDeviceName(json.optString("deviceName"));
				info.setDfpDid(json.optString("dfpDid"));
				info.setAtime(json.optLong("atime"));
				info.setPtid(json.optString("ptid"));
				info.setAuthCookie(json.optString("authCookie"));
				info.setAgentType(json.optInt("agentType"));
				info.setIp(json.optString("ip"));
				info.setVersion(json.optInt("version"));
				info.setAgentTypeName(json.optString("agenttypeName"));
				return info;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Expects a top-level array; non-object elements are skipped and each object passes through
	 * parseAuthCookieInfo.
	 */
	public static List<AuthCookieInfo> parseAuthCookieList(String result)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			List<AuthCookieInfo> list = new ArrayList<AuthCookieInfo>();
			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.optJSONObject(i);
				if(json != null)
				{
					LogMgr.i("jobj != null");
					list.add(parseAuthCookieInfo(json));
				}
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Errors from here down are logged through LogMgr rather than printed as stack traces.
	 */
	public static ExamineDeviceInfo parseExamineDeviceInfo(JSONObject json) {
		if(json != null) {
			try {
				ExamineDeviceInfo info = new ExamineDeviceInfo();
				info.setExpire(json.optLong("expire"));
				info.setLoginType(json.optInt("loginType"));
				info.setCtime(json.optLong("ctime"));
				info.setDeviceId(json.optString("deviceId"));
				info.setDeviceName(json.optString("deviceName"));
				info.setDfpDid(json.optString("dfpDid"));
				info.setAtime(json.optLong("atime"));
				info.setPtid(json.optString("ptid"));
				info.setAuthCookie(json.optString("authCookie"));
				// getInt, unlike the opt calls, throws when agenttype is absent or not numeric, so
				// such an entry returns null instead of a default. The list built by
				// parseExamineDeviceInfos then holds a null for it.
				info.setAgenttype(json.getInt("agenttype"));
				info.setIp(json.optString("ip"));
				info.setVersion(json.optInt("version"));
				info.setAgenttypeName(json.optString("agenttypeName"));
				return info;
			}
			catch (Exception e) {
				LogMgr.i("parseExamineDeviceInfo error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Returns null for a null array, which is what an examine item without deviceList passes in;
	 * otherwise non-object elements are skipped.
	 */
	public static List<ExamineDeviceInfo> parseExamineDeviceInfos(JSONArray jsonArray) {
		if(jsonArray != null) {
			try {
				List<ExamineDeviceInfo> list = new ArrayList<ExamineDeviceInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					if (json != null) {
						list.add(parseExamineDeviceInfo(json));
					}
				}
				return list;
			}
			catch (Exception e) {
				LogMgr.i("parseExamineDeviceInfos error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Dispatches on the type string to one of six item classes. All of them share score, type and
	 * the health flag, and the three online types also carry a device count and device list. An
	 * unknown type or a null argument returns null.
	 */
	public static DeepExamineItemBase parseDeepExamineItemBase(JSONObject json) {
		try {
			LogMgr.i("parseDeepExamineItemBase");
			if(json != null) {
				String type = json.optString("type");
				int score = json.optInt("score");
				// Any positive is_health counts as healthy; for example, 2 gives true, while 0 or
				// a missing value gives false.
				boolean isHealth = json.optInt("is_health") > 0;
				LogMgr.i("parseDeepExamineItemBase is_health: " + isHealth);
				if(type.equals("mailBind")) {
					return new ExamineMail(score, type, isHealth);
				}
				else if(type.equals("pwd")) {
					String pwdStrength = json.optString("pwdStrength");
					return new ExaminePasswd(score, type, isHealth, pwdStrength);
				}
				else if(type.equals("accountShare")) {
					return new ExamineAccountShare(score, type, isHealth);
				}
				else if(type.equals("onlineAa")) {
					int deviceCnt = json.optInt("deviceCnt");
					JSONArray jsonArray = json.optJSONArray("deviceList");
					return new ExamineOnlineAa(score, type, isHealth, deviceCnt, parseExamineDeviceInfos(jsonArray));
				}
				else if(type.equals("onlineRoot")) {
					int deviceCnt = json.optInt("deviceCnt");
					JSONArray jsonArray = json.optJSONArray("deviceList");
					return new ExamineOnlineRoot(score, type, isHealth, deviceCnt, parseExamineDeviceInfos(jsonArray));
				}
				else if(type.equals("onlineCnt")) {
					int deviceCnt = json.optInt("deviceCnt");
					JSONArray jsonArray = json.optJSONArray("deviceList");
					return new ExamineOnlineCnt(score, type, isHealth, deviceCnt, parseExamineDeviceInfos(jsonArray));
				}
			}
		}
		catch (Exception e) {
			LogMgr.i("parseDeepExamineItemBase error: " + e.toString());
		}
		return null;
	}

	/**
	 * A null from parseDeepExamineItemBase, such as for an unknown type, is still added, so the
	 * list can contain nulls.
	 */
	public static List<DeepExamineItemBase> parseDeepExamineItems(String result) {
		try {
			LogMgr.i("parseDeepExamineItems");
			JSONArray jsonArray = new JSONArray(result);
			List<DeepExamineItemBase> list = new ArrayList<DeepExamineItemBase>();
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				if(json != null) {
					list.add(parseDeepExamineItemBase(json));
				}
			}
			return list;
		}
		catch (Exception e) {
			LogMgr.i("parseDeepExamineItems error: " + e.toString());
		}
		return null;
	}

	/**
	 * Aggregate counts are read directly. The two row lists are turned back into text with
	 * optString so parseDeepExamineItems can parse them again. If a list key is missing, that
	 * parse fails and its setter receives null.
	 */
	public static DeepExamineInfo parseDeepExamineInfo(String result) {
		try{
			LogMgr.i("parseDeepExamineInfo");
			if(result != null) {
				JSONObject json = new JSONObject(result);
				DeepExamineInfo info = new DeepExamineInfo();
				info.setScore(json.optInt("score"));
				info.setDefeat(json.optInt("defeat"));
				info.setIllHealthCnt(json.optInt("illHealthCnt"));
				info.setHealthCnt(json.optInt("healthCnt"));
				info.setHealthRowList(parseDeepExamineItems(json.optString("healthRowList")));
                info.setIllHealthRowList(parseDeepExamineItems(json.optString("illHealthRowList")));
				return info;
			}
		}
		catch (Exception e){
			LogMgr.i("parseDeepExamineInfo error: " + e.toString());
		}
		return null;
	}

	public static NetDiagSpeed parseNetDiagSpeed(JSONObject json) {
		if(json != null) {
			try {
				NetDiagSpeed speed = new NetDiagSpeed();
				// optDouble gives NaN for a missing dtime, while the other numbers default to 0.
				long dsize = json.optLong("dsize");
				double dtime = json.optDouble("dtime");
				int fhcode = json.optInt("fhcode");
				int lhcode = json.optInt("lhcode");
				long lqec = json.optLong("lqec");
				long tspeed = json.optLong("speed");
				speed.setDip(json.optString("dip"));
				speed.setDsize(dsize);
				speed.setDtime(dtime);
				speed.setF302url(json.optString("f302url"));
				speed.setFhcode(fhcode);
				speed.setLhcode(lhcode);
				speed.setLqec(lqec);
				speed.setSpeed(tspeed);
				speed.setUrl(json.optString("url"));
				return speed;
			}
			catch (Exception e) {
				LogMgr.i("parseNetDiagSpeed error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * A null from parseNetDiagSpeed, produced by a non-object element, is dropped, so the list has
	 * no null entries.
	 */
	public static List<NetDiagSpeed> parseSolleTorSpeeds(JSONArray jsonArray) {
		if(jsonArray != null) {
			try {
				List<NetDiagSpeed> list = new ArrayList<NetDiagSpeed>();
				for(int i = 0; i < jsonArray.length(); i++) {
					NetDiagSpeed speed = parseNetDiagSpeed(jsonArray.optJSONObject(i));
					if(speed != null) {
						list.add(speed);
					}
				}
				return list;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorResult error: " + e.toString());
			}
		}
		return null;
	}

	public static NetDiagXPing parseNetDiagXPing(JSONObject json) {
		if(json != null) {
			try {
				NetDiagXPing xping = new NetDiagXPing();
				xping.setAvgRtt(json.optInt("avg_rtt"));
				xping.setDst(json.optString("dst"));
				xping.setDstIp(json.optString("dst_ip"));
				xping.setExtIp(json.optString("ext_ip"));
				xping.setExtIsp(json.optString("ext_isp"));
				xping.setExtPrvn(json.optString("ext_prvn"));
				xping.setIsExt(json.optInt("is_ext"));
				xping.setLostCnt(json.optInt("lost_cnt"));
				xping.setLostRate(json.optInt("lost_rate"));
				xping.setMaxRtt(json.optInt("max_rtt"));
				xping.setMinRtt(json.optInt("min_rtt"));
				xping.setReqCnt(json.optInt("req_cnt"));
				return xping;
			}
			catch (Exception e) {
				LogMgr.i("parseNetDiagXPing error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Applies the same null filtering as parseSolleTorSpeeds to the xping entries.
	 */
	public static List<NetDiagXPing> parseSolleTorXPings(JSONArray jsonArray) {
		if(jsonArray != null) {
			try {
				List<NetDiagXPing> list = new ArrayList<NetDiagXPing>();
				for(int i = 0; i < jsonArray.length(); i++) {
					NetDiagXPing xping = parseNetDiagXPing(jsonArray.optJSONObject(i));
					if(xping != null) {
						list.add(xping);
					}
				}
				return list;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorXPings error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Scalar fields use opt defaults, but local_dns must be present for the parse to succeed.
	 */
	public static SolleTorUserInfo parseSolleTorUserInfo(JSONObject json) {
		if(json != null) {
			if(json != null) {
				try {
					SolleTorUserInfo userInfo = new SolleTorUserInfo();
					userInfo.setAppVer(json.optString("app_ver"));
					userInfo.setDeviceType(json.optString("device_type"));
					userInfo.setIsp(json.optString("isp"));

					// When local_dns is absent or not an array, jsonArray is null and length
					// throws, so the whole user info is null. Each element is converted to text
					// with optString.
					JSONArray jsonArray = json.optJSONArray("local_dns");
					int length = jsonArray.length();
					String[] localDns = new String[length];
					for(int i = 0; i < length; i++) {
						localDns[i] = jsonArray.optString(i);
					}
					userInfo.setLocalDns(localDns);

					userInfo.setLocalIp(json.optString("local_ip"));
					userInfo.setPlat(json.optInt("plat"));
					userInfo.setQyid(json.optString("qyid"));
					userInfo.setQyidv2(json.optString("qyidv2"));
					userInfo.setUid(json.optString("uid"));
					return userInfo;
				}
				catch (Exception e) {
					LogMgr.i("parseSolleTorUserInfo error: " + e.toString());
				}
			}
		}
		return null;
	}

	/**
	 * Both ip and ldns must be arrays. If either is missing, its length call throws and the detail
	 * is null, even though earlier fields were already read.
	 */
	public static SolleTorDomainDetail parseSolleTorDomainDetail(JSONObject json) {
		if(json != null) {
			try {
				SolleTorDomainDetail domainDetail = new SolleTorDomainDetail();
				domainDetail.setDec(json.optInt("dec"));
				domainDetail.setDname(json.optString("dname"));

				JSONArray jsonArray = json.optJSONArray("ip");
				int length = jsonArray.length();
				String[] ip = new String[length];
				for(int i = 0; i < length; i++) {
					ip[i] = jsonArray.optString(i);
				}
				domainDetail.setIp(ip);

				jsonArray = json.optJSONArray("ldns");
				length = jsonArray.length();
				String[] ldns = new String[length];
				for(int i = 0; i < length; i++) {
					ldns[i] = jsonArray.optString(i);
				}
				domainDetail.setLdns(ldns);

				domainDetail.setRdns(json.optString("rdns"));
				return domainDetail;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorDomainDetail error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Same field layout as parseNetDiagXPing, minus the ext_ip, ext_isp and ext_prvn fields.
	 */
	public static SolleTorPing parseSolleTorPing(JSONObject json) {
		if(json != null) {
			try {
				SolleTorPing ping = new SolleTorPing();
				ping.setAvgRtt(json.optInt("avg_rtt"));
				ping.setDst(json.optString("dst"));
				ping.setDstIp(json.optString("dst_ip"));
				ping.setIsExt(json.optInt("is_ext"));
				ping.setLostCnt(json.optInt("lost_cnt"));
				ping.setLostRate(json.optInt("lost_rate"));
				ping.setMaxRtt(json.optInt("max_rtt"));
				ping.setMinRtt(json.optInt("min_rtt"));
				ping.setReqCnt(json.optInt("req_cnt"));
				return ping;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorPing error: " + e.toString());
			}
		}
		return null;
	}

	public static SolleTorTrace parseSolleTorTrace(JSONObject json) {
		if(json != null) {
			try {
				SolleTorTrace trace = new SolleTorTrace();
				trace.setDip(json.optString("dip"));
				trace.setDname(json.optString("dname"));

				// hoplist must be an array of objects: a missing list makes length throw, and
				// getJSONObject throws on a non-object hop. Either case discards the whole trace.
				JSONArray jsonArray = json.optJSONArray("hoplist");
				int length = jsonArray.length();
				ArrayList<NetTraceHop> list = new ArrayList<NetTraceHop>();
				for(int i = 0; i < length; i++) {
					NetTraceHop tempHop = new NetTraceHop();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					tempHop.setHop(jsonObject.optInt("hop"));
					tempHop.setRip(jsonObject.optString("rip"));
					tempHop.setRtt(jsonObject.optInt("rtt"));
					list.add(tempHop);
				}
				trace.setHoplist(list);

				trace.setProto(json.optInt("proto"));
				trace.setTec(json.optInt("tec"));
				return trace;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorTrace error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Each of domain, ping and trace is optional. An absent part leaves its setter uncalled, while
	 * a part whose own parse fails is set to null.
	 */
	public static SolleTorDomainsItem parseSolleTorDomainsItem(JSONObject json) {
		if(json != null) {
			try {
				SolleTorDomainsItem item = new SolleTorDomainsItem();
				JSONObject subJson = json.optJSONObject("domain");
				if(subJson != null)item.setDomain(parseSolleTorDomainDetail(subJson));

				subJson = json.optJSONObject("ping");
				if(subJson != null)item.setPing(parseSolleTorPing(subJson));

				subJson = json.optJSONObject("trace");
				if(subJson != null)item.setTrace(parseSolleTorTrace(subJson));

				return item;
			}
			catch (Exception e) {
				LogMgr.i("parseSolleTorDomains error: " + e.toString());
			}
		}
		return null;
	}

	/**
	 * Each key names a domain entry. A value that is not an object is stored under its key as null
	 * rather than left out.
	 */
	public static HashMap<String, SolleTorDomainsItem> parseSolleTorDomains(JSONObject json) {
		if(json != null) {
			if(json != null) {
				try {
					HashMap<String, SolleTorDomainsItem> domains = new HashMap<String, SolleTorDomainsItem>();
					Iterator<String> iterator =  json.keys();
					String key;
					while(iterator.hasNext())
					{
						key = iterator.next();
						domains.put(key, parseSolleTorDomainsItem(json.optJSONObject(key)));
					}
					return domains;
				}
				catch (Exception e) {
					LogMgr.i("parseSolleTorDomains error: " + e.toString());
				}
			}
		}
		return null;
	}

	/**
	 * Writes into the shared SolleTorResult instance instead of returning a new object. A section
	 * absent from this response leaves the value from an earlier parse in place.
	 */
	public static boolean parseSolleTorResult(String result) {
		// Returns false only for null input or a top-level parse failure. A present section whose
		// nested parse fails is still stored, as null, and the method returns true.
		if(result != null) {
			try{
				JSONObject json = new JSONObject(result);
                SolleTorResult docResult = SolleTorResult.getInstance();
				JSONObject subJson = json.optJSONObject("domains");
				if(subJson != null) {
					docResult.setDomains(parseSolleTorDomains(subJson));
				}

				subJson = json.optJSONObject("info");
				if(subJson != null) {
					docResult.setUserInfo(parseSolleTorUserInfo(subJson));
				}

				JSONArray subJsonArray = json.optJSONArray("speeds");
				if(subJsonArray != null) {
					docResult.setSpeeds(parseSolleTorSpeeds(subJsonArray));
				}

				subJsonArray = json.optJSONArray("xpings");
				if(subJsonArray != null) {
					docResult.setXpings(parseSolleTorXPings(subJsonArray));
				}
				return true;
			}
			catch (Exception e){
				LogMgr.i("parseSolleTorDomains error: " + e.toString());
			}
		}
		return false;
	}
}
