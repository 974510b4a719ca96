/*
 * Helpers for XMPP identifiers: a message ID built from user, time, device kind and content; the
 * user part of a JID; and a JID built from a numeric user id and the SDK's configured service
 * name.
 */
package com.iqiyi.hcim.utils.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPUtils {

    private static final Pattern JID_PATTERN = Pattern.compile("^(\\w+)@(muc\\.)?(\\w+)(/(.+))?$");

    /**
     * 生成消息ID
     */
    public static String genMessageId(Context context, long uid, String content) {
        long now = System.currentTimeMillis();
        String uidHexStr = EncoderUtils.toHexStr(uid, 8);
        String nowHexStr = EncoderUtils.toHexStr(now, 11);
        String md5 = EncoderUtils.encode16BitMD5(content);
        StringBuilder sb = new StringBuilder();
        sb.append(uidHexStr);
        sb.append(nowHexStr);
        // One digit, 1 on tablets and 0 otherwise, placed between the time hex and the content
        // digest.
        sb.append(HCTools.isTablet(context) ? 1 : 0);
        sb.append(md5);
        return sb.toString();
    }

    public static String parseUserId(String userString){
    	String userid = userString;
    	if(!TextUtils.isEmpty(userString)){
    		Matcher matcher = JID_PATTERN.matcher(userString);
    		if(matcher.find()){
    			userid = matcher.group(1);
    		}
    	}
    	return userid;
    }
    
	/**
	 * 用userId获取jabberId
	 */
	public static String getJabberID(long user_id) {
	    return user_id + "@" + HCSDK.INSTANCE.getSDKConfig().getServiceName();
	}
}
