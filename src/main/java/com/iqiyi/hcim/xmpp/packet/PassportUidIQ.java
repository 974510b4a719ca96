/*
 * Builds the child element of a passport uid answer. resultUsers keeps users in the order they are
 * added, and getChildElementXML wraps each user's own toXML output in a query element in the
 * iqiyi:passport:uid namespace. The type and the joined uid:jid text are XML-escaped; the element
 * name and namespace are constants written as they are.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The answer to a passport uid query: one valid user per match, written in the form
 * PassportUidIQProvider reads (text "uid:jid").
 */
public class PassportUidIQ extends IQ {

    public static final String ELEMENT_NAME = "query";
    public static final String NAMESPACE = "iqiyi:passport:uid";
    private final List<ResultValidUser> resultUsers = new ArrayList<ResultValidUser>();

    public void addResultUser(ResultValidUser user) {
        resultUsers.add(user);
    }

    /**
     * <query xmlns="iqiyi:passport:uid">
     *  <validUser type="...">uid:jid</validUser>
     * </query>
     */
    @Override
    public String getChildElementXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // With no users added, the result is an empty query element.
        for (ResultValidUser user : resultUsers) {
            sb.append(user.toXML());
        }
        sb.append("</").append(ELEMENT_NAME).append(">");
        return sb.toString();
    }

    public static class ResultValidUser {
        private final String type;
        private final String uid;
        private final String jid;

        public ResultValidUser(String type, String uid, String jid) {
            this.type = type;
            this.uid = uid;
            this.jid = jid;
        }

        /**
         * A user without uid and jid gives an empty element.
         */
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<validUser");
            // A null type leaves the attribute out rather than writing an empty one.
            if (type != null) {
                buf.append(" type=\"").append(StringUtils.escapeForXML(type)).append("\"");
            }
            buf.append(">");
            // Both parts must be set; with only one, the element stays empty, e.g. uid 5 with a
            // null jid gives <validUser></validUser>.
            if (uid != null && jid != null) {
                buf.append(StringUtils.escapeForXML(uid + ":" + jid));
            }
            buf.append("</validUser>");
            return buf.toString();
        }
    }
}
