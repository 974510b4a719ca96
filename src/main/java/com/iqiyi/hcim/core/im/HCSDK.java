package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.utils.L;

/**
 * The IM SDK's context and settings.
 */
public enum HCSDK {
    INSTANCE;

    private final HCConfig config = new HCConfig();
    private Context context;

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context and starts the message service, which opens the push socket. */
    public void initConnector(Context context) {
        this.context = context.getApplicationContext();
        try {
            this.context.startService(new Intent(this.context, IMService.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse to start a service for an app in the background
            L.e("HCSDK, initConnector: " + e);
        }
    }

    public HCConfig getSDKConfig() {
        return config;
    }

    public Context getSDKContext() {
        return context;
    }
}
