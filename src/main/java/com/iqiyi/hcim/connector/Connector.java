/*
 * Single shared XMPP client, held by the enum's one constant, that owns one connection and the
 * listeners wired to it. init must run first: it stores host, port and service name and builds the
 * connection, which getXmppConnection then hands out. login and relogin open the stream through
 * openXmppStream, which also binds the connection, SASL and chat listeners that sendMessage relies
 * on, then authenticate and report the outcome to ConnState. Incoming chat messages and raw
 * connector packets come back through callbacks and are forwarded to whichever listeners the
 * caller set; the connect, login and ping methods are synchronized on the one instance.
 */
package com.iqiyi.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.HCConstants;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.StandardTimeUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;
import com.iqiyi.hcim.xmpp.filter.MessageIDFilter;
import com.iqiyi.hcim.xmpp.packet.AckIQ;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism.Failure;
import org.jivesoftware.smack.sasl.SASLMechanism.Success;
import org.jivesoftware.smackx.ping.packet.Ping;

public enum Connector implements ConnectorPacketListener, ConnectionListener {
    INSTANCE;

    private Context context;
    /**
     * Set only by init; getXmppConnection never assigns it, so before init every call builds a new
     * connection that is not kept.
     */
    private XMPPConnection xmppConn;
    private String connectorHost;
    private int connectorPort;
    private boolean mDebuggerEnable;
    private ImMessageListener imMessageListener;
    private ConnectorCallback connectorCallback;
    private ConnectorMessageListener connectorMessageListener;
    private ImSessionCallback imSessionCallback;
    /**
     * Built in bindChatListener after a successful stream open and handed to each Chat that
     * sendMessage creates.
     */
    MessageListener xmppMessageListener;

    /**
     * Null until openXmppStream first succeeds, and sendMessage dereferences it, so a stream must
     * have been opened before sending.
     */
    private ChatManager chatManager;

    public void init(Context context, String connectorHost, Integer port, String serviceName, boolean debuggerEnable) {
        this.context = context;
        this.connectorHost = connectorHost;
        // A null port falls back to 5222 and a null service name falls back to the host, so
        // init(ctx, "im.example", null, null, false) targets im.example:5222 with service name
        // im.example.
        this.connectorPort = (port == null ? 5222 : port);
        HCConstants.hcServiceName = (serviceName != null ? serviceName : connectorHost);
        this.mDebuggerEnable = debuggerEnable;
        // If a connection already exists, getXmppConnection returns it as is, so a later init
        // changes the stored host and port but not the live connection.
        xmppConn = getXmppConnection();
    }

    /**
     * Judges init only by a non-empty host; a null or empty host passed to init counts as not
     * initialized.
     */
    public boolean hasInit() {
        if (!TextUtils.isEmpty(connectorHost)) {
            return true;
        }
        return false;
    }

    private void bindChatListener(final XMPPConnection connection) {
        // 聊天消息监听
        chatManager = connection.getChatManager();
        xmppMessageListener = new ConnectorXmppMessageListener(this, connection);
        chatManager.addChatListener(new ConnectorChatListener(this));
    }

    public void setImSessionCallback(ImSessionCallback imSessionCallback) {
        this.imSessionCallback = imSessionCallback;
    }

    public void setConnectorCallback(ConnectorCallback connectorCallback) {
        this.connectorCallback = connectorCallback;
    }

    public void setConnectorMessageListener(ConnectorMessageListener connectorMessageListener) {
        this.connectorMessageListener = connectorMessageListener;
    }

    private XMPPConnection getXmppConnection() {
        XMPPConnection connection;
        if (xmppConn == null) {
            L.d("Connector, getXmppConnection, create new connection, host: " + connectorHost);
            // Reads the static service name that init set, so init must run before the first
            // connection is built.
            ConnectionConfiguration configuration = new ConnectionConfiguration(connectorHost, connectorPort, HCConstants.hcServiceName);
            configuration.setDebuggerEnabled(mDebuggerEnable);
            // 要求ssl加密
            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // 设置开启特定的sasl认证方式
            configuration.setSASLAuthenticationEnabled(true);
            // 不允许自签名证书
            configuration.setSelfSignedCertificateEnabled(false);
            // 禁用获取花名册
            configuration.setRosterLoadedAtLogin(false);
            connection = new XMPPConnection(configuration);
        } else {
            connection = xmppConn;
        }
        return connection;
    }

