/*
 * A singleton facade for starting, stopping and configuring push delivery. Every call is split
 * between PushServiceManager and a_2. Before starting, globalStartWork picks one of the two on a
 * background thread using a gray switch. The switch comes from an HTTP endpoint only when the
 * stored switch time is not on today's calendar day; otherwise the stored value is used. The
 * server's answer is written back to preferences, so later calls on the same day can reuse it.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.http.HttpUtils;
import com.iqiyi.impushservice.constants.DataConst;
import com.iqiyi.impushservice.log.LogUtils;
import com.iqiyi.impushservice.sharepreference.QiyiPrefUtils;
import com.iqiyi.impushservice.utils.PushUtils;
import com.iqiyi.pushservice.a.a_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GlobalPushManager 
{
    private static final String TAG = "GlobalPushManager";
    /**
     * Created eagerly when the class loads. The private constructor blocks other instances, so
     * every static entry point below acts on this one object.
     */
    private static GlobalPushManager mInstance = new GlobalPushManager();
    
    private GlobalPushManager() {
        
    }
    
    /**
     * PushServiceManager is initialized first with all arguments. a_2.a then gets the same ids,
     * without the context and deviceId.
     */
    public void globalInit(Context context, short appid, String iqiyiID, String packageName, String address, String deviceId)
    {   
        PushServiceManager.init(context, appid, iqiyiID, packageName, address, deviceId);
        
        a_2.a(appid, iqiyiID, packageName, address);
    }
    
    /**
     * A null context does nothing. Each call starts a new thread so the blocking HTTP request in
     * getGraySwitch stays off the caller's thread. The lock only covers launching the thread, so
     * two quick calls can run two decision threads at once.
     */
    public synchronized void globalStartWork(final Context context)
    {
        if (null != context)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean mIsGraySwitchOpen;
                    // Decides whether today's switch must be fetched or whether the stored one can
                    // be used.
                    boolean mIsNeedGetSwitchFromServer = isNeedGetSwitchFromServer(context);
                    LogUtils.logd(" isNeedGetSwitch = " + mIsNeedGetSwitchFromServer);
                    String deviceId = getDeviceId(context);
                    if (mIsNeedGetSwitchFromServer) 
                    {
                        mIsGraySwitchOpen = getGraySwitch(context,deviceId);
                    }
                    else
                    {
                        mIsGraySwitchOpen = QiyiPrefUtils.getGraySwitch(context);
                    }
                    // Exactly one path starts: an open switch starts PushServiceManager, and a
                    // closed one goes to a_2.a instead.
                    if (mIsGraySwitchOpen)
                    {
                        PushServiceManager.startWork(context);
                    }
                    else
                    {
                        a_2.a(context);
                    }
                }
            }).start();
        }
        
    }
    
    /**
     * Sends a GET with deviceId and PUSH_VERSION and reads the body as a boolean. "true" and
     * "false" match without regard to case, so "TRUE" gives true. A body of any other text keeps
     * the stored value.
     */
    final boolean getGraySwitch(Context context, String deviceId)
    {
        boolean result = false;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceId",deviceId));
        params.add(new BasicNameValuePair("version",String.valueOf(DataConst.PUSH_VERSION)));
        String url = HttpUtils.appendParams("http://api.push.example/apis/gray/switch", params);
        LogUtils.logd(TAG, "getGraySwitch url = " + url);
        
        String res = HttpUtils.doGetRequestForString(url);
        LogUtils.logd(TAG, "getGraySwitch res = " + res);
        // An empty body or failed request falls back to the stored value and writes nothing back.
        if (TextUtils.isEmpty(res))
        {
            result = QiyiPrefUtils.getGraySwitch(context);
        }
        else
        {
            if ("true".equalsIgnoreCase(res))
            {
                result = true;
            }
            else if ("false".equalsIgnoreCase(res))
            {
                result = false;
            }
            else
            {
                result = QiyiPrefUtils.getGraySwitch(context);
            }
            // Runs for every non-empty body, including unrecognized text, which stores the
            // previous value again.
            QiyiPrefUtils.setGraySwitch(context, result);
        }
        LogUtils.logd(TAG, "getGraySwitch graySwitch = " + result);
        return result;
    }

    /**
     * Returns false only when the stored time and the current time share the same year and day of
     * year in the default time zone. For example, a stored time of 23:59 yesterday and a current
     * time of 00:01 today give different day keys, so the switch is fetched again.
     */
    static boolean isNeedGetSwitchFromServer(Context context)
    {
        boolean result = true;
        long time = QiyiPrefUtils.getGraySwitchTime(context);
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(time);
        int calOldYear = mCal.get(Calendar.YEAR);
        int calOldDay =  mCal.get(Calendar.DAY_OF_YEAR);
        long currentTime = System.currentTimeMillis();
        mCal.setTimeInMillis(currentTime);
        int calYear = mCal.get(Calendar.YEAR);
        int calDay =  mCal.get(Calendar.DAY_OF_YEAR);
        // 366 so that every calendar day maps to a distinct value
        int calCurrent = calYear * 366 + calDay;
        int calOld = calOldYear * 366 + calOldDay;
        if (calCurrent == calOld)
        {
            result = false;
        }
        return result;
    }
    
    /**
     * Stops a_2 first, then PushServiceManager, which mirrors the two-way split in
     * globalStartWork.
     */
    public synchronized void globalStopWork(Context context)
    {
        a_2.b(context);
        
        PushServiceManager.stopWork();
    }
    
    /**
     * Debug mode goes to both layers, and the method returns true unconditionally.
     */
    public boolean globalEnableDebugMode(boolean enable)
    {
        a_2.a(enable);
        
        PushServiceManager.enableDebugMode(enable);
        
        return true;
    }
    
    public void globalRegisterListener(Observer o)
    {
        a_2.a(o);
    }
    
    public void globalUnregisterListener(Observer o)
    {
        a_2.b(o);
    }
    
    public void globalPushMessage(Context context, String serviceName, String message)
    {
        a_2.a(context, serviceName, message);
    }
    
    public static void init(Context context, short appid, String iqiyiID, String packageName, String address, String deviceId)
    {
        LogUtils.logd(TAG, "init appId = " + appid 
                + " appKey = " + iqiyiID + " packageName = " 
                + packageName + " appVer = " + address 
                + " deviceId = " + deviceId);
        mInstance.globalInit(context, appid, iqiyiID, packageName, address, deviceId);
    }
    
    public static synchronized void startWork(Context context) 
    {
        LogUtils.logd(TAG, "enableDebugMode startWork");
        mInstance.globalStartWork(context);
    }
    
    public static synchronized void stopWork(Context context) 
    {
        LogUtils.logd(TAG, "enableDebugMode stopWork");
        mInstance.globalStopWork(context);
    }
    
    public static boolean enableDebugMode(boolean enable) 
    {
        LogUtils.logd(TAG, "enableDebugMode debugEnabled = " + enable);
        return mInstance.globalEnableDebugMode(enable);
    }
    
    public static void registerListener(Observer o) 
    {
        mInstance.globalRegisterListener(o);
    }
    
    public static void unRegisterListener(Observer o)
    {
        mInstance.globalUnregisterListener(o);
    }
    
    /**
     * Uses the same device id that globalStartWork sends to the gray-switch endpoint.
     */
    public static String getDeviceId(Context context)
    {
        return PushUtils.getDeviceID(context);
    }
    
    public static void pushMessage(Context context, String serviceName, String message)
    {
        LogUtils.logd(TAG, "pushMessage userID = " + serviceName + " msg = " + message);
        mInstance.globalPushMessage(context, serviceName, message);
    }
    
}
