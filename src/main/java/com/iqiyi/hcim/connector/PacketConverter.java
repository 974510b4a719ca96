package com.iqiyi.hcim.connector;

import org.jivesoftware.smack.packet.Packet;

/**
 * Carries a connector frame through XMPPConnection.sendPacket, which writes the frame's bytes to the
 * push socket.
 */
public class PacketConverter extends Packet {
    private final ConnectorPacket connectorPacket;

    public PacketConverter(ConnectorPacket connectorPacket) {
        this.connectorPacket = connectorPacket;
    }

    public ConnectorPacket getConnectorPacket() {
        return connectorPacket;
    }

    /** A frame is no XML stanza: the connection writes its bytes instead. */
    @Override
    public String toXML() {
        return "";
    }
}
