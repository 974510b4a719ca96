package com.iqiyi.hcim.connector;

import org.jivesoftware.smack.packet.Packet;

/**
 * A single space on the XMPP stream, which keeps it alive without a reply.
 */
class WhitespacePingPacket extends Packet {
    WhitespacePingPacket(Connector connector) {
    }

    @Override
    public String toXML() {
        return " ";
    }
}
