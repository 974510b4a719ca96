package com.iqiyi.hcim.service;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.utils.L;

/**
 * Opens the push socket off the main thread.
 */
class ConnectServerRunnable implements Runnable {
    ConnectServerRunnable(IMService service) {
    }

    @Override
    public void run() {
        L.d("IMService, connectServer: " + Connector.INSTANCE.connectSocket());
    }
}
