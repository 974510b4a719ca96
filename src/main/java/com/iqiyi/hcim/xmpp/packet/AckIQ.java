package com.iqiyi.hcim.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Tells the server that the message with the ack id arrived.
 */
public class AckIQ extends IQ {
    private String ackid;

    public void setAckid(String ackid) {
        this.ackid = ackid;
    }

    @Override
    public String getChildElementXML() {
        return "<ack ackid=\"" + StringUtils.escapeForXML(ackid) + "\"/>";
    }
}
