/*
 * Builds small JSON control messages for push acknowledgements and connection registration. Each
 * one is encoded as UTF-8 and handed to Connector.INSTANCE.sendPushMessage. A true result means
 * the bytes were handed off without an exception. It does not mean the server received them.
 */
package com.iqiyi.impushservice.manager;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.impushservice.constants.DataConst;
import com.iqiyi.impushservice.log.LogUtils;
import com.iqiyi.impushservice.utils.DataUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttMessageManager
{
    private static final String TAG = "MqttMessageManager";
    /**
     * Returns false without sending when the message is null or empty. Any exception from encoding
     * or from the connector is caught and logged, and the result stays false, so callers only ever
     * see a boolean.
     */
    private boolean sendMessage(String message)
    {
        boolean result = false;
        if (TextUtils.isEmpty(message))
        {
            LogUtils.logd(TAG, "sendMessage message = null");
            return result;
        }
        LogUtils.logd(TAG, "sendMessage message : " + message);
        try {
        	byte[] messageAry = message.getBytes("UTF-8");
        	if (messageAry != null && messageAry.length != 0) {
        		Connector.INSTANCE.sendPushMessage(messageAry);
        		result = true;
        	} 
        	else {
        		LogUtils.logd(TAG, "sendMessage error messageAry empty");
        	}
        } 
        catch (UnsupportedEncodingException e) {
        		LogUtils.logd(TAG, "sendMessage UnsupportedEncodingException e = " + e);
        		e.printStackTrace();
        }
        catch (Exception e) {
        	LogUtils.logd(TAG, "sendMessage Exception e = " + e);
        	e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Rejects an empty deviceId or a negative msgId, while msgId 0 is accepted. For example,
     * deviceId "d1" with msgId 42 sends an object with mt set to the string form of PUSH_ACK_TYPE,
     * did "d1" and msg_id as the number 42.
     */
    public boolean sendPushAck(String deviceId, long msgId)
    {
        boolean result = false;
        if (TextUtils.isEmpty(deviceId) || 0 > msgId)
        {
            LogUtils.logd(TAG, "sendPushAck deviceId empty");
            return result;
        }
        
        try 
        {
            JSONObject json = new JSONObject();
            // The message type is put as a string, unlike the numeric id fields.
            json.put("mt", String.valueOf(DataConst.PUSH_ACK_TYPE));
            json.put("did", DataUtil.getNotNullString(deviceId));
            json.put("msg_id", msgId);
            String message = json.toString();
            result = sendMessage(message);
        } catch (JSONException e) {
            LogUtils.logd(TAG, "sendPushAck JSONException e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.logd(TAG, "sendPushAck Exception e = " + e);
            e.printStackTrace();
        }
        
        return result;
    }
    /**
     * 
     * @param deviceId did
     * @param appId appid
     * @param appVersion v
     * @param platform p
     * @param netWork nt
     * @param gId gid
     * @return true send success
     */
    public boolean sendConnectMessage(String deviceId, int appId, 
            String appVersion, String platform, int netWork, long gId)
    {
        // Only deviceId is checked. A null appVersion or platform passes through
        // DataUtil.getNotNullString before being written as v and p. appId, netWork and gId are
        // written as JSON numbers, while mt is written as a string.
        boolean result = false;
        if (TextUtils.isEmpty(deviceId))
        {
            LogUtils.logd(TAG, "sendConnectMessage deviceId empty");
            return result;
        }
        try 
        {
            JSONObject json = new JSONObject();
            json.put("mt", String.valueOf(DataConst.CONNECT_MESSAGE_TYPE));
            json.put("did", DataUtil.getNotNullString(deviceId));
            json.put("appid", appId);
            json.put("v", DataUtil.getNotNullString(appVersion));
            json.put("p", DataUtil.getNotNullString(platform));
            json.put("nt", netWork);
            json.put("gid", gId);
            result = sendMessage(json.toString());
        } catch (JSONException e) {
            LogUtils.logd(TAG, "sendPushAck JSONException e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.logd(TAG, "sendPushAck Exception e = " + e);
            e.printStackTrace();
        }
        
        return result;
    }
}
