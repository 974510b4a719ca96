/*
 * Keeps one shared manager that registers the app with a push server and holds a push connection
 * open for it. init stores the context, app key, package name, app id, version and device id (some
 * in preferences), then sets up the daemon configuration and the IM connector. startWork sends the
 * registration request on a background thread, installs the push callback on PushBinder, and
 * starts a connect attempt. That attempt waits on responseLock for the connect reply, and a Timer
 * retries when it fails. Messages that reach the callback go to onMsgArrived, which either wakes
 * the waiting connect or delivers a push and acknowledges it. The static mContext, mDeviceId,
 * mAppId and mStart are shared by every path.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.daemonservice.DaemonReceiver;
import com.iqiyi.daemonservice.DaemonService;
import com.iqiyi.daemonservice.b.a_2;
import com.iqiyi.daemonservice.b.b_2;
import com.iqiyi.daemonservice.b.d;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.PushBinder;
import com.iqiyi.hcim.utils.http.HttpUtils;
import com.iqiyi.impushservice.constants.DataConst;
import com.iqiyi.impushservice.data.AppInfo;
import com.iqiyi.impushservice.data.AppListInfo;
import com.iqiyi.impushservice.log.LogUtils;
import com.iqiyi.impushservice.pingback.PingBackAgent;
import com.iqiyi.impushservice.sharepreference.QiyiPrefUtils;
import com.iqiyi.impushservice.utils.DataUtil;
import com.iqiyi.impushservice.utils.NetUtils;
import com.iqiyi.impushservice.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能管理类
 *
 */
public class PushServiceManager {
    private static final String TAG = "PushServiceManager";

    /**
     * Created eagerly, and the only instance, since the constructor is private; static entry
     * points act on it through this field.
     */
    private static PushServiceManager mInstance = new PushServiceManager();

    /**
     * Written only through setContext, which ignores null, so once set it keeps the last non-null
     * context passed to init, startWork or selfStartWork.
     */
    static Context mContext = null;
    private static String mDeviceId = null;
    /**
     * -1 means not yet known; getAppId then loads it from preferences, and init overwrites it
     * directly.
     */
    private static short mAppId = -1;

    private static a_2 mDaemonClient;

    //是否启动
    static boolean mStart = false;

    //mqtt消息管理
    private MqttMessageManager mMqttMessageManager = new MqttMessageManager();

    /**
     * register refuses to run while this or appKey is empty, so init must set both before
     * startWork.
     */
    private String packageName = null;
    private String appKey = null;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Monitor for the connect handshake: connectMqtt waits on it and onMsgArrived notifies on it.
     * mConnect is read and written under it.
     */
    private Object responseLock = new Object();
    private boolean mConnect = false;

    /**
     * Non-null only while a retry schedule is active; both reads and writes happen inside the
     * synchronized start and stop methods.
     */
    private Timer mConnectTimer = null;

    private PushServiceManager() {

    }

    /**
     * 注册
     */
    private void register() {
        // The id values come from the caches or preferences, so an earlier init is enough even
        // after the process restarts.
        short appId = getAppId(mContext);
        String deviceId = getDeviceId(mContext);
        String appVer = QiyiPrefUtils.getAppVer(mContext);
        // Every listed value is needed for the request; when one is missing nothing is saved and
        // no request is sent.
        if (mContext == null || appId < 0 || TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(appKey)||TextUtils.isEmpty(packageName)) {
            LogUtils.logd(TAG, "register param error appId = " + appId + " appKey = " + appKey + " packageName = " + packageName);
            return;
        }
        LogUtils.logd(TAG, "register");
        // Records the app in the stored list before the request, so startRegister can find an
        // entry to mark as registered or not.
        saveLog(appId,appKey,deviceId,packageName,appVer);
        AppInfo appInfo = new AppInfo(appId,appKey,deviceId,packageName,appVer);
        startRegister(appInfo);
    }

