/*
 * Builds a PassportUidIQ holding one ResultValidUser for each validUser element found before the
 * closing query tag. Each validUser start tag goes to parseValidUser. That method takes the type
 * attribute as the user agent and splits the element's text on a colon into a uid and a jid.
 */
package com.iqiyi.hcim.xmpp.provider;

import android.text.TextUtils;

import com.iqiyi.hcim.xmpp.packet.PassportUidIQ;
import com.iqiyi.hcim.xmpp.packet.PassportUidIQ.ResultValidUser;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PassportUidIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
    	PassportUidIQ result = new PassportUidIQ();
        boolean done = false;

        while (!done) {
            switch (parser.next()) {
            case XmlPullParser.START_TAG:
                if ("validUser".equals(parser.getName())) {
                    result.addResultUser(parseValidUser(parser));
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equals("query")) {
                    done = true;
                }
                break;
            }
        }

        return result;
    }

    private ResultValidUser parseValidUser(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String userAgent = parser.getAttributeValue("", "type");
        // nextText consumes the text and leaves the parser on the validUser end tag, which the
        // main loop then ignores because only query ends it.
        String text = parser.nextText();
        String uid = null;
        String jid = null;
        // Empty text, or text with no colon, leaves both uid and jid null. For example,
        // "123:u@host" gives uid "123" and jid "u@host". The -1 limit keeps trailing empty parts,
        // so "123:" still has a second element and yields an empty jid. With "1:2:3", only "1" and
        // "2" are taken.
        if (!TextUtils.isEmpty(text) && text.contains(":")) {
			uid = text.split(":", -1)[0];
			jid = text.split(":", -1)[1];
        }
        
        return new ResultValidUser(userAgent, uid, jid);
    }

}
