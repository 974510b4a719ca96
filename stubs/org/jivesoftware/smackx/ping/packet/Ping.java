package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Stand-in for the XMPP ping of later Smack versions (not in smackx 3.2.1, the version Maven
 * Central serves): an IQ get with a ping element (XEP-0199), answered by an empty result.
 */
public class Ping extends IQ {
    public Ping() {
        setType(Type.GET);
    }

    @Override
    public String getChildElementXML() {
        return "<ping xmlns=\"urn:xmpp:ping\"/>";
    }
}