    // =============================================
    // =====================连接======================
    // =============================================
    public synchronized boolean connectSocket() {
        XMPPConnection connection = getXmppConnection();
        boolean isConnected = connection.isConnected();
        // Returns true at once when already connected, so a repeat call neither reconnects nor
        // fires onSocketConnected again.
        if (isConnected) {
            L.d("Connector, connectSocket, isConnected! Return True.");
            return true;
        }

        boolean result = true;
        L.d("Connector, connectSocket, begin.");
        // A failed connect only prints its XMPPException; the result comes from isConnected
        // afterwards, so callers get false rather than an exception.
        try {
            connection.connectSocket();
        } catch (XMPPException e) {
            e.printStackTrace();
        }

        isConnected = connection.isConnected();
        L.d("Connector, connectSocket, connection isConnected: " + isConnected);
        if (!isConnected) {
            result = false;
        } else {
            L.d("Connector, connectSocket, connected!");
            // Registers this instance as the connection's connector packet listener, whose
            // callback is processConnectorPacket.
            connection.setConnectorPacketListener(this);
            if (connectorCallback != null) {
                connectorCallback.onSocketConnected();
            }
        }
        return result;
    }

    protected synchronized boolean openXmppStream() {
        XMPPConnection connection = getXmppConnection();
        L.d("Connector, openXmppStream, disconnect old xmppConn.");
        // Drops any previous session first, so each login or relogin starts on a fresh stream over
        // the same connection object.
        connection.disconnectWithoutPresence();

        try {
            connection.openXmppStream();
        } catch (XMPPException e) {
            e.printStackTrace();
        }

        // Success is judged by isXmppConnected after the attempt, since an XMPPException from
        // openXmppStream is only printed.
        boolean isConnected = connection.isXmppConnected();
        L.d("Connector, openXmppStream, connection isConnected: " + isConnected);
        if (!isConnected) {
            return false;
        } else {
            L.d("Connector, openXmppStream, xmpp connected!");
            connection.setConnectorPacketListener(this);
            if (connectorCallback != null) {
                connectorCallback.onSocketConnected();
            }
            // Listeners are bound after every successful open, including the chat listener that
            // sets chatManager for sendMessage.
            bindBasicListener(connection);
            bindChatListener(connection);
            return true;
        }
    }

    private void bindBasicListener(XMPPConnection connection) {
        connection.addConnectionListener(this);
        // Matches only SASL Failure or Success packets, by packet type.
        connection.addPacketListener(new ConnectorSaslResultListener(this), new OrFilter(new PacketTypeFilter(Failure.class), new PacketTypeFilter(Success.class)));
    }

    /**
     * Tells a rejected credential from other errors by the XMPPException message prefix; any other
     * exception type or a null message counts as not an auth failure, which login then reports as
     * a timeout.
     */
    private boolean isPasswordIncorrect(Exception e) {
        if (e instanceof XMPPException) {
            XMPPException xmppException = (XMPPException) e;
            String message = xmppException.getMessage();
            if (message != null && message.startsWith("SASL authentication failed")) {
                return true;
            }
        }
        return false;
    }

    // =============================================
    // ===================登陆 / 登出==================
    // =============================================
    public synchronized LoginResult login(String username, String password, String resource,
                                                    String bindJIdExtra, String saslType) {
        // If the stream cannot be opened, or login throws anything other than a SASL rejection,
        // the result is RESULT_TIMEOUT and ConnState.onLoginTimeout runs.
        XMPPConnection connection;
        try {
            boolean isConnected = openXmppStream();
            if (isConnected) {
                connection = getXmppConnection();
                connection.login(username, password, resource, bindJIdExtra, saslType);
                ConnState.getInstance().onLoginSuccess(connection.getUser(),username,
                        password, resource, bindJIdExtra);
                return LoginResult.RESULT_OK;
            }
        } catch (Exception e) {
            if (isPasswordIncorrect(e)) {
                ConnState.getInstance().onLoginIncorrect();
                return LoginResult.RESULT_AUTH_FAILED;
            }
        }
        ConnState.getInstance().onLoginTimeout();
        return LoginResult.RESULT_TIMEOUT;
    }

    /**
     * Logs in again with the account, auth token and resource stored in HCPrefUtils, always with
     * the atoken SASL type; the resource argument is used as the bind extra, not as the login
     * resource, and when it is null the stored bind extra is used.
     */
    public synchronized LoginResult relogin(String resource) {
        XMPPConnection connection;
        try {
            L.d("Connector, Relogin begin.");
            boolean isConnected = openXmppStream();
            L.d("Connector, Relogin connect: " + isConnected);
            if (isConnected) {
                String username = HCPrefUtils.getAccount(context);
                String password = HCPrefUtils.getAuthToken(context);
                String saslType = SaslType.ATOKEN.toString();
                String loginResource = HCPrefUtils.getResource(context);
                String bindJIdExtra = resource != null ? resource : HCPrefUtils.getBindExtra(context);
                connection = getXmppConnection();
                connection.login(username, password, loginResource, bindJIdExtra, saslType);
                L.d("Connector, Relogin success: " + username);
                ConnState.getInstance().onLoginSuccess(connection.getUser(),username,
                        password, loginResource, bindJIdExtra);
                return LoginResult.RESULT_OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isPasswordIncorrect(e)) {
                ConnState.getInstance().onReLoginIncorrect();
                return LoginResult.RESULT_AUTH_FAILED;
            }
        }
        ConnState.getInstance().onReLoginTimeout();
        return LoginResult.RESULT_TIMEOUT;
    }

