/*
 * Forwards every chat message it is given to Connector.processMessage, along with the connection's
 * user. That user is read as each message arrives, so it follows whichever account is signed in at
 * that moment.
 */
package com.iqiyi.hcim.connector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * Hands each chat message to the connector, addressed to the signed-in user.
 */
class ConnectorXmppMessageListener implements MessageListener {
    private final Connector connector;
    private final XMPPConnection connection;

    ConnectorXmppMessageListener(Connector connector, XMPPConnection connection) {
        this.connector = connector;
        this.connection = connection;
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        connector.processMessage(message, connection.getUser());
    }
}
