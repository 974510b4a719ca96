/*
 * Sends heartbeats at most once per 10 seconds. The last send time, taken from elapsed realtime,
 * is kept in preferences. The action depends on the connection state code: 6000 sends a ping, 6001
 * sends a ping and an XMPP ping, and 6002 logs in again. Other codes do nothing but still reset
 * the timer. startPingTask runs PingTask after 30 seconds and then 180 seconds after each run
 * ends. checkConnState runs its check on a new thread.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum HCPing {
    INSTANCE;
    private static final long PING_TIME_DELAY = 30;
    private static final long PING_TIME_PERIOD = 180;

    @Deprecated
    public void sendHeartbeat() {
        sendHeartbeat(HCSDK.getInstance().getSDKContext());
    }

    public void sendHeartbeat(Context context) {
        try {
            long current = SystemClock.elapsedRealtime();
            long last = HCPrefUtils.getLastHeartbeatTime(context);
            // elapsedRealtime restarts at boot, so current < last means a reboot and sends anyway.
            // Example: last 100000, current 105000 gives a 5000 ms gap, which is under 10000, so
            // this call is skipped.
            if (current < last || current - last > TimeUnit.SECONDS.toMillis(10)) {
                int state = ConnState.getInstance().getState();
                L.d("HCPing sendHeartbeat, current state: " + ConnState.getStateContent(state));
                switch (state) {
                    case 6000:
                        Connector.INSTANCE.ping();
                        break;
                    case 6001:
                        Connector.INSTANCE.ping();
                        Connector.INSTANCE.pingXmpp();
                        break;
                    case 6002:
                        Connector.INSTANCE.relogin();
                        break;
                }
                // Reads the clock again after the action, so the 10 second window starts when the
                // ping or relogin returns.
                HCPrefUtils.setLastHeartbeatTime(context, SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPingTask() {
        try {
            // Each call builds its own single-thread executor, so every call adds another
            // schedule.
            new ScheduledThreadPoolExecutor(1).scheduleWithFixedDelay(new PingTask(this), PING_TIME_DELAY, PING_TIME_PERIOD, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkConnState() {
        new Thread(new ConnStateCheckTask(this)).start();
    }
}