    /**
     * When getInfo yields null, nothing is added or saved.
     */
    private void saveLog(short app_id, String app_key, String device_id, String packageName,String appVer){
        AppInfoManager appInfoManager = AppInfoManager.getInstance(mContext.getApplicationContext());
        AppListInfo appListLog = appInfoManager.getInfo(mContext.getApplicationContext());
        if(appListLog!=null){
            appListLog.addAppInfo(app_id,app_key,device_id,packageName,appVer);
            appInfoManager.saveInfo(mContext.getApplicationContext(),appListLog);
        }
    }

    /**
     * 获取注册接口返回码
     */
    final String getErrorCode(String response){
        // Stays "unknown" when parsing throws; a valid JSON object with no "code" gives the empty
        // string from optString.
        String code = "unknown";
        try {
            JSONObject jsonObj = new JSONObject(response);
            if(jsonObj!=null)
                code = jsonObj.optString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 开始注册
     */
    private synchronized void startRegister(final AppInfo info) {
        // The network call runs off the caller's thread because startWork is synchronized and
        // returns at once; register can be called again before the thread ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(info==null||mContext == null)
                    return;

                LogUtils.logd(TAG, "startRegister");

                AppInfoManager appInfoManager = AppInfoManager.getInstance(mContext.getApplicationContext());
                AppListInfo appListLog = appInfoManager.getInfo(mContext.getApplicationContext());
                boolean appRegister = false;
                AppInfo appInfoLog = null;
                if(null != appListLog){
                    LogUtils.logd(TAG, "startRegister loginfo != null");
                    // An entry matches on app id, device id and app version together, so a new app
                    // version or device id is treated as not yet registered.
                    appInfoLog = appListLog.getAppInfoByAppid(info.getAppid(),info.getDeviceId(),info.getAppVer());
                    if(null != appInfoLog){
                        LogUtils.logd(TAG, "startRegister appinfo != null");
                        appRegister = appInfoLog.isRegister();
                        // 数据层已经存在该app的注册信息,且注册状态为true,则不进行注册http请求
                        if(appRegister) {
                            LogUtils.logd(TAG, "startRegister app_id : " +  info.getAppid()
                                    + " app_key : " + info.getApp_key()
                                    + " AppVer : " + info.getAppVer()
                                    + " register : " +appRegister);
                            // 更新packagename
                            appInfoLog.setPackageName(info.getPackageName());
                            // On this early return the package name is still saved, but no request
                            // or statistics are sent.
                            appInfoManager.saveInfo(mContext.getApplicationContext(), appListLog);
                            return;
                        }
                    }
                }

                // Sent as GET query parameters; ver and channel are fixed values, and ua is the
                // device model.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("app_id", "" + info.getAppid()));
                params.add(new BasicNameValuePair("app_key", info.getApp_key()));
                params.add(new BasicNameValuePair("app_ver", info.getAppVer()));
                // Falls back to the current cached or stored device id when the AppInfo has none.
                if (TextUtils.isEmpty(info.getDeviceId())) {
                    String deviceId = getDeviceId(mContext);
                    params.add(new BasicNameValuePair("device_id", deviceId));
                } else {
                    params.add(new BasicNameValuePair("device_id", info.getDeviceId()));
                }
                params.add(new BasicNameValuePair("ua", Build.MODEL));
                params.add(new BasicNameValuePair("ver", "3"));
                params.add(new BasicNameValuePair("channel", String.valueOf(DataConst.CHANNEL)));

                String response = HttpUtils.doGetRequestForString("https://cloudpush.vendor.example/apis/push/app/register.action", params);
                LogUtils.logd(TAG, "startRegister app_id:" + info.getAppid() + " register:" + response);

                if (null != appListLog) {
                    // Looked up again in the same list loaded before the request; the flag set on
                    // it below decides whether a later call skips the request.
                    appInfoLog = appListLog.getAppInfoByAppid(info.getAppid(),info.getDeviceId(),info.getAppVer());
                }

                // Success is detected only by the substring "A00000" in the raw body; a null or
                // any other response marks the entry unregistered.
                if (null != response && response.contains("A00000")) {
                    if (null != appInfoLog){
                        appInfoLog.setPackageName(info.getPackageName());
                        appInfoLog.setRegister(true);
                    }

                    LogUtils.logd(TAG, "startRegister app_id:" + info.getAppid() + " register success!");
                } else {
                    if (null != appInfoLog) {
                        appInfoLog.setPackageName(info.getPackageName());
                        appInfoLog.setRegister(false);
                    }

                    String registerMsg = "deviceId:" + getDeviceId(mContext) + "app_id:" + info.getAppid() + "app_ver:" + info.getAppVer() + " register failure";
                    LogUtils.logd(TAG, "startRegister error:" + registerMsg);
                }

                // Statistics are sent for both outcomes, using the code field parsed from the
                // body.
                PingBackAgent.sendRegistrationStatisticsAsync(getErrorCode(response), info.getAppid() + "", info.getAppVer(), info.getDeviceId(), true);

                // Saves the list in both cases, so the register flag and the package name persist.
                appInfoManager.saveInfo(mContext.getApplicationContext(), appListLog);
            }
        });

