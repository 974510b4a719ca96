package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.L;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * The connection Connector drives: the push socket to the configured host and port, which carries
 * connector frames (connectSocket, setConnectorPacketListener, PacketConverter), and stock Smack's
 * XMPP stream (openXmppStream, login) for the rest.
 */
public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {
    private volatile Socket socket;
    private ConnectorPacketListener connectorPacketListener;

    public XMPPConnection(ConnectionConfiguration configuration) {
        super(configuration);
    }

    /** Opens the push socket and reads its frames on a thread of their own until it closes. */
    public synchronized void connectSocket() throws XMPPException {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(getHost(), getPort()), 10000);
        } catch (IOException e) {
            closeQuietly(s);
            throw new XMPPException("Could not connect to " + getHost() + ":" + getPort(), e);
        }
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames(s);
            }
        }, "connector-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readFrames(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            for (ConnectorPacket packet; (packet = ConnectorPacket.read(in)) != null; ) {
                listener().processConnectorPacket(packet);
            }
        } catch (IOException e) {
            L.d("XMPPConnection, push socket: " + e);
        } finally {
            closeSocket(s);
        }
    }

    private synchronized void closeSocket(Socket s) {
        closeQuietly(s);
        if (socket == s) {
            socket = null;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** The listener; a frame read before Connector sets it waits for it. */
    private synchronized ConnectorPacketListener listener() throws InterruptedIOException {
        while (connectorPacketListener == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        return connectorPacketListener;
    }

    public synchronized void setConnectorPacketListener(ConnectorPacketListener listener) {
        this.connectorPacketListener = listener;
        notifyAll();
    }

    /** Whether the push socket (or the XMPP stream) is open. */
    @Override
    public boolean isConnected() {
        return socket != null || isXmppConnected();
    }

    public boolean isXmppConnected() {
        return super.isConnected();
    }

    public void openXmppStream() throws XMPPException {
        connect();
    }

    /** Closes the XMPP stream; stock Smack sends its unavailable presence on the way. */
    public void disconnectWithoutPresence() {
        if (isXmppConnected()) {
            super.disconnect(new Presence(Presence.Type.unavailable));
        }
    }

    /** Closes the XMPP stream and the push socket. */
    @Override
    public void disconnect(Presence unavailablePresence) {
        if (isXmppConnected()) {
            super.disconnect(unavailablePresence);
        }
        Socket s = socket;
        if (s != null) {
            closeSocket(s);
        }
    }

    /** Stock Smack's login; it knows no bind extra, and picks the SASL mechanism itself. */
    public void login(String username, String password, String resource, String bindJidExtra, String saslType)
            throws XMPPException {
        login(username, password, resource);
    }

    /** A PacketConverter's frame goes on the push socket, any other packet on the XMPP stream. */
    @Override
    public void sendPacket(Packet packet) {
        if (!(packet instanceof PacketConverter)) {
            if (!isXmppConnected()) {
                throw new IllegalStateException("Not connected to server.");
            }
            super.sendPacket(packet);
            return;
        }
        Socket s = socket;
        if (s == null) {
            throw new IllegalStateException("Push socket not connected.");
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (out) {
                out.write(((PacketConverter) packet).getConnectorPacket().toBytes());
                out.flush();
            }
        } catch (IOException e) {
            closeSocket(s);
            throw new IllegalStateException("Push socket closed.", e);
        }
    }
}
