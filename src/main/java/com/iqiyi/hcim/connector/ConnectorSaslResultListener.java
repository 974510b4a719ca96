/*
 * Logs the XML of each packet it is handed as the server's SASL result; the constructor ignores
 * the connector it is given.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.L;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Logs the server's SASL answer.
 */
class ConnectorSaslResultListener implements PacketListener {
    ConnectorSaslResultListener(Connector connector) {
    }

    @Override
    public void processPacket(Packet packet) {
        L.d("Connector, SASL result: " + packet.toXML());
    }
}
