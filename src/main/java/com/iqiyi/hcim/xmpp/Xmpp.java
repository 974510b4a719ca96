/*
 * Wraps one Smack XMPPConnection for an instant-messaging client. initXMPP stores the server host,
 * port and service names in static fields and builds a first connection. After that, connect,
 * login and relogin each replace it with a freshly opened stream and report the outcome to
 * ConnState. Once setOnNewMessageListener has supplied a callback, listeners for connection state,
 * presence, SASL results, roster changes and chats are bound to the connection and call back into
 * this object. The remaining methods build roster, presence, vCard, group-chat and custom IQ
 * packets, send them on the current connection, and mostly wait a bounded time for a reply matched
 * by packet ID and type.
 */
package com.iqiyi.hcim.xmpp;

import android.content.Context;

import com.iqiyi.hcim.connector.Connector.ImSessionCallback;
import com.iqiyi.hcim.connector.Connector.LoginResult;
import com.iqiyi.hcim.connector.Connector.SaslType;
import com.iqiyi.hcim.constants.HCConstants;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.GroupEntity;
import com.iqiyi.hcim.manager.LogRecorder;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;
import com.iqiyi.hcim.xmpp.filter.MessageIDFilter;
import com.iqiyi.hcim.xmpp.packet.AckIQ;
import com.iqiyi.hcim.xmpp.packet.DevicesIQ;
import com.iqiyi.hcim.xmpp.packet.DownloadTokenIQ;
import com.iqiyi.hcim.xmpp.packet.MUCUsersIQ;
import com.iqiyi.hcim.xmpp.packet.PassportUidIQ;
import com.iqiyi.hcim.xmpp.packet.RecoverGroupIQ;
import com.iqiyi.hcim.xmpp.provider.DevicesIQProvider;
import com.iqiyi.hcim.xmpp.provider.DownloadTokenIQProvider;
import com.iqiyi.hcim.xmpp.provider.MUCUsersIQProvider;
import com.iqiyi.hcim.xmpp.provider.PassportUidIQProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.VCardProvider;

@Deprecated
public class Xmpp {

    /**
     * Eagerly created singleton; getInstance returns it even before initXMPP has run, so the
     * static configuration below may still be unset when callers first get it.
     */
    private static Xmpp instance = new Xmpp();

    /**
     * Set by initXMPP; used to open the truststore asset and to read and clear stored preferences,
     * so methods that touch preferences need initXMPP first.
     */
    private static Context context;

    private Roster mRoster;

    private ChatManager mChatManager;

    /**
     * Handed to every Chat that sendMessage creates; bindChatListener replaces it with a new
     * handler for each connection.
     */
    MessageListener mMessageListener;

    /**
     * Current connection. connect replaces this field, so a reference taken earlier may point to a
     * torn-down stream.
     */
    private XMPPConnection conn;

    private boolean mLoadRoster;

    private static String hcServerHost;
    private static int hcServerPort;
    private static String hcGroupServiceName;

    private boolean mDebuggerEnable;

    /**
     * Static so that initProvider, which runs on every connection attempt, registers the same
     * parser objects again rather than new ones.
     */
    private static PassportUidIQProvider providerPassportUid = new PassportUidIQProvider();
    private static MUCUsersIQProvider providerMucUsers = new MUCUsersIQProvider();
    private static DiscoverInfoProvider providerDiscoverInfo = new DiscoverInfoProvider();
    private static VCardProvider providerVCard = new VCardProvider();
    private static DevicesIQProvider providerDevice = new DevicesIQProvider();
    private static MUCUserProvider providerMucUser = new MUCUserProvider();
    private static DownloadTokenIQProvider providerDownloadToken = new DownloadTokenIQProvider();

    /**
     * Cache of vCards keyed by full JID; newVcardComing fills it and loadVCard reads it only when
     * loading from the server throws.
     */
    private static Map mapVcard = new HashMap();
    /**
     * Set by setOnNewMessageListener; connect binds listeners to a new connection only when this
     * is non-null.
     */
    ImSessionCallback onReceiveListener;


    public static void initXMPP(Context context, String hcServer, Integer port, String hcSubDomain,
                                String pathDebuggerPrefix, boolean debuggerEnable, boolean loadRoster) {
        Xmpp.context = context;
        Xmpp.hcServerHost = hcServer;
        Xmpp.hcServerPort = port == null ? 5222 : port;
        // HCConstants.hcServiceName is a shared static, so this sets the domain that every JID
        // built in this class and elsewhere appends.
        HCConstants.hcServiceName = hcSubDomain == null ? hcServer : hcSubDomain;
        Xmpp.hcGroupServiceName = "@muc." + HCConstants.hcServiceName;
        instance.mDebuggerEnable = debuggerEnable;
        instance.mLoadRoster = loadRoster;
        instance.initConnection();
    }

