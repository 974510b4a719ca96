package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Message of the IM SDK's Smack fork (not published; Maven Central has stock
 * Smack 3.2.1, whose class of this name it replaces here). It keeps the members of stock 3.2.1's
 * that the rest of Smack calls, and adds the fork's: the message id, date, body encryption type,
 * store id, group sender, ack id and sync of a message, and the types ack, invite and synchat. On
 * the wire they are the attributes XmlParserUtils reads (messageid, date, ackid, group_messageid,
 * senderjid; encrypType on the body).
 */
public class Message extends Packet {

    private Type type = Type.normal;
    private String thread;
    private String language;
    /** Subjects and bodies by language. */
    private final Map<String, String> subjects = new LinkedHashMap<String, String>();
    private final Map<String, String> bodies = new LinkedHashMap<String, String>();

    private String msgId;
    private long date;
    private int bodyType;
    private long storeId;
    private String groupSenderJid;
    private String ackid;
    private Sync sync;

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        return subjects.get(determineLanguage(language));
    }

    public void setSubject(String subject) {
        if (subject == null) {
            subjects.remove(determineLanguage(null));
        } else {
            addSubject(null, subject);
        }
    }

    public Subject addSubject(String language, String subject) {
        Subject s = new Subject(determineLanguage(language), subject);
        subjects.put(s.language, s.subject);
        return s;
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        return bodies.get(determineLanguage(language));
    }

    public void setBody(String body) {
        if (body == null) {
            bodies.remove(determineLanguage(null));
        } else {
            addBody(null, body);
        }
    }

    /** The body and how it is encrypted (HCSender.EncryptType's value). */
    public void setBody(String body, int encryptType) {
        setBody(body);
        this.bodyType = encryptType;
    }

    public int getBodyType() {
        return bodyType;
    }

    public Body addBody(String language, String body) {
        Body b = new Body(determineLanguage(language), body);
        bodies.put(b.language, b.message);
        return b;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getGroupSenderJid() {
        return groupSenderJid;
    }

    public void setGroupSenderJid(String groupSenderJid) {
        this.groupSenderJid = groupSenderJid;
    }

    public void setAckid(String ackid) {
        this.ackid = ackid;
    }

    /** The copy of a message this user sent from another device (type synchat), else null. */
    public Sync getSync() {
        return sync;
    }

    /** The given language; without one, this message's, else the default language. */
    private String determineLanguage(String language) {
        if (language != null && !language.isEmpty()) {
            return language;
        }
        return this.language != null ? this.language : getDefaultLanguage();
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        attribute(buf, "xmlns", getXmlns());
        attribute(buf, "xml:lang", language);
        attribute(buf, "id", getPacketID());
        attribute(buf, "to", getTo());
        attribute(buf, "from", getFrom());
        if (type != Type.normal) {
            attribute(buf, "type", type.toString());
        }
        attribute(buf, "messageid", msgId);
        attribute(buf, "date", date == 0 ? null : String.valueOf(date));
        attribute(buf, "ackid", ackid);
        attribute(buf, "group_messageid", storeId == 0 ? null : String.valueOf(storeId));
        attribute(buf, "senderjid", groupSenderJid);
        buf.append(">");
        String lang = determineLanguage(null);
        for (Map.Entry<String, String> s : subjects.entrySet()) {
            element(buf, "subject", lang.equals(s.getKey()) ? null : s.getKey(), null, s.getValue());
        }
        for (Map.Entry<String, String> b : bodies.entrySet()) {
            element(buf, "body", lang.equals(b.getKey()) ? null : b.getKey(),
                    bodyType == 0 ? null : String.valueOf(bodyType), b.getValue());
        }
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        if (type == Type.error && getError() != null) {
            buf.append(getError().toXML());
        }
        buf.append(getExtensionsXML());
        return buf.append("</message>").toString();
    }

    private static void attribute(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
        }
    }

    private static void element(StringBuilder buf, String name, String lang, String encryptType, String text) {
        buf.append('<').append(name);
        attribute(buf, "xml:lang", lang);
        attribute(buf, "encrypType", encryptType);
        buf.append('>').append(StringUtils.escapeForXML(text)).append("</").append(name).append('>');
    }

    public static class Subject {
        private final String subject;
        private final String language;

        private Subject(String language, String subject) {
            if (language == null || subject == null) {
                throw new NullPointerException("Language and subject cannot be null.");
            }
            this.language = language;
            this.subject = subject;
        }

    }

    public static class Body {
        private final String message;
        private final String language;

        private Body(String language, String message) {
            if (language == null || message == null) {
                throw new NullPointerException("Language and body cannot be null.");
            }
            this.language = language;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** A message of this user's, copied from another of its devices: who it was to, and its body. */
    public static class Sync {
        private String remoteJid;
        private String targetJid;
        private Body syncBody;

        public String getRemoteJid() {
            return remoteJid;
        }

        public String getTargetJid() {
            return targetJid;
        }

        public Body getSyncBody() {
            return syncBody;
        }
    }

    public enum Type {
        normal,
        chat,
        groupchat,
        headline,
        error,
        /** The server's receipt of a sent message (its messageid). */
        ack,
        invite,
        /** A copy of a message this user sent from another device. */
        synchat;

        /** The type of this name; normal for null or an unknown one. */
        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }
}
