/*
 * Looks at presence packets addressed to the logged-in user. When the sender address contains
 * "@muc.", it parses the user id from that address and passes it on as a group id. init must set
 * the context first, because the uid is read from preferences through it.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import org.jivesoftware.smack.packet.Presence;

public enum HCPresence {
    INSTANCE;
    private Context context;

    public static HCPresence getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void updatePresence(Presence presence) {
        String to = presence.getTo();
        String from = presence.getFrom();
        String uid = HCPrefUtils.getUid(context);
        // TextUtils.equals is null-safe, so a missing to address matches only when the stored uid
        // is also null.
        if (TextUtils.equals(XMPPUtils.parseUserId(to), uid)) {
            if (from.contains("@muc.")) {
                String userId = XMPPUtils.parseUserId(from);
                processGroupPresence(userId, presence);
            }
        }
    }

    private void processGroupPresence(String groupId, Presence presence) {
        Presence.Type type = presence.getType();
        if (Presence.Type.unavailable.equals(type)) {
        }
    }
}