    public synchronized LoginResult relogin() {
        return relogin(null);
    }

    /**
     * Disconnects only when the socket is connected, but clears the stored prefs and notifies
     * ConnState either way.
     */
    public void logout() {
        XMPPConnection xmppConnection = getXmppConnection();
        if (xmppConnection.isConnected()) xmppConnection.disconnect();

        HCPrefUtils.clear(context);
        ConnState.getInstance().onLogout();
    }

    // =============================================
    // ======================Ping=====================
    // =============================================
    public synchronized void ping() {
        try {
            // The heartbeat is a connector-level packet wrapped by PacketConverter, not an XMPP
            // ping; any send failure triggers connectSocket as recovery.
            ConnectorHeartbeat heartbeat = new ConnectorHeartbeat();
            getXmppConnection().sendPacket(new PacketConverter(heartbeat));
        } catch (Exception e) {
            e.printStackTrace();
            connectSocket();
        }
    }

    /**
     * Checks XMPP liveness with a ping IQ and treats no reply within 5000 ms, or any exception, as
     * a timeout that triggers relogin; relogin is synchronized on this same instance, and Java's
     * reentrant monitor lets that call proceed while this method holds it.
     */
    public synchronized void pingXmpp() {
        L.d("Connector, start: ===============pingXmpp===============");
        try {
            Ping ping = new Ping();
            // The collector, filtered on the ping's packet ID, is created before sending so a fast
            // reply cannot be missed, and is cancelled in finally to unregister it.
            PacketCollector packetCollector = getXmppConnection().createPacketCollector(new PacketIDFilter(ping.getPacketID()));
            Packet result;
            try {
                getXmppConnection().sendPacket(ping);
                result = packetCollector.nextResult(5000);
            } finally {
                packetCollector.cancel();
            }
            if (result != null) {
                ConnState.getInstance().onPingSuccess(ping.getPacketID());
            } else {
                ConnState.getInstance().onPingTimeout("Result is null.");
                relogin();
            }
        } catch (Exception e) {
            ConnState.getInstance().onPingTimeout(e.getMessage());
            relogin();
        }
    }

