/*
 * Resends, in one HCSender.sendMessages batch, the listener's sorted sending messages, minus those
 * it already reports as sent.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends again the messages the app still lists as sending, oldest first.
 */
class MessageQueueTask implements Runnable {
    private final HCSender sender;

    MessageQueueTask(HCSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        // With no listener there is no list to resend, so the run does nothing.
        if (sender.listener == null) {
            return;
        }
        List<Object> unsent = new ArrayList<>();
        for (Object o : sender.listener.getSortedSendingMessages()) {
            // Each entry is cast to BaseMessage, so the listener's list must hold only those.
            if (!sender.listener.isMessageSent(((BaseMessage) o).getMessageId())) {
                unsent.add(o);
            }
        }
        sender.sendMessages(unsent);
    }
}
