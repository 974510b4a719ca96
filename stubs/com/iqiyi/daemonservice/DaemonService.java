package com.iqiyi.daemonservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the keep-alive daemon's assistant service (not in the tree). The daemon stand-in
 * starts no second process, so this service is not declared in the manifest.
 */
public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
