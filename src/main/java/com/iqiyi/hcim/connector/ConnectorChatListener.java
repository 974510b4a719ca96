package com.iqiyi.hcim.connector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/**
 * Listens to the chats others open, as Connector.sendMessage does to its own.
 */
class ConnectorChatListener implements ChatManagerListener {
    private final Connector connector;

    ConnectorChatListener(Connector connector) {
        this.connector = connector;
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        if (!createdLocally) {
            chat.addMessageListener(connector.xmppMessageListener);
        }
    }
}
