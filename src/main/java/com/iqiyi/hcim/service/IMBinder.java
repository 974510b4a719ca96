/*
 * Binder that IMService hands to bound clients, carrying one settable ImCallback through which the
 * service relays received and sent messages, pending-send queries and user conflicts.
 * setImCallback returns the binder for chaining.
 */
package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.List;

public class IMBinder extends Binder {

    private ImCallback imCallback;

    public ImCallback getImCallback() {
        return imCallback;
    }

    public IMBinder setImCallback(ImCallback imCallback) {
        this.imCallback = imCallback;
        return this;
    }

    public interface ImCallback {
        List getSortedSendingMessages();
        boolean isMessageSent(String messageId);
        boolean onMessageReceive(BaseMessage message);
        void onMessageSent(BaseMessage message);
        void onUserConflict();
    }
}
