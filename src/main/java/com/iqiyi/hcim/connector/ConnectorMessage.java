package com.iqiyi.hcim.connector;

/**
 * A frame that carries a body for a business (2: a push message).
 */
public class ConnectorMessage extends ConnectorPacket {
    public ConnectorMessage(ConnectorHeader header, byte[] body) {
        super(header, body);
    }
}
