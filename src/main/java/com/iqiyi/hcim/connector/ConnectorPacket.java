package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One frame on the push socket: its ConnectorHeader, then the body.
 */
public abstract class ConnectorPacket {
    private final ConnectorHeader header;
    private final byte[] body;

    ConnectorPacket(ConnectorHeader header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    public ConnectorHeader getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    /** The frame as it goes on the socket. */
    byte[] toBytes() {
        return ByteBuffer.allocate(ConnectorHeader.LENGTH + body.length).put((byte) header.getBusiness())
                .putInt(body.length).put(header.getMd5()).put(body).array();
    }

    /** The next frame of the stream, or null at its end. A body that does not match its MD5 ends the stream. */
    static ConnectorPacket read(DataInputStream in) throws IOException {
        int business = in.read();
        if (business < 0) {
            return null;
        }
        byte[] md5 = new byte[16];
        byte[] body = new byte[in.readInt()];
        in.readFully(md5);
        in.readFully(body);
        if (!Arrays.equals(md5, EncoderUtils.encodeMD5Byte(body))) {
            throw new IOException("Frame body does not match its MD5");
        }
        return business == 0 ? new ConnectorHeartbeat()
                : new ConnectorMessage(ConnectorHeader.buildHeader(business, body.length, md5), body);
    }
}
