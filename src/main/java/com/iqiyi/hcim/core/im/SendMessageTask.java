/*
 * Wraps the message in a one-element list for HCSender.sendMessages, so a single message takes the
 * same queue-and-send path as a batch.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.Collections;

/**
 * Queues one message and runs the send engine.
 */
class SendMessageTask implements Runnable {
    private final HCSender sender;
    private final BaseMessage message;

    SendMessageTask(HCSender sender, BaseMessage message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void run() {
        sender.sendMessages(Collections.singletonList(message));
    }
}
