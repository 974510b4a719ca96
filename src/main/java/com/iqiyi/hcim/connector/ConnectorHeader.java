package com.iqiyi.hcim.connector;

/**
 * The header of a frame on the push socket, 21 bytes: the business (1 byte: 2 a push message, 0 a
 * heartbeat), the body length (4 bytes, big-endian) and the MD5 of the body (16 bytes).
 */
public class ConnectorHeader {
    static final int LENGTH = 21;

    private final int business;
    private final byte[] md5;

    private ConnectorHeader(int business, byte[] md5) {
        this.business = business;
        this.md5 = md5;
    }

    public static ConnectorHeader buildHeader(int business, int bodyLength, byte[] md5) {
        return new ConnectorHeader(business, md5);
    }

    public int getBusiness() {
        return business;
    }

    public byte[] getMd5() {
        return md5;
    }
}
