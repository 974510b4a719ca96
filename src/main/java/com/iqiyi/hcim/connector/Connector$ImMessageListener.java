package com.iqiyi.hcim.connector;

import org.jivesoftware.smack.packet.Message;

public interface Connector$ImMessageListener {
        void processMessage(Message message, boolean isGroup);
    }
