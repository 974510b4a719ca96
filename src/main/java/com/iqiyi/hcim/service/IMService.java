/*
 * Android service that attaches itself to the shared Connector, sender, receiver and presence
 * singletons and relays their events to callbacks held elsewhere. onCreate configures the push
 * socket once, registers this service as the connector callback, message listener and IM session
 * callback, then starts the server connection on a background thread. IM events go to the
 * ImCallback in the static IMBinder, and push events go to the PushCallback in PushBinder. Each
 * relay catches every exception and, when no callback is set, returns a neutral value: false or an
 * empty list.
 */
package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCPresence;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.service.PushBinder.PushCallback;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.impushservice.log.LogRecoder;
import com.iqiyi.impushservice.manager.PushServiceManager;
import com.rendalio.lib.vollyhttp.VolleyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IMService extends Service
        implements Connector.ConnectorCallback, Connector.ConnectorMessageListener,
        Connector.ImSessionCallback, HCReceiver.OnReceiveListener, HCSender.OnSendListener {

    /**
     * Static, so there is one binder and one callback per process. The instance returned by onBind
     * is the same one getImBinder exposes without binding.
     */
    private static IMBinder imBinder = new IMBinder();

    public static IMBinder getImBinder() {
        return imBinder;
    }

    public IMService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return imBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        L.d("IMService onCreate");

        initSocketForPush();
        // Listeners are registered before connectServer starts its thread, so events from the new
        // connection reach this service.
        initConnector(this, this);
        initIm(this);
        connectServer();
        HCSender.INSTANCE.build(this, this);
        HCReceiver.INSTANCE.build(this, this);
        HCPresence.INSTANCE.init(this);
        LogRecoder.getInstanse(this);
    }

    /*
    * push observable functions
    */
    private void initSocketForPush() {
        // Only the first initialization sets the host, and the port passed with it (5333 unless
        // the push setting names another). Later onCreate calls keep the existing connector and
        // config host.
        if (!Connector.INSTANCE.hasInit()) {
            // The setting must be host:port. For example, "messaging.example:5333" gives host
            // "messaging.example" and port 5333. A value without a colon or with a non-numeric
            // port throws here.
            String[] server = VolleyHelper.pushServer("messaging.example:5333").split(":");
            String host = server[0];
            L.d("IMService initSocketForPush, set host: " + host);
            HCSDK.INSTANCE.getSDKConfig().setHost(host);
            Connector.INSTANCE.init(this, host, Integer.parseInt(server[1]), "", true);
        }

        // Runs on every onCreate, unlike the host setup above, so the push callback is refreshed
        // even when the connector already exists.
        PushBinder.INSTANCE.setPushCallback(PushServiceManager.getPushCallBack());
    }

    /*
     * connector functions
     */
    private void initConnector(Connector.ConnectorCallback connectorCallback,
                               Connector.ConnectorMessageListener messageListener) {
        Connector.INSTANCE.setConnectorCallback(connectorCallback);
        Connector.INSTANCE.setConnectorMessageListener(messageListener);
    }

    private void initIm(Connector.ImSessionCallback imCallback) {
        // Connection state is initialised before the session callback is attached.
        ConnState.initConnState(this);
        Connector.INSTANCE.setImSessionCallback(imCallback);
    }

    // Connects to the server on a background thread
    private void connectServer() {
        // Service.onCreate runs on the main thread, where blocking network work is not allowed.
        new Thread(new ConnectServerRunnable(this)).start();
    }

    @Override
    public boolean onMessageReceive(BaseMessage message) {
        // The catch-all keeps a failing client callback from propagating back into the caller.
        // Both a missing callback and an exception yield false.
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.onMessageReceive(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onMessageACKReceive(String messageId) {
        // Only logged. No callback is forwarded for acknowledgements.
        L.d("IMService, onMessageACKReceive: " + messageId);
    }

    @Override
    public void onUserConflict() {
        try {
            L.d("IMService, onUserConflict.");
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                imCallback.onUserConflict();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(BaseMessage message) {
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                imCallback.onMessageSent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getSortedSendingMessages() {
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.getSortedSendingMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty list rather than null, so callers can iterate the result directly.
        return new ArrayList<BaseMessage>();
    }

    @Override
    public boolean isMessageSent(String messageId) {
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.isMessageSent(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A message is reported as not sent whenever no callback answers.
        return false;
    }

    @Override
    public void onPushMessageReceived(byte[] message) {
        try {
            // Logs the whole payload as decimal bytes, for example [1, 2, 3].
            L.d("IMService, onPushMessageReceived: " + Arrays.toString(message));
            PushCallback pushCallback = PushBinder.INSTANCE.getPushCallback();
            if (pushCallback != null) {
                L.d("IMService, onPushMessageReceived, push callback.");
                pushCallback.onPush(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketConnected() {
        try {
            L.d("IMService, onSocketConnected.");
            PushCallback pushCallback = PushBinder.INSTANCE.getPushCallback();
            if (pushCallback != null) {
                L.d("IMService, onSocketConnected, push callback.");
                // Passes the application context, not the service itself.
                pushCallback.onSocketConnected(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
