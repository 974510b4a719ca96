/*
 * Runs in the background and, once started, requests the user's info every hour, with the first
 * request one hour after the first start. Each time the request reports true, it broadcasts the
 * scan action. The timer is static and made only when none exists, so repeated starts never stack
 * timers. onDestroy cancels and clears it, so a later start can schedule again.
 */
package com.iqiyi.qis.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class QISSecService extends Service {

    public static final String BROADCASTACTION_SCAN = "com.iqiyi.sec.scan";
    public static final String BROADCASTACTION_UNREADCHANFE = "com.iqiyi.sec.unreadchange";
    public static final String BROADCASTACTION_CHANGEACCOUNT = "com.iqiyi.sec.changeAccount";
    /**
     * Shared by every instance; non-null means the hourly job is already scheduled.
     */
    private static Timer timer;
    public QISSecService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, but only the first start after creation or destruction
        // schedules anything.
        refreshScan();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogMgr.i("QISSecService", "onDestroy");
        super.onDestroy();
        // Nulling the field after cancel lets refreshScan build a new Timer on the next start.
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    private void refreshScan(){
        if(timer!=null){
            return;
        }
        timer = new Timer();
        //一小时后开始执行，并每隔一个小时自动执行一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                fetchUserInfo();
            }
        }, 60 * 60 * 1000, 60 * 60 * 1000);
    }

    private void fetchUserInfo() {
        HttpActionHandler.requestUserInfo(QISSecService.this, new UIUtils.UIResponseCallback2<Boolean>() {
            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMsg) {

            }
            @Override
            public void uiCallback(Context context, Boolean res) {
                // Only a true result sends the broadcast; false does nothing.
                if(res){
                    Intent mIntent = new Intent();
                    mIntent.setAction(BROADCASTACTION_SCAN);
                    sendBroadcast(mIntent);
                }
            }
        });
    }

}
