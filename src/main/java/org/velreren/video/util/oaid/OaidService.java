/*
 * Runs an Android service that owns one OaidClient, starts the client's init on a background
 * executor at creation, and serves the client's local IDs over the IOaidService binder. Remote
 * callers register IOpenDeviceIdCallback listeners. The service is itself the client's
 * OaidCallback. Whenever the client reports ready info, or a caller asks for an ID while the
 * client holds a cache, the info is broadcast to every registered listener.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import org.velreren.video.util.ExecutorUtil;

public class OaidService extends Service implements OaidClient.OaidCallback
{
    /**
     * RemoteCallbackList drops listeners whose process dies, so crashed callers need no manual
     * removal.
     */
    private RemoteCallbackList<IOpenDeviceIdCallback> mRemoteCallbacks;

    private OaidClient mOaidClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mOaidClient = new OaidClient(this);
        mRemoteCallbacks = new RemoteCallbackList<IOpenDeviceIdCallback>();
        // The callback is set before init is submitted, so a result reported during init reaches
        // onOaidInfoReady.
        mOaidClient.setOaidCallback(this);
        initSdkAsync();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getOaidService();
    }

    @Override
    public void onOaidInfoReady(OaidInfo oaidInfo) {
        // Synchronized because RemoteCallbackList permits only one broadcast at a time, and this
        // runs from the init thread as well as from binder threads.
        synchronized (this) {
            final int N = mRemoteCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                // Each listener's RemoteException is caught on its own, so one failing caller does
                // not stop delivery to the others.
                try {
                    mRemoteCallbacks.getBroadcastItem(i).onSupport(oaidInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    }

    private void initSdkAsync() {
        ExecutorUtil.getFixedExecutors().submit(new Runnable() {
            @Override
            public void run() {
                mOaidClient.init();
            }
        });
    }

    private void dispatchOaidInfoReady() {
        if (mOaidClient.hasCached()) {
            onOaidInfoReady(mOaidClient.getLocalOaidInfo());
        }
    }

    private IBinder getOaidService() {
        return new IOaidService.Stub() {

            @Override
            public String getOaid() throws RemoteException {
                // Each getter first pushes any cached info to registered listeners, then answers
                // from the client's local info. It returns an empty string when the client has
                // none.
                dispatchOaidInfoReady();
                OaidInfo oaidInfo = mOaidClient.getLocalOaidInfo();
                return oaidInfo != null ? oaidInfo.oaid : "";
            }

            @Override
            public String getVaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo oaidInfo = mOaidClient.getLocalOaidInfo();
                return oaidInfo != null ? oaidInfo.vaid : "";
            }

            @Override
            public String getAaid() throws RemoteException {
                dispatchOaidInfoReady();
                OaidInfo oaidInfo = mOaidClient.getLocalOaidInfo();
                return oaidInfo != null ? oaidInfo.aaid : "";
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                // A null callback is ignored for both register and unregister.
                if (callback != null) {
                    mRemoteCallbacks.register(callback);
                }
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                if (callback != null) {
                    mRemoteCallbacks.unregister(callback);
                }
            }
        };
    }


}