    public static Xmpp getInstance() {
        return instance;
    }


    /**
     * Registers parsers so that incoming elements with these name/namespace pairs become the typed
     * packets that later methods test with instanceof; without them replies would not match those
     * checks. The muc#user namespace is registered both as an IQ provider and as an extension
     * provider.
     */
    private void initProvider() {
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider("vCard", "vcard-temp", providerVCard);
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", providerDiscoverInfo);
        pm.addIQProvider("devices", "jabber:iq:devices", providerDevice);
        pm.addIQProvider("x", "http://jabber.org/protocol/muc#user", providerMucUsers);
        pm.addIQProvider("query", "iqiyi:passport:uid", providerPassportUid);
        pm.addIQProvider("downloadtoken", "jabber:iq:downloadtoken", providerDownloadToken);
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", providerMucUser);
    }


    /**
     * Binds listeners only to the connection present now, which needs initXMPP first because conn
     * is dereferenced; connections made later get their own listeners inside connect, since the
     * callback is then non-null.
     */
    public void setOnNewMessageListener(ImSessionCallback onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
        bindBasicListener(conn);
        bindChatListener(conn);
    }

    /**
     * Each call makes a new ChatMessageHandler for the given connection and adds another
     * ChatCreationListener to that connection's ChatManager.
     */
    private void bindChatListener(XMPPConnection conn) {
        mChatManager = conn.getChatManager();
        mMessageListener = new ChatMessageHandler(this, conn);
        mChatManager.addChatListener(new ChatCreationListener(this));
    }

    /**
     * Builds a configured but unopened connection with TLS required, SASL enabled, self-signed
     * certificates refused and a truststore read from an app asset. If the asset cannot be opened
     * the error is only logged and configuration continues without that stream. The roster is
     * loaded at login only when initXMPP asked for it.
     */
    private XMPPConnection createConnection() {
        String host = Xmpp.hcServerHost;
        L.i("[XMPP] createConnection, host: " + host);

        ConnectionConfiguration config = new ConnectionConfiguration(host, hcServerPort, HCConstants.hcServiceName);
        config.setDebuggerEnabled(mDebuggerEnable);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setSASLAuthenticationEnabled(true);
        config.setSelfSignedCertificateEnabled(false);
        config.setTruststoreType("Hotchat");
        config.setTruststorePassword("123456");
        try {
            InputStream ks = context.getAssets().open("hotchat.bks");
            config.setTruststoreInputStream(ks);
        } catch (Exception e) {
            L.e("FileNotFoundException: hotchat.bks");
        }
        config.setRosterLoadedAtLogin(mLoadRoster);

        // The SASL callback handler gets this instance so authentication callbacks can reach the
        // wrapper.
        XMPPConnection conn = new XMPPConnection(config, new SaslCallbackHandler(this));
        return conn;
    }

    private void initConnection() {
        initProvider();
        conn = createConnection();
    }

    /**
     * Synchronized with login, relogin and ping so that only one thread swaps conn at a time. The
     * old connection is closed first without sending an unavailable presence. When the new one
     * cannot be opened, false is returned and conn keeps the closed old object.
     */
    public synchronized boolean connect() {
        if (conn != null) {
            L.d("Xmpp, disconnect old conn.");
            LogRecorder.save("XMPP CONN", "[01] Disconnect old CONN.");
            conn.disconnectWithoutPresence();
        }

        XMPPConnection connCreatedNew = createValidConnection();
        L.d("Xmpp, Create a new valid conn: " + (connCreatedNew != null));
        LogRecorder.save("XMPP CONN", "[02] Create a new valid CONN: " + (connCreatedNew != null));
        if (connCreatedNew != null) {
            conn = connCreatedNew;
            L.d("Xmpp, connected!");
            LogRecorder.save("XMPP CONN", "[03] New CONN connected!");
            // Listeners were attached to the old connection object, so they must be bound again to
            // the new one for events to keep arriving.
            if (onReceiveListener != null) {
                bindBasicListener(conn);
                bindChatListener(conn);
            }
            return true;
        }

        return false;
    }

