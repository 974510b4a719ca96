/*
 * Packet filter that accepts only Message packets of type groupchat or ack whose message id
 * (getMsgId, not the packet ID) equals the id given at construction. Every other packet, including
 * other message types, is rejected.
 */
package com.iqiyi.hcim.xmpp.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MessageIDFilter implements PacketFilter{

    private String mMessageId;

    public MessageIDFilter(String messageId){
        mMessageId = messageId;
    }

    @Override
    public boolean accept(Packet packet) {
        if(packet instanceof Message) {
            Message msg = (Message) packet;
            Message.Type type = msg.getType();
            if (Message.Type.groupchat.equals(type)) {
                String messageId = msg.getMsgId();
                return mMessageId.equals(messageId);
            }else if(Message.Type.ack.equals(type)){
                String messageId = msg.getMsgId();
                return mMessageId.equals(messageId);
            }
        }
        return false;
    }
}
