/*
 * Registers itself as the Connector's message listener in build. It then sorts incoming packets by
 * type. Chat, group chat and sync packets become BaseMessage objects and go to the
 * OnReceiveListener. Ack packets update HCSender's cached ack id and notify the listener. The
 * boolean each handler returns decides whether an ack is sent back to the server, but history
 * messages are never acked.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.Connector.ImMessageListener;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import org.jivesoftware.smack.packet.Message;

public enum HCReceiver implements ImMessageListener {
    INSTANCE;
    private Context context;
    /**
     * When null, publishMessage returns false and nothing is delivered.
     */
    private OnReceiveListener listener;

    public static HCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before messages arrive: the context supplies the uid, and only after this call does
     * the Connector route packets here.
     */
    public void build(Context context, OnReceiveListener listener) {
        this.context = context;
        this.listener = listener;
        Connector.INSTANCE.setImMessageListener(this);
    }

    /**
     * HCSender keeps the id only if it matches the message at the head of its queue; the listener
     * is told in any case.
     */
    private void receiveMessageACK(String messageId) {
        HCSender.INSTANCE.updateCacheAckId(messageId);
        if (listener != null) {
            listener.onMessageACKReceive(messageId);
        }
    }

    private void sendMessageAck(String messageId) {
        Connector.INSTANCE.sendMessageAck(messageId);
    }

    @Override
    public void processMessage(Message message, boolean historyMessage) {
        // Starts true, so invite and error packets, which have no handler, are still acked when
        // they are not history.
        boolean needParseContinue = true;
        if (Message.Type.chat.equals(message.getType())) {
            // The listener's answer is returned here, and false stops the ack.
            needParseContinue = receiveMessage(message, historyMessage);
        } else if (Message.Type.invite.equals(message.getType())) {
        } else if (Message.Type.groupchat.equals(message.getType())) {
            needParseContinue = receiveGroupMessage(message, historyMessage);
        } else if (Message.Type.synchat.equals(message.getType())) {
            //本机 sync 消息
            needParseContinue = syncRemoteMessage(message, historyMessage);
        } else if (Message.Type.ack.equals(message.getType())) {
            // An incoming ack is never acked back.
            needParseContinue = false;
            receiveMessageACK(message.getMsgId());
        } else if (Message.Type.error.equals(message.getType())) {
        } else {
            // Unknown types are neither delivered nor acked.
            needParseContinue = false;
        }

        if (needParseContinue) {
            if (historyMessage) {
                // history messages are not acknowledged
            } else {
                try {
                    String messageId = message.getMsgId();
                    // A missing id is sent as an empty string, not skipped.
                    if (messageId == null) {
                        messageId = "";
                    }
                    sendMessageAck(messageId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles only sync packets whose remote jid's user id equals the logged-in uid and whose
     * target jid has a non-empty user id. It always returns true, so a non-history sync packet is
     * acked whether or not the listener accepted it.
     */
    private boolean syncRemoteMessage(Message message, boolean historyMessage) {
        if (message == null || message.getSync() == null) {
            // A packet with no sync part is not delivered but still counts as handled.
            return true;
        }
        Message.Sync sync = message.getSync();
        String sendId = XMPPUtils.parseUserId(sync.getRemoteJid());

        String uid = HCPrefUtils.getUid(context);
        if (TextUtils.equals(uid, sendId)) {
            String targetJid = sync.getTargetJid();
            if (!TextUtils.isEmpty(XMPPUtils.parseUserId(targetJid))) {
                String body = sync.getSyncBody().getMessage();
                if (body == null) {
                    return true;
                }
                BaseMessage textMessage = new BaseMessage(body);
                textMessage.setEncryptType(message.getBodyType());
                textMessage.setFrom(sendId);
                // Both from and to are the local uid; the target jid is checked but not stored on
                // the message.
                textMessage.setTo(uid);
                textMessage.setDate(message.getDate());
                textMessage.setEncryptType(message.getBodyType());
                textMessage.setMessageId(message.getMsgId());
                textMessage.setFromCloudStore(historyMessage);
                textMessage.setStoreId(message.getStoreId());
                publishMessage(textMessage);
            }
        }
        return true;
    }

    /**
     * Returns false only for a null message or when publishMessage returns false. An empty sender
     * or a null body returns true, so such packets are acked without delivery.
     */
    private boolean receiveMessage(Message message, boolean historyMessage) {
        if (message == null) {
            return false;
        }
        String sendId = message.getFrom();

        boolean result = true;
        if (TextUtils.isEmpty(sendId)) {
            return true;
        }
        String from = XMPPUtils.parseUserId(sendId);
        String body = message.getBody();
        if (body == null) {
            return true;
        }
        BaseMessage textMessage = new BaseMessage(body);
        textMessage.setEncryptType(message.getBodyType());
        textMessage.setFrom(from);
        textMessage.setTo(HCPrefUtils.getUid(context));
        textMessage.setDate(message.getDate());
        textMessage.setEncryptType(message.getBodyType());
        textMessage.setMessageId(message.getMsgId());
        textMessage.setFromCloudStore(historyMessage);
        textMessage.setStoreId(message.getStoreId());
        result = publishMessage(textMessage);
        return result;
    }

    /**
     * The sender comes from the group sender jid and the group id from the packet's from address.
     * Missing either one returns true with no delivery. A null message also returns true here,
     * while receiveMessage returns false for it.
     */
    private boolean receiveGroupMessage(Message message, boolean historyMessage) {
        if (message == null) {
            return true;
        }

        String sendId = message.getGroupSenderJid();
        String groupId = XMPPUtils.parseUserId(message.getFrom());
        boolean result = true;
        if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(groupId)) {
            return true;
        }
        String from = XMPPUtils.parseUserId(sendId);
        String body = message.getBody();
        BaseMessage textMessage = new BaseMessage(body);
        textMessage.setEncryptType(message.getBodyType());
        textMessage.setFrom(from);
        textMessage.setTo(HCPrefUtils.getUid(context));
        textMessage.setGroupId(groupId);
        textMessage.setDate(message.getDate());
        textMessage.setMessageId(message.getMsgId());
        textMessage.setFromCloudStore(historyMessage);
        textMessage.setStoreId(message.getStoreId());

        result = publishMessage(textMessage);
        return result;
    }

    /**
     * Public, so other code can feed a built message to the same listener; with no listener the
     * result is false.
     */
    public boolean publishMessage(BaseMessage message) {
        boolean result = false;
        if (listener != null) {
            result = listener.onMessageReceive(message);
        }
        return result;
    }

    /**
     * Returning true from onMessageReceive lets the message be acked.
     */
    public interface OnReceiveListener {
        boolean onMessageReceive(BaseMessage message);

        void onMessageACKReceive(String messageId);
    }

}
