/*
 * Receives a bound service's binder and passes it to a waiting thread through a queue that holds
 * at most one binder, so onServiceConnected blocks on put while an earlier binder is still
 * untaken. Disconnection changes nothing here, including the connected flag.
 */
package fingerprint.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {

    public boolean connected = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);

    public void onServiceConnected(ComponentName name, IBinder service) {

        try {
            binderQueue.put(service);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
