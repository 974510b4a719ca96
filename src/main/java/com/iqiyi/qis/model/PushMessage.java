package com.iqiyi.qis.model;

/**
 * A message received from the push service; -1 marks a message without id.
 */
public class PushMessage {
    private long messageId = -1;

    public PushMessage(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
