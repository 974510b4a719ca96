package com.iqiyi.hcim.connector;

/**
 * Gets each frame that XMPPConnection reads from the push socket.
 */
public interface ConnectorPacketListener {
    void processConnectorPacket(ConnectorPacket packet);
}
