/*
 * Process-wide enum singleton holding the one PushCallback that receives raw push payloads and
 * socket-connected events. setPushCallback replaces it and returns the instance for chaining.
 */
package com.iqiyi.hcim.service;

import android.content.Context;

public enum PushBinder {
    INSTANCE;

    private PushCallback pushCallback;

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public PushBinder setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
        return this;
    }

    public interface PushCallback {
        void onPush(byte[] msg);

        void onSocketConnected(Context context);
    }
}