    /**
     * Opens the stream but does not authenticate. It returns null both on XMPPException and when
     * the stream reports not connected, so callers see every such failure as null; other runtime
     * exceptions still propagate.
     */
    private XMPPConnection createValidConnection() {
        initProvider();

        XMPPConnection createdNewConn = createConnection();
        XMPPConnection connValid = null;
        try {
            createdNewConn.openXmppStream();
            if (createdNewConn.isConnected()) {
                connValid = createdNewConn;
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return connValid;
    }

    /**
     * Presence packets go to PresenceListener, and vCard, SASL failure and SASL success packets go
     * to SaslResultListener. Manual subscription mode stops Smack from answering incoming
     * subscription requests by itself, which leaves replies to the listeners and to agreeSubscribe
     * or autoSendSubScribed.
     */
    private void bindBasicListener(XMPPConnection conn) {
        conn.addConnectionListener(new ConnectionStateListener(this));
        conn.addPacketListener(new PresenceListener(this), new PacketTypeFilter(Presence.class));
        PacketFilter filter = new OrFilter(new OrFilter(new PacketTypeFilter(VCard.class),
                new PacketTypeFilter(SASLMechanism.Failure.class)), new PacketTypeFilter(SASLMechanism.Success.class));
        conn.addPacketListener(new SaslResultListener(this), filter);

        mRoster = conn.getRoster();
        mRoster.addRosterListener(new RosterChangeListener(this));
        mRoster.setSubscriptionMode(Roster.SubscriptionMode.manual);
    }

    /**
     * Lazily builds a connection when none exists; that connection is not opened, so this returns
     * false until connect succeeds.
     */
    public boolean isConnected() {
        if (conn == null) {
            initConnection();
        }
        return conn.isConnected();
    }

    public void setAuthenticated(boolean flag) {
        conn.setAuthenticated(flag);
    }

    /**
     * Separates a credential rejection from other failures only by the exception message prefix.
     * Any other exception type or message is treated as not an auth failure, and the callers then
     * report it as a timeout.
     */
    private boolean isPasswordIncorrect(Exception e) {
        if (e instanceof XMPPException) {
            String error = ((XMPPException) e).getMessage();
            if (error != null && error.startsWith("SASL authentication failed"))
                return true;
        }
        return false;
    }

    /**
     * Always reconnects first, so calling this on a live session replaces that session. If connect
     * fails the result is RESULT_TIMEOUT. A login exception with the SASL prefix gives
     * RESULT_AUTH_FAILED, and any other exception gives RESULT_TIMEOUT. ConnState is told about
     * each outcome before the method returns.
     */
    public synchronized LoginResult login(String audience, String userjid, String atoken,
                                          String resource, String byipass) {
        LoginResult result;
        try {
            if (connect()) {
                // conn here is the connection that connect has just installed, not the one present
                // when login was called.
                conn.login(audience, userjid, atoken, resource, byipass);
                ConnState.getInstance().onLoginSuccess(conn.getUser(), audience, userjid, atoken, resource);
                result = LoginResult.RESULT_OK;
            } else {
                ConnState.getInstance().onLoginTimeout();
                result = LoginResult.RESULT_TIMEOUT;
            }
        } catch (Exception e) {
            if (isPasswordIncorrect(e)) {
                ConnState.getInstance().onLoginIncorrect();
                result = LoginResult.RESULT_AUTH_FAILED;
            } else {
                ConnState.getInstance().onLoginTimeout();
                result = LoginResult.RESULT_TIMEOUT;
            }
        }

        return result;
    }

    public synchronized LoginResult relogin() {
        return relogin(null);
    }

    /**
     * Follows the same flow as login, but the credentials come from stored preferences and
     * failures go to the relogin-specific ConnState callbacks. A non-null sasl replaces the stored
     * bind extra as the resource argument, and the byipass argument is always ATOKEN.
     */
    public synchronized LoginResult relogin(String sasl) {
        LoginResult result;
        try {
            L.d("Relogin begin.");
            LogRecorder.save("XMPP RELOGIN", "[01] Relogin begin.");
            boolean canConnRetry = connect();
            L.d("Relogin connect: " + canConnRetry);
            LogRecorder.save("XMPP RELOGIN", "[02] Relogin connect: " + canConnRetry);
            if (canConnRetry) {
                // Each stored value fills the login parameter in the same position, so
                // getAuthToken supplies userjid and getResource supplies atoken; changing this
                // order changes what is sent.
                String account = HCPrefUtils.getAccount(context);
                String userjid = HCPrefUtils.getAuthToken(context);
                String atoken = HCPrefUtils.getResource(context);
                String resource = sasl!=null? sasl : HCPrefUtils.getBindExtra(context);
                String byipass = SaslType.ATOKEN.toString();
                conn.login(account, userjid, atoken, resource, byipass);
                L.d("Relogin success: " + account);
                LogRecorder.save("XMPP RELOGIN", "[03] Relogin success: " + account);
                ConnState.getInstance().onLoginSuccess(conn.getUser(), account, userjid, atoken, resource);
                result = LoginResult.RESULT_OK;
            } else {
                ConnState.getInstance().onReLoginTimeout();
                result = LoginResult.RESULT_TIMEOUT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isPasswordIncorrect(e)) {
                ConnState.getInstance().onReLoginIncorrect();
                result = LoginResult.RESULT_AUTH_FAILED;
            } else {
                ConnState.getInstance().onReLoginTimeout();
                result = LoginResult.RESULT_TIMEOUT;
            }
        }

        return result;
    }

    /**
     * Disconnects only when connected, but always clears stored preferences, so a later relogin
     * reads no stored account. It dereferences conn, so initXMPP must have run.
     */
    public void logout() {
        if (conn.isConnected())
            conn.disconnect();

        HCPrefUtils.clear(context);
        ConnState.getInstance().onLogout();
    }

    /**
     * Sends an XMPP ping and waits up to 5000 ms for any packet with the same ID. A null result or
     * any exception counts as a timeout and runs relogin on this thread; both methods are
     * synchronized on this instance, so the nested call simply re-enters the lock it already
     * holds.
     */
    public synchronized void ping() {
        L.t("start: ===============pingXmpp===============");
        try {
            Ping heartBeat = new Ping();
            PacketFilter filter = new PacketIDFilter(heartBeat.getPacketID());
            // The collector is registered before sending so that a reply arriving very quickly is
            // still captured.
            PacketCollector resultsFilter = conn.createPacketCollector(filter);
            conn.sendPacket(heartBeat);

            Packet result = resultsFilter.nextResult(5000);
            resultsFilter.cancel();
            if (result != null) {
                ConnState.getInstance().onPingSuccess(heartBeat.getPacketID());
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
     * Overwrites the message's "to" with the given sender before passing it to HCReceiver.
     * Processing exceptions are printed and swallowed so the calling listener keeps running.
     */
    final void newMessageComing(Message message, String from) {
        message.setTo(from);
        try {
            ConnState.getInstance().onMessageReceived();
            HCReceiver.INSTANCE.processMessage(message, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RosterPacket.Item subscribe(String fid) {
        try {
            boolean subscribe = true;
            if (!fid.contains(hcGroupServiceName)) {
                boolean isRoomID = fid.contains("@muc.");
                subscribe = !isRoomID;
                fid = fid + (!isRoomID ? "@" : "") + HCConstants.hcServiceName;
            }
            RosterPacket roster = new RosterPacket();
            roster.setType(IQ.Type.SET);
            RosterPacket.Item ri = new RosterPacket.Item(fid, null);
            roster.addRosterItem(ri);
            conn.sendPacket(roster);

            if (subscribe) {
                Presence p = new Presence(Presence.Type.subscribe);
                p.setTo(fid);
                Packet result = XMPPPacketSender.sendPacket(conn, p, new PacketTypeFilter(RosterPacket.class));
                // An empty item list makes next() throw NoSuchElementException, which the catch
                // below turns into a null return.
                if (result != null && result instanceof RosterPacket)
                    return ((RosterPacket) result).getRosterItems().iterator().next();
            }
        } catch (Exception e) {
            // Logs only the top stack frame's line number, or -1 when the exception carries no
            // frames.
            StackTraceElement[] stes = e.getStackTrace();
            int lineNo = (stes != null && stes.length > 0) ? stes[0].getLineNumber() : -1;
            L.e("[XMPP][Subscribe] " + e.getMessage() + "(Xmpp.java:" + lineNo + ")");
        }

        return null;
    }

    /**
     * Appends the service domain only when fid lacks it; e.g. "42" with service "s" becomes
     * "42@s". It sends only the approval, with no roster change.
     */
    public void autoSendSubScribed(String fid) {
        if (!fid.contains(HCConstants.hcServiceName))
            fid = fid + "@" + HCConstants.hcServiceName;

        Presence agree = new Presence(Presence.Type.subscribed);
        agree.setTo(fid);
        agree.setFrom(getUserJid());
        conn.sendPacket(agree);

        L.t("仅通过验证 : " + agree.getPacketID());
    }

    /**
     * Sends the same approval as autoSendSubScribed, then a roster set adding fid; both go out
     * without waiting for replies.
     */
    public void agreeSubscribe(String fid) {
        if (!fid.contains(HCConstants.hcServiceName))
            fid = fid + "@" + HCConstants.hcServiceName;

        Presence agree = new Presence(Presence.Type.subscribed);
        agree.setTo(fid);
        agree.setFrom(getUserJid());
        conn.sendPacket(agree);

        L.t("先通过验证 : " + agree.getPacketID());

        RosterPacket roster = new RosterPacket();
        roster.setType(IQ.Type.SET);
        RosterPacket.Item ri = new RosterPacket.Item(fid, null);
        roster.addRosterItem(ri);
        conn.sendPacket(roster);
    }

    /**
     * Asks the server for the roster instead of reading the cached Roster. It returns an empty
     * list when no reply arrives within 5 seconds.
     */
    public List getAllContacts() {
        List contacts = new ArrayList();
        RosterPacket iqRoster = new RosterPacket();
        iqRoster.setType(IQ.Type.GET);
        PacketFilter f1 = new PacketIDFilter(iqRoster.getPacketID());
        PacketFilter f2 = new PacketTypeFilter(RosterPacket.class);
        PacketFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        conn.sendPacket(iqRoster);

        IQ result = (IQ) collector.nextResult(TimeUnit.SECONDS.toMillis(5));
        collector.cancel();
        if (result != null && result instanceof RosterPacket) {
            Collection items = ((RosterPacket) result).getRosterItems();
            contacts.addAll(items);
            L.t("-------> Roster size: " + items.size());
        }

        return contacts;
    }

    /**
     * Only looks up cached presence for the JID and logs when none is found; nothing is returned.
     */
    public void getContacts(String fid) {
        if (!fid.contains(HCConstants.hcServiceName))
            fid = fid + "@" + HCConstants.hcServiceName;

        Presence presence = mRoster.getPresence(fid);
        if (presence == null) {
            L.t("[presence null]");
        }
    }

    /**
     * Reads the cached Roster set in bindBasicListener, so this needs listeners to have been bound
     * first.
     */
    public int getAllContactsCount() {
        return mRoster.getEntryCount();
    }

    public String getUserJid() {
        return conn.getUser();
    }

    /**
     * Sends a GET addressed to the user's own JID. The filter accepts any IQ with the matching ID,
     * so an error reply ends the wait early and yields null, just as a 5-second timeout does.
     */
    public String queryPassportUid(String pid) {
        PassportUidIQ queryPassportUid = new PassportUidIQ();
        queryPassportUid.setTo(conn.getUser());
        queryPassportUid.setType(IQ.Type.GET);
        queryPassportUid.addQueryUser("passport", pid);
        PacketFilter f1 = new PacketIDFilter(queryPassportUid.getPacketID());
        PacketFilter f2 = new PacketTypeFilter(IQ.class);
        AndFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        conn.sendPacket(queryPassportUid);

        String uid = null;
        IQ result = (IQ) collector.nextResult(TimeUnit.SECONDS.toMillis(5));
        collector.cancel();
        if (result != null && result instanceof PassportUidIQ) {
            PassportUidIQ passportUidResult = (PassportUidIQ) result;
            L.e(pid + " + " + passportUidResult.getFirstResultUid());
            uid = passportUidResult.getFirstResultUid();
        }

        return uid;
    }

    /**
     * On any exception it falls back to the vCard cached under the same uid@service key, which is
     * null if none was ever cached.
     */
    public VCard loadVCard(String uid) {
        String fid = uid + "@" + HCConstants.hcServiceName;
        VCard vcard = null;
        try {
            L.d("loadVCard: " + uid);
            vcard = new VCard();
            vcard.load(conn, fid);
        } catch (Exception e) {
            L.e("[HC][XMPP] loadVCard: " + e.getMessage());
            vcard = (VCard) mapVcard.get(fid);
        }

        return vcard;
    }

    /**
     * The removal is not confirmed, so true only means the packet was handed to the connection
     * without an exception.
     */
    public boolean unsubscribe(long uid) {
        boolean delete = true;

        try {
            L.t("删除好友：" + uid);
            RosterPacket roster = new RosterPacket();
            roster.setType(IQ.Type.SET);
            RosterPacket.Item ri = new RosterPacket.Item(XMPPUtils.getJabberID(uid), null);
            ri.setItemType(RosterPacket.ItemType.remove);
            roster.addRosterItem(ri);
            conn.sendPacket(roster);
        } catch (Exception e) {
            e.printStackTrace();
            delete = false;
        }

        return delete;
    }

    public String sendMessage(BaseMessage chatMessage) throws TimeoutException {
        Message message = new Message();
        String toWhom;
        if (chatMessage.isFromGroup()) {
            message.setType(Message.Type.groupchat);
            toWhom = chatMessage.getTo() + "@muc." + HCConstants.hcServiceName;
        } else {
            message.setType(Message.Type.chat);
            toWhom = chatMessage.getTo() + "@" + HCConstants.hcServiceName;
        }

        message.setDate(chatMessage.getDate());
        message.setMsgId(chatMessage.getMessageId());
        message.setBody(chatMessage.getBody(), chatMessage.getEncryptType());
        message.setDate(StandardTimeUtils.getStandardTime());

        Chat chat = mChatManager.createChat(toWhom, mMessageListener);
        PacketCollector collector = chat.createMessageCollector(chatMessage.getMessageId());
        chat.sendMessage(message);

        try {
            // When no acknowledgement arrives within 1500 ms, nextResult returns null and the
            // dereference throws NullPointerException, which the catch turns into TimeoutException
            // after cancelling the collector.
            Message receipt = (Message) collector.nextResult(TimeUnit.MILLISECONDS.toMillis(1500));
            L.e("Connector, ACK From Server: " + receipt.getMsgId());
        } catch (RuntimeException e) {
            collector.cancel();
            throw new TimeoutException("Message Timeout.");
        }

        collector.cancel();

        return chatMessage.getMessageId();
    }

    /**
     * Only the avatar is changed; every other field keeps its stored value through setVcard's null
     * checks.
     */
    public VCard setVcardAvatar(String avatar) throws XMPPException {
        return setVcard(avatar, null, null, null, null, null);
    }

    /**
     * Loads the current card first so that fields passed as null keep their stored values, because
     * save writes the whole card back.
     */
    public VCard setVcard(String avatar, String nickName, String area, String brief, Integer sex, String phone) throws XMPPException {
        VCard vcard = new VCard();
        vcard.load(conn);

        if (avatar != null) {
            vcard.setAvatarUrl(avatar);
        }

        if (nickName != null) {
            vcard.setNickName(nickName);
        }

        if (area != null) {
            vcard.setAddressFieldLocality(area);
        }

        if (brief != null) {
            vcard.setDescription(brief);
        }

        if (phone != null) {
            vcard.setPhone(phone);
        }
        vcard.save(conn);

        return vcard;
    }

    /**
     * Returns false without sending anything when members is null or empty, and skips the current
     * user's uid. Success means a Message with the same message ID came back through
     * XMPPPacketSender.
     */
    public boolean invite(long groupId, List members) {
        boolean result = false;

        if (members != null && !members.isEmpty()) {
            Message message = new Message();
            message.setTo(groupId + "@muc." + HCConstants.hcServiceName);
            message.setType(Message.Type.invite);
            message.setDate(StandardTimeUtils.getStandardTime());
            MUCUser mucUser = new MUCUser();
            for (long member : (List<Long>) members) {
                if (!HCPrefUtils.getUid(context).equals(member)) {
                    MUCUser.Invite invite = new MUCUser.Invite();
                    invite.setTo(XMPPUtils.getJabberID(member));
                    mucUser.addInvite(invite);
                }
            }
            message.addExtension(mucUser);

            // The ID is derived from the XML after the invite extension is added and before msgId
            // is set, so it depends on the invite list.
            String messageId = XMPPUtils.genMessageId(context, groupId, message.toXML());
            message.setMsgId(messageId);
            AndFilter filter = new AndFilter(new PacketTypeFilter(Message.class), new MessageIDFilter(messageId));
            result = XMPPPacketSender.sendPacket(conn, message, filter) != null;
        }

        return result;
    }

    /**
     * Addresses a disco-items GET to groupId joined directly with the service name. It returns
     * null unless a MUCUsersIQ with the matching ID comes back.
     */
    public List getGroupMember(String groupId) {
        String fid = groupId + HCConstants.hcServiceName;
        DiscoverItems discoverItems = new DiscoverItems();
        discoverItems.setType(IQ.Type.GET);
        discoverItems.setTo(fid);
        AndFilter f = new AndFilter(new PacketTypeFilter(MUCUsersIQ.class), new PacketIDFilter(discoverItems.getPacketID()));
        Packet packet = XMPPPacketSender.sendPacket(conn, discoverItems, f);

        return (packet != null && packet instanceof MUCUsersIQ) ? genGroupWithMUC((MUCUsersIQ) packet) : null;
    }

    /**
     * Builds pairs of user id and photo URL, inserting owners at the front. E.g. items member A,
     * owner B, member C give [B, A, C]; with no owner they give [null, A, C]. If there are several
     * owners, the last one seen ends up first.
     */
    private List genGroupWithMUC(MUCUsersIQ discoverItems) {
        List members = new ArrayList();
        boolean hasOwner = false;
        for (Iterator it = discoverItems.getItems(); it.hasNext(); ) {
            MUCUsersIQ.Item member = (MUCUsersIQ.Item) it.next();
            String role = member.getAffiliation();
            String photo = member.getPhotoUrl();
            String jid = XMPPUtils.parseUserId(member.getJid());
            BasicNameValuePair nvp = new BasicNameValuePair(jid, photo);

            if ("owner".equals(role)) {
                hasOwner = true;
                members.add(0, nvp);
            } else
                members.add(nvp);
        }

        // The first entry is always the owner; null stands in when there is none.
        if (!hasOwner) {
            members.add(0, null);
        }

        return members;
    }

    /**
     * The subject change goes out as a groupchat message without waiting for a reply; its ID is
     * derived from the XML before msgId is set.
     */
    public void modifyGroupName(long groupId, String groupName) {
        Message message = new Message();
        message.setTo(groupId + hcGroupServiceName);
        message.setType(Message.Type.groupchat);
        message.setDate(StandardTimeUtils.getStandardTime());
        message.setSubject(groupName);
        String messageId = XMPPUtils.genMessageId(context, groupId, message.toXML());
        message.setMsgId(messageId);
        conn.sendPacket(message);
    }

    /**
     * Expects a two-element array of key then VCard; any other shape throws ClassCastException or
     * ArrayIndexOutOfBoundsException.
     */
    private void newVcardComing(Object userid_vcard) {
        Object[] canshu2 = (Object[]) userid_vcard;
        mapVcard.put(canshu2[0].toString(), (VCard) canshu2[1]);
    }

    /**
     * Returns the name of the first identity in a disco#info reply. It returns an empty string
     * when no reply arrives within 5 seconds, the reply is not DiscoverInfo, or it lists no
     * identities.
     */
    public String getGroupInfo(String groupId) {
        DiscoverInfo dcIq = new DiscoverInfo();
        dcIq.setType(IQ.Type.GET);
        dcIq.setTo(groupId + HCConstants.hcServiceName);
        PacketFilter f1 = new PacketIDFilter(dcIq.getPacketID());
        PacketFilter f2 = new PacketTypeFilter(IQ.class);
        PacketFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        try {
            conn.sendPacket(dcIq);
            IQ result = (IQ) collector.nextResult(5000);
            collector.cancel();

            if (result != null && result instanceof DiscoverInfo) {
                Iterator it = ((DiscoverInfo) result).getIdentities();
                if (it.hasNext()) {
                    DiscoverInfo.Identity identity = (DiscoverInfo.Identity) it.next();
                    L.e(identity.getName());
                    return identity.getName();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return "";
    }

    /**
     * Sends unavailable presence to the occupant JID groupId+service+"/"+user name. It then waits
     * for a presence from a JID containing groupId that carries the muc#user extension, and counts
     * the leave as done only when the status code is "110", the MUC code for presence that refers
     * to the user themselves.
     */
    public boolean leaveGroup(String groupId) {
        boolean leave = false;
        Presence presence = new Presence(Presence.Type.unavailable);
        String fid = groupId + HCConstants.hcServiceName + "/" + HCPrefUtils.getUserName(context);
        presence.setTo(fid);
        PacketFilter f1 = new PacketTypeFilter(Presence.class);
        PacketFilter f2 = new FromContainsFilter(groupId);
        PacketFilter f3 = new PacketExtensionFilter("http://jabber.org/protocol/muc#user");
        PacketFilter filter = new AndFilter(f1, f2, f3);
        Presence result = (Presence) XMPPPacketSender.sendPacket(conn, presence, filter);

        if (result != null) {
            MUCUser status = (MUCUser) result.getExtension("http://jabber.org/protocol/muc#user");
            if (status != null && status.getStatus() != null) {
                leave = "110".equals(status.getStatus().getCode());
            }
        }

        return leave;
    }

    /**
     * True only when an IQ of type result with the same ID returns; an error IQ or no reply gives
     * false.
     */
    public boolean removeGroupFromRoster(String groupId) {
        RosterPacket roster = new RosterPacket();
        roster.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(groupId + HCConstants.hcServiceName, null);
        item.setItemType(RosterPacket.ItemType.remove);
        roster.addRosterItem(item);
        PacketFilter f1 = new PacketIDFilter(roster.getPacketID());
        PacketFilter f2 = new PacketTypeFilter(IQ.class);
        PacketFilter filter = new AndFilter(f1, f2);

        IQ result = (IQ) XMPPPacketSender.sendPacket(conn, roster, filter);
        boolean removed = (result != null && IQ.Type.RESULT.equals(result.getType()));

        return removed;
    }

    /**
     * Acknowledges a received message to the service domain without waiting for a reply.
     */
    public void sendMessageAckback(String ackid) {
        AckIQ iqAck = new AckIQ();
        iqAck.setType(IQ.Type.SET);
        iqAck.setTo(HCConstants.hcServiceName);
        iqAck.setAckid(ackid);
        conn.sendPacket(iqAck);
    }

    /**
     * The cast cannot fail because the filter passes only DevicesIQ packets. Returns null when no
     * reply arrives within 5 seconds.
     */
    public List getDevicesOnline() {
        DevicesIQ devicesIQ = new DevicesIQ();
        devicesIQ.setType(IQ.Type.GET);
        devicesIQ.setTo(HCConstants.hcServiceName);
        PacketFilter f1 = new PacketTypeFilter(DevicesIQ.class);
        PacketFilter f2 = new PacketIDFilter(devicesIQ.getPacketID());
        PacketFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        conn.sendPacket(devicesIQ);

        DevicesIQ result = (DevicesIQ) collector.nextResult(5000);
        collector.cancel();

        return result != null ? result.getDevices() : null;
    }


    /**
     * Adds the owner first when a creator exists, then each member with its uid as the third
     * field. It waits up to 10 seconds and returns true only for a result-type reply.
     */
    public boolean recoverGroup(GroupEntity groupEntity) {
        long groupId = groupEntity.getGroupId();
        RecoverGroupIQ iq = new RecoverGroupIQ();
        iq.setType(IQ.Type.SET);
        iq.setTo(groupId + hcGroupServiceName);
        iq.setGroupId(groupId);
        iq.setSubject(groupEntity.getGroupName());
        if (groupEntity.hasCreator()) {
            String owner = XMPPUtils.getJabberID(groupEntity.getCreatorUid());
            iq.addMember(new RecoverGroupIQ.Member(owner, "owner", ""));
        }

        for (long uid : (List<Long>) groupEntity.getMembers()) {
            iq.addMember(new RecoverGroupIQ.Member(XMPPUtils.getJabberID(uid), "member", uid + ""));
        }

        PacketFilter f1 = new PacketTypeFilter(IQ.class);
        PacketFilter f2 = new PacketIDFilter(iq.getPacketID());
        PacketFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        conn.sendPacket(iq);

        IQ result = (IQ) collector.nextResult(10000);
        collector.cancel();

        return (result != null && result.getType().equals(IQ.Type.RESULT));
    }

    /**
     * Sent with no "to" address. It waits up to 10 seconds and returns null unless the reply is a
     * DownloadTokenIQ.
     */
    public String getDownloadToken() {
        DownloadTokenIQ iq = new DownloadTokenIQ();
        iq.setType(IQ.Type.GET);
        PacketFilter f1 = new PacketTypeFilter(IQ.class);
        PacketFilter f2 = new PacketIDFilter(iq.getPacketID());
        PacketFilter filter = new AndFilter(f1, f2);
        PacketCollector collector = conn.createPacketCollector(filter);
        conn.sendPacket(iq);

        String token = null;
        IQ result = (IQ) collector.nextResult(10000);
        collector.cancel();
        L.i("<c><xmpp> GetDownloadToken Result: "+result);
        if (result != null && result instanceof DownloadTokenIQ) {
            DownloadTokenIQ downloadTokenIQ = (DownloadTokenIQ) result;
            L.i("<c><xmpp> DownloadTokenIQ ChildXML: "+downloadTokenIQ.getChildElementXML());
            token = downloadTokenIQ.getToken();
        }
        return token;
    }

}