    /**
     * Failures are only printed; unlike ping and pingXmpp, nothing here reconnects or logs in
     * again.
     */
    public synchronized void pingWhitespace() {
        try {
            getXmppConnection().sendPacket(new WhitespacePingPacket(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // =============================================
    // =====================消息======================
    // =============================================

    final void processMessage(Message message, String from) {
        // The message's recipient is overwritten with the from value passed in before delivery,
        // and the listener always receives isGroup as false.
        message.setTo(from);
        ConnState.getInstance().onMessageReceived();
        if (imMessageListener != null) imMessageListener.processMessage(message, false);
    }

    public long getUserId() {
        // Takes the user ID part of the logged-in JID and parses it with NumUtils.parseLong.
        String userid = XMPPUtils.parseUserId(getXmppConnection().getUser());
        return NumUtils.parseLong(userid);
    }

    public void sendPushMessage(byte[] body) {
        // Empty bodies are rejected with NullPointerException as well as null ones.
        if (body == null || body.length == 0) throw new NullPointerException("Message body is null or empty");
        // The header carries business flag 2, the body length and the body's MD5; 2 is the same
        // flag processConnectorPacket routes to onPushMessageReceived.
        ConnectorHeader connectorHeader =
                ConnectorHeader.buildHeader(2, body.length, EncoderUtils.encodeMD5Byte(body));
        ConnectorMessage connectorMessage = new ConnectorMessage(connectorHeader, body);
        getXmppConnection().sendPacket(new PacketConverter(connectorMessage));
    }

    public String sendMessage(BaseMessage message) throws TimeoutException {
        Message msg = new Message();
        String to;
        if (message.isFromGroup()) {
            msg.setType(Message.Type.groupchat);
            to = message.getTo() + "@" + "muc." + HCConstants.hcServiceName;

        } else {
            msg.setType(Message.Type.chat);
            to = message.getTo() + "@" + HCConstants.hcServiceName;
        }
        msg.setDate(message.getDate());
        msg.setMsgId(message.getMessageId());
        msg.setBody(message.getBody(), message.getEncryptType());
        // The sent date is the standard time from StandardTimeUtils, replacing the date set above.
        msg.setDate(StandardTimeUtils.getStandardTime());

        Chat chat = chatManager.createChat(to, xmppMessageListener);
        // Collecting by message ID before sending lets the server's reply carrying the same ID
        // serve as the acknowledgement.
        PacketCollector collector = getXmppConnection().createPacketCollector(new MessageIDFilter(message.getMessageId()));
        try {
            chat.sendMessage(msg);
            // nextResult waits up to 1500 ms; if nothing arrives, the null result makes getMsgId
            // throw NullPointerException, which the catch turns into a TimeoutException just as it
            // does for a send failure, and a reply that is not a Message throws ClassCastException
            // and ends the same way.
            Message ackMessage = (Message) collector.nextResult(TimeUnit.MILLISECONDS.toMillis(1500));
            L.e("Connector, ACK From Server: " + ackMessage.getMsgId());
        } catch (XMPPException | RuntimeException e) {
            throw new TimeoutException("Message Timeout.");
        } finally {
            collector.cancel();
        }
        // Returns the caller's message ID, so a normal return means a matching reply arrived in
        // time.
        return message.getMessageId();
    }

    public void sendMessageAck(String id) {
        // Acknowledges a received message to the service with an IQ of type SET that names its ID.
        AckIQ ackIQ = new AckIQ();
        ackIQ.setType(IQ.Type.SET);
        ackIQ.setTo(HCConstants.hcServiceName);
        ackIQ.setAckid(id);
        getXmppConnection().sendPacket(ackIQ);
    }

    @Override
    public void connectionClosed() {//socket断开
        L.d("Connector, connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        L.d("Connector, connectionClosedOnError");
        // Only a stream error whose code equals the conflict condition reaches onUserConflict;
        // socket errors are just printed, and nothing in this listener reconnects.
        if (e instanceof XMPPException) {
            XMPPException xmppe = (XMPPException) e;
            StreamError error = xmppe.getStreamError();
            if (error != null) {
                String errorCode = error.getCode();
                if (imSessionCallback != null && XMPPError.Condition.conflict.toString().equals(errorCode)) {
                    imSessionCallback.onUserConflict();
                }
            }
        } else if (e instanceof SocketException) {
            // Network Error
            e.printStackTrace();
        }
    }

    @Override
    public void reconnectingIn(int i) {
        L.d("Connector, reconnectingIn " + i + "s");
    }

    @Override
    public void reconnectionSuccessful() {
        L.d("Connector, reconnectionSuccessful");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        L.e("Connector, reconnectionFailed");
    }

    public String getConnectorHost() {
        return connectorHost;
    }

    public int getConnectorPort() {
        return connectorPort;
    }

    public String getGroupServiceName() {
        return "chat.example"+ HCConstants.hcServiceName;
    }

    public void setImMessageListener(ImMessageListener imMessageListener) {
        this.imMessageListener = imMessageListener;
    }

    @Override
    public void processConnectorPacket(final ConnectorPacket packet) {
        try {
            L.d("Connector, processConnectorPacket callback, packet length: " + packet.toString().length());
            // Only ConnectorMessage packets with business flag 2 are delivered, as push bodies;
            // other packet types, other flags or a missing listener are dropped after logging, and
            // exceptions are caught here so they do not reach the caller.
            if (packet instanceof ConnectorMessage) {
                final ConnectorMessage message = (ConnectorMessage) packet;
                L.d("Connector, processConnectorPacket: packet instance of ConnectorMessage");
                if (connectorMessageListener != null) {
                    final int businessFlag = message.getHeader().getBusiness();
                    L.d("Connector, processConnectorPacket: " + businessFlag);
                    switch (businessFlag) {
                        case 2:
                            connectorMessageListener.onPushMessageReceived(message.getBody());
                            break;
                        default:
                            break;
                    }
                } else {
                    L.d("Connector, processConnectorPacket: connectorMessageListener == null");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            L.d("Connector, processConnectorPacket, Exception: " + e.getMessage());
        }
    }

    public interface ConnectorCallback {
        void onSocketConnected();
    }

    public interface ConnectorMessageListener {
        void onPushMessageReceived(byte[] message);
    }

    public interface ImMessageListener {
        void processMessage(Message message, boolean isGroup);
    }

    public interface ImSessionCallback {
        void onUserConflict();
    }

    public enum LoginResult {
        RESULT_OK,
        RESULT_TIMEOUT,
        RESULT_AUTH_FAILED,
        RESULT_STATE_ERROR,
        RESULT_OTHER_ERROR
    }

    /**
     * toString returns the wire name, which relogin passes to login as the SASL mechanism string;
     * ATOKEN gives "atoken".
     */
    public enum SaslType {
        ATOKEN("atoken"),
        DEVICE("anonymous"),
        PASSPORT("passport_authcookie");

        private String value;

        SaslType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
