/*
 * Parses an incoming IQ payload into a MUCUsersIQ. The loop pulls parser events one at a time and
 * hands each item start tag to parseItem, which copies that tag's attributes into an Item. It
 * stops at the first closing x tag, so the parser is expected to be inside that x element when
 * called.
 */
package com.iqiyi.hcim.xmpp.provider;

import com.iqiyi.hcim.xmpp.packet.MUCUsersIQ;
import com.iqiyi.hcim.xmpp.packet.MUCUsersIQ.Item;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MUCUsersIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		MUCUsersIQ result = new MUCUsersIQ();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (XmlPullParser.START_TAG == eventType && parser.getName().equals("item")) {
					result.addItem(parseItem(parser));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Any other end tag, such as an item's own close, is passed over.
				if (parser.getName().equals("x")) {
					done = true;
				}
			}
		}
		return result;
	}
	private Item parseItem(XmlPullParser parser) {
		// Attributes are read with an empty namespace; an absent attribute comes back null from
		// the parser and is stored as null.
		Item item = new Item(parser.getAttributeValue("", "affiliation"));
		item.setNick(parser.getAttributeValue("", "nickname"));
		item.setJid(parser.getAttributeValue("", "jid"));		
		item.setPhotoUrl(parser.getAttributeValue("", "photourl"));
		return item;
	}

}