        thread.start();
    }

    /**
     * 开始连接
     */
    private void connect() {
        // mStart is set only after a confirmed connection; it is cleared by selfStartWork with
        // isReconnect, or by init when the device id changes.
        if (mStart) {
            LogUtils.logd(TAG, "connect mStart true");
            return;
        }

        boolean graySwitch = QiyiPrefUtils.getGraySwitch(mContext);
        String deviceId = getDeviceId(mContext);
        short appId = getAppId(mContext);

        LogUtils.logd(TAG, "connect graySwitch = " + graySwitch + " deviceId = " + deviceId + " appId = " + appId);

        // Connecting needs the gray switch on, a device id and a non-negative app id; otherwise
        // nothing is scheduled.
        if (!graySwitch || TextUtils.isEmpty(deviceId) || appId < 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cancels any running retry timer first, so it does not connect at the same time
                // as this attempt.
                stopTryConnectTask();

                boolean result = connectMqtt();

                LogUtils.logd(TAG, "connect connectMqtt result = " + result);

                if (result) {
                    mStart = true;

                    stopTryConnectTask();
                } else {
                    // isFirst false gives zero delay, so the first retry runs right away and then
                    // every RECONNECT_PERIOD.
                    startTryConnectTask(false);
                }
            }
        }).start();
    }

    final boolean connectMqtt() {
        // Cleared before the connect request is sent, so a true value left over from an earlier
        // connection is not taken as this attempt's reply, and a quick reply is not lost.
        mConnect = false;

        boolean result = mInstance.sendMqttConnect();

        LogUtils.logd(TAG, "connectMqtt result = " + result);

        if (result) {
            try {
                synchronized (responseLock) {
                    // Waits up to 10 seconds for the connect reply, unless it is already in.
                    // onMsgArrived sets mConnect and calls notifyAll under the same lock when a
                    // type 2 message comes in.
                    if (!mConnect) {
                        responseLock.wait(DataConst.CONNECT_TIME_OUT);
                    }
                }

                LogUtils.logd(TAG, "connectMqtt mConnect = " + mConnect);

                result = mConnect;
            } catch (Exception e) {
                LogUtils.logd(TAG, "connectMqtt Exception = " + e);

                result = false;

                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Calls made while a timer exists are ignored, so there is at most one retry schedule.
     */
    final synchronized void startTryConnectTask(boolean isFirst) {
        if (mConnectTimer == null) {
            LogUtils.logd(TAG, "startTryConnectTask");

            mConnectTimer = new Timer();

            // isFirst true waits one full period before the first try; false starts at once.
            long delay = isFirst ? DataConst.RECONNECT_PERIOD : 0;

            mConnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean graySwitch = QiyiPrefUtils.getGraySwitch(mContext);
                    String deviceId = getDeviceId(mContext);

                    LogUtils.logd(TAG, "startTryConnectTask run graySwitch = " + graySwitch + " deviceId = " + deviceId);

                    // The schedule ends when the gray switch turns off or the device id is lost,
                    // and is not restarted here.
                    if (!graySwitch || TextUtils.isEmpty(deviceId)) {
                        stopTryConnectTask();

                        return;
                    }

                    boolean result = connectMqtt();

                    LogUtils.logd(TAG, "startTryConnectTask connectMqtt result = " + result);

                    // A failed attempt keeps the timer running, so the next try comes one period
                    // later.
                    if (result) {
                        mStart = true;

                        stopTryConnectTask();
                    }
                }
            }, delay, DataConst.RECONNECT_PERIOD);
        }
    }

    /**
     * Cancelling the Timer from inside its own task, as the retry task does, is allowed; the field
     * is cleared so that startTryConnectTask can create a new one.
     */
    final synchronized void stopTryConnectTask() {
        if (mConnectTimer != null) {
            LogUtils.logd(TAG, "stopTryConnectTask");

            mConnectTimer.cancel();
            mConnectTimer = null;
        }
    }

    private boolean sendMqttConnect() {
        boolean result = false;

        if (mContext == null) {
            return result;
        }

        // The stored message id, the highest global id kept by dispatchMsg, is sent with the
        // connect message.
        long msgID = QiyiPrefUtils.getMsgId(mContext);

        int netType = NetUtils.getNetType(mContext);

        String appVer = QiyiPrefUtils.getAppVer(mContext);

        // Returns only whether sending worked; the real connection result comes later as the
        // connect-reply message.
        result = mMqttMessageManager.sendConnectMessage(getDeviceId(mContext), getAppId(mContext), appVer, "21", netType, msgID);

        return result;
    }

    /**
     * 处理收到的消息
     */
    final void onMsgArrived(byte[] msg) {
        // msg is decoded first; an empty result counts as an empty message and is reported with
        // code -2.
        String strJson = DataUtil.byteAryToString(msg);
        String deviceId = getDeviceId(mContext);

        if(TextUtils.isEmpty(strJson)){
            LogUtils.logd(TAG, "onMsgArrived strJson = null");

            PingBackAgent.sendMessageStatisticsAsync(-2, deviceId, NetUtils.getDetailNetType(mContext), 0, true);
        } else {
            LogUtils.logd(TAG, "onMsgArrived strJson = " + strJson);

            try {
                int qos = 0;
                long msg_id = -1;
                int appId = -1;
                String message = "";

                JSONObject json = new JSONObject(strJson);
                // A missing "mt" gives INVALID_TYPE, which matches neither branch, so the message
                // is dropped.
                int type = json.optInt("mt", DataConst.INVALID_TYPE);

                LogUtils.logd(TAG, "onMsgArrived type = " + type);

                // 2: 连接应答, 3: 推送消息
                if (DataConst.CONNECT_ACK_TYPE == type) {
                    // Sets the flag and wakes the waiter under the same lock, so a reply that
                    // comes before the wait is still seen, because connectMqtt checks mConnect
                    // before waiting.
                    synchronized (responseLock) {
                        mConnect = true;
                        responseLock.notifyAll();
                    }

                    PingBackAgent.sendMessageStatisticsAsync(0, deviceId, NetUtils.getDetailNetType(mContext), 0, true);
                } else if (DataConst.PUSH_MESSAGE_TYPE == type) {
                    // Missing fields default to qos 0, msg_id -1, appid -1 and an empty payload;
                    // an empty payload is reported and not delivered by dispatchMsg.
                    qos = json.optInt("qos", 0);
                    msg_id = json.optLong("msg_id", -1);
                    appId = json.optInt("appid", -1);
                    message = json.optString("payload", "");
                    dispatchMsg(appId, message, msg_id);

                    // The ack is sent only after dispatchMsg returns, and only when the qos
                    // requests one.
                    if(qos == DataConst.QOS_ACK){
                        mMqttMessageManager.sendPushAck(deviceId, msg_id);
                    }
                }
            } catch (JSONException e) {
                // Parse and other errors are logged and swallowed, so no ack is sent and no
                // statistics are reported for that message.
                LogUtils.logd(TAG, "onMsgArrived JSONException e = " + e);

            } catch (Exception e) {
                LogUtils.logd(TAG, "onMsgArrived Exception e = " + e);

            }
        }
    }

    /**
     * 消息分发
     *
     * @param appId
     * @param message
     * @param msgID
     */
    private void dispatchMsg(int appId, String message, long msgID) {
        // Each message is counted once: code -5 for an empty payload, 0 before delivery.
        LogUtils.logd(TAG, "dispatchMsg appId = " + appId + " message " + message + " msgID " + msgID);
        String deviceId = getDeviceId(mContext);
        if(TextUtils.isEmpty(message)){
            PingBackAgent.sendMessageStatisticsAsync(-5, deviceId, NetUtils.getDetailNetType(mContext), 0, true);
            LogUtils.logd(TAG, "dispatchMsg message null");
        } else {
            PingBackAgent.sendMessageStatisticsAsync(0, deviceId, NetUtils.getDetailNetType(mContext), 0, true);

            //是否全局消息
            if (PushUtils.isNewGlobalMessage(msgID)) {
                LogUtils.logd("msgID = " + msgID + " is a global message");

                // Keeps the stored id at the highest global id seen: with 100 stored, 120 replaces
                // it, and a later 90 leaves 120 in place.
                if (msgID > QiyiPrefUtils.getMsgId(mContext)) {
                    LogUtils.logd(TAG, "update the global msgID in SP");

                    QiyiPrefUtils.setMsgId(mContext, msgID);
                }
            }

            // Delivered whether or not it is a global message; only the stored id depends on that
            // test.
            PushUtils.sendMessage(mContext, message, appId, msgID);
        }
    }

    private void setPushCallback() {
        LogUtils.logd(TAG, "setPushCallback");

        // Installs the same imCallback object each time; setting it again replaces the earlier
        // one.
        PushBinder.INSTANCE.setPushCallback(getImPushCallBack());
    }

    private void resetPushCallback() {
        LogUtils.logd(TAG, "resetPushCallback");

        // Clears the callback, so onMsgArrived is no longer reached through PushBinder.
        PushBinder.INSTANCE.setPushCallback(null);
    }

    private synchronized static void setContext(Context context) {
        if (null != context) {
            PushServiceManager.mContext = context;
        }
    }

    private PushBinder.PushCallback getImPushCallBack() {
        return imCallback;
    }

    /**
     * Bridge from PushBinder: pushed bytes enter onMsgArrived, and a new socket connection
     * restarts the work.
     */
    private PushBinder.PushCallback imCallback = new PushBinder.PushCallback() {
        @Override
        public void onPush(byte[] msg) {
            try {
                onMsgArrived(msg);
            } catch (Exception e) {
                LogUtils.loge("onPush msg broadcast error = " + e.toString());
            }
        }

        @Override
        public void onSocketConnected(Context context) {
            LogUtils.logd(TAG, "onSocketConnected connect");

            // Passing true clears mStart, so startWork connects again over the new socket.
            selfStartWork(context, true);
        }
    };

    public static synchronized void init(Context context, short appId, String appKey, String packageName, String appVer, String deviceId) {
        LogUtils.logd(TAG, "init appId = " + appId + " appKey = " + appKey + " packageName = " + packageName + " appVer = " + appVer + " deviceId = " + deviceId);

        // A null context leaves the earlier mContext, which the preference writes below then use.
        setContext(context);

        mInstance.setAppKey(appKey);
        mInstance.setPackageName(packageName);

        mAppId = appId;
        QiyiPrefUtils.setAppId(mContext, mAppId);
        QiyiPrefUtils.setAppVer(mContext, appVer);

        if (!TextUtils.isEmpty(deviceId)) {
            // A new device id clears mStart, so the next startWork connects again with the new id;
            // it is compared before the cache and preferences are overwritten.
            if (!TextUtils.equals(deviceId, getDeviceId(mContext))) {
                LogUtils.logd(TAG, "init deviceId change");

                mStart = false;
            }

            mDeviceId = deviceId;

            QiyiPrefUtils.setDeviceId(mContext, mDeviceId);
        }

        //启动消息服务
        initImService(context);
    }

    /**
     * Runs only with a context, a device id and an app id, so it does nothing before init has
     * supplied them.
     */
    public static synchronized void startWork(Context context) {
        LogUtils.logd(TAG, "startWork");

        setContext(context);

        if (mContext == null) {
            LogUtils.logd(TAG, "startWork error mContext = null");

            return;
        }

        if (TextUtils.isEmpty(getDeviceId(mContext)) || getAppId(mContext) < 0) {
            return;
        }

        // The callback is installed before connect, since the connect reply is handled in
        // onMsgArrived, which this class reaches through that callback.
        mInstance.register();
        mInstance.setPushCallback();
        mInstance.connect();
    }

    /**
     * Only removes the callback; mStart and any retry timer are left as they are.
     */
    public static synchronized void stopWork() {
        LogUtils.logd(TAG, "stopWork");

        mInstance.resetPushCallback();
    }

    /**
     * Always returns false, whatever value it is given.
     */
    public static synchronized boolean enableDebugMode(boolean enable) {
        LogUtils.logi(TAG, "enableDebugMode debugEnabled = " + enable);

        LogUtils.setDebug(enable);

        return false;
    }

    /**
     * Cached after the first non-empty value from PushUtils, so later calls do not read it again;
     * init replaces the cache.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = PushUtils.getDeviceID(context);
        }

        return DataUtil.getNotNullString(mDeviceId);
    }

    /**
     * Once non-negative, the cached value is used and preferences are not read again.
     */
    public static short getAppId(Context context) {
        if (mAppId < 0) {
            mAppId = (short)QiyiPrefUtils.getAppId(context);
        }
        return mAppId;
    }

    /**
     * Used from the socket-connected callback; while the gray switch is off it only updates the
     * context and, if asked, clears mStart.
     */
    public static synchronized void selfStartWork(Context context, boolean isReconnect) {
        setContext(context);

        if (mContext == null) {
            LogUtils.logd(TAG, "selfStartWork error mContext = null");

            return;
        }

        boolean graySwitch = QiyiPrefUtils.getGraySwitch(mContext);

        LogUtils.logd(TAG, "selfStartWork graySwitch = " + graySwitch + " mStart = " + mStart + " socketConnected = " + isReconnect);

        // Clearing mStart lets connect run again; without it startWork would skip connecting.
        if (isReconnect) {
            mStart = false;
        }

        if (graySwitch) {
            startWork(mContext);
        }
    }

    /**
     * 初始化守护进程配置及消息服务
     */
    public static synchronized void initImService(Context context) {
        // With a null context neither the daemon configuration nor the connector is set up.
        if (null == context){
            LogUtils.logd(TAG, "initImService context == null");
            return;
        }


        initDaemonCfgInfo(context);
        HCSDK.INSTANCE.initConnector(context);
    }

    /**
     * Each call builds a new object from createDaemonConfigurations and passes it the context,
     * replacing any earlier one in mDaemonClient.
     */
    private static void initDaemonCfgInfo(Context context) {
        mDaemonClient = new a_2(createDaemonConfigurations(context));
        mDaemonClient.a(context);
    }

    /**
     * Both entries use the DaemonReceiver class name: the first uses the app's package name and
     * IMService, the second ".DaemonService" and DaemonService.
     */
    private static b_2 createDaemonConfigurations(Context context) {
        // im service
        d IMService = new d(context.getPackageName(), IMService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());
        // inner service
        d DeamonService = new d(".DaemonService",
                DaemonService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());
        return new b_2(IMService, DeamonService);
    }

    /**
     * 获取推送回调
     */
    public static PushBinder.PushCallback getPushCallBack() {
        // Returns the same callback object that setPushCallback installs, so other code can send
        // bytes into onMsgArrived.
        return mInstance.getImPushCallBack();
    }
}
