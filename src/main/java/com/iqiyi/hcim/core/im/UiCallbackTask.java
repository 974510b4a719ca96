package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.BaseMessage;

/**
 * Tells the app, on the main thread, that a message left the queue.
 */
class UiCallbackTask implements Runnable {
    private final HCSender sender;
    private final BaseMessage message;

    UiCallbackTask(HCSender sender, BaseMessage message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void run() {
        if (sender.listener != null) {
            sender.listener.onMessageSent(message);
        }
    }
}
