package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

/**
 * A frame of business 0 with an empty body: it keeps the push socket alive.
 */
public class ConnectorHeartbeat extends ConnectorPacket {
    public ConnectorHeartbeat() {
        super(ConnectorHeader.buildHeader(0, 0, EncoderUtils.encodeMD5Byte(new byte[0])), new byte[0]);
    }
}
