/*
 * Runs a single shared outgoing pipeline. processMessage checks each message and fills in its
 * defaults, then the message goes into the static QUEUE. handleMessageQueue drains the queue by
 * running SendStateMachine states until DONE, and the isEngineRunning flag lets only one thread
 * drain at a time. updateCacheAckId records an ack only for the head message. Status changes go
 * out as broadcasts, UI callbacks are posted to the main thread, and send times are reported as
 * ping-backs.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.LinkedQueue;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.TestLogManager;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.StandardTimeUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.util.List;

public enum HCSender {
    INSTANCE;
    /**
     * Static and package-visible, so the task classes share this one queue with this singleton.
     */
    static final LinkedQueue QUEUE = new LinkedQueue();
    /**
     * Set only when an ack id equals the head message's id; read and written under this monitor.
     */
    private String cacheAckId;
    private Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    /**
     * Guarded by this monitor; true while some thread is inside the drain loop.
     */
    private boolean isEngineRunning;
    OnSendListener listener;

    public static HCSender getInstance() {
        return INSTANCE;
    }

    public void build(Context context, OnSendListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void initMessageQueue() {
        new Thread(new MessageQueueTask(HCSender.this)).start();
    }

    /**
     * Broadcasts the id under "id" and the state under "status" on a fixed action string.
     */
    public void modifySendStatus(String messageId, int state) {
        Bundle data = new Bundle();
        data.putString("id", messageId);
        data.putInt("status", state);
        BroadcastUtils.send(context, data, "com.iqiyi.hotchat.msg.send.status");
    }

    public void sendMessage(BaseMessage message) {
        new Thread(new SendMessageTask(HCSender.this, message)).start();
    }

    /**
     * Each message is checked, then queued. A drain starts whenever the queue size is a multiple
     * of 3, and once more after the loop. Example: with an empty queue and no other drain, the
     * third offer makes the size 3 and starts one. An invalid message throws and ends the loop,
     * and the earlier messages stay queued.
     */
    final void sendMessages(List messageList) {
        for (Object obj : messageList) {
            BaseMessage message = (BaseMessage) obj;
            processMessage(message);
            QUEUE.offer(message);
            if (QUEUE.size() % 3 == 0) {
                handleMessageQueue();
            }
        }
        handleMessageQueue();
    }

    /**
     * Needs a non-empty body and either a recipient or a group id; otherwise it throws
     * NullPointerException. A missing id is generated from the parsed recipient and the body. A
     * date of 0 is treated as unset and replaced with standard time. The queue time is set on
     * every call.
     */
    final BaseMessage processMessage(BaseMessage msg) {
        if (msg == null) {
            throw new NullPointerException("消息不能为空");
        } else if (TextUtils.isEmpty(msg.getBody())) {
            throw new NullPointerException("消息体不能为空");
        } else if (!TextUtils.isEmpty(msg.getTo()) || !TextUtils.isEmpty(msg.getGroupId())) {

            if (TextUtils.isEmpty(msg.getMessageId())) {
                long toId = NumUtils.parseLong(msg.getTo());
                msg.setMessageId(XMPPUtils.genMessageId(context, toId, msg.getBody()));
            }
            if (msg.getDate() == 0) {
                msg.setDate(StandardTimeUtils.getStandardTime());
            }
            TestLogManager.getInstance().addTestLog("HCSender processMessage, content: " + msg.getBody());
            msg.setQueueDate(SystemClock.elapsedRealtime());
            return msg;
        } else {
            throw new NullPointerException("会话ID不能为空");
        }
    }

    public void handleMessageQueue() {
        TestLogManager.getInstance().addTestLog("HCSender handleQueue, isRunning: " + isEngineRunning);
        // If another thread is already draining, this call returns at once; that thread will reach
        // the new queued items.
        if (startEngine()) {
            try {
                States state = SendStateMachine.getState();
                if (States.DONE.equals(state)) {
                    // DONE left from the last drain is reset to START so the loop runs again.
                    SendStateMachine.setState(States.START);
                }
                while (true) {
                    States currentState = SendStateMachine.getState();
                    BaseMessage testMsg = (BaseMessage) QUEUE.peek();
                    TestLogManager.getInstance().addTestLog("HCSender handleMsgQueue, size: " + QUEUE.size()
                            + " state: " + currentState.name() + " frontMsg: " + (testMsg == null ? "null" : testMsg.getBody()));
                    currentState.execute();
                    // Compares against the state read before execute, so the DONE state's own
                    // execute runs before the loop exits.
                    if (States.DONE.equals(currentState)) {
                        return;
                    }
                }
            } finally {
                // Clears the flag even when a state throws, so later calls can start the drain
                // again.
                synchronized (this) {
                    isEngineRunning = false;
                }
            }
        }
    }

    private synchronized boolean startEngine() {
        if (isEngineRunning) {
            return false;
        }
        isEngineRunning = true;
        return true;
    }

    final void uiCallback(BaseMessage msg) {
        handler.post(new UiCallbackTask(HCSender.this, msg));
    }

    final void addPingBack(int retry_status, BaseMessage msg, long reqTime) {
        // reqTime 0 means no start time, so the cost is 0. Example: reqTime 1000 and now 1450 give
        // 450 ms.
        long timeCost = reqTime != 0 ? SystemClock.elapsedRealtime() - reqTime : 0;
        IMPingBackManager.getInstance().addMessagePingBack(retry_status, msg.getMessageId(), msg.isFromGroup(), timeCost);
    }

    final synchronized String getCacheAckId() {
        return cacheAckId;
    }

    /**
     * Called from HCReceiver when an ack arrives; it does nothing when the queue is empty.
     */
    protected synchronized void updateCacheAckId(String messageId) {
        BaseMessage msg = (BaseMessage) QUEUE.peek();
        if (msg == null) {
            return;
        }
        String frontMessageId = msg.getMessageId();
        if (TextUtils.equals(frontMessageId, messageId)) {
            this.cacheAckId = messageId;
        }
    }

    public interface OnSendListener {
        void onMessageSent(BaseMessage sent);

        boolean isMessageSent(String messageId);

        List getSortedSendingMessages();
    }

    /**
     * Each constant carries a fixed numeric value of 0, 1 or 2, returned by getValue.
     */
    public enum EncryptType {
        NO_ENCRYPT(0),
        AES256(1),
        @Deprecated
        AES128(2);

        EncryptType(int value) {
            this.encryptValue = value;
        }

        private int encryptValue;

        public int getValue() {
            return encryptValue;
        }
    }

}
