/*
 * Turns a raw XML string into a Smack Message. parseCenter walks pull-parser events to the first
 * <message> start tag and hands over the parser, still on that tag. parseMessage then copies the
 * message attributes and the <body> text up to the matching </message>. The parser factory is
 * created on first use and kept in a static field for all later calls. A parse or I/O failure is
 * printed and yields null, and so does input without a complete message.
 */
package com.iqiyi.hcim.utils.xmpp;

import com.iqiyi.hcim.utils.NumUtils;

import java.io.IOException;
import java.io.StringReader;

import org.jivesoftware.smack.packet.Message;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserUtils {

	private static final String TAG = XmlParserUtils.class.getSimpleName();
	private static XmlPullParserFactory factory;
	

	/**
	 * 解析通知文字
	 */
	public static Message parseCenter(String xml) {
		Message msg = null;
		
		try {
			
            factory = factory != null ? factory : XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startName = parser.getName();
					if ("message".equals(startName)) {
						// Only the first <message> is parsed, and anything after it in the string
						// is ignored.
						return msg = parseMessage(parser);
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		}catch (XmlPullParserException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return msg;
	}

	
	/**
	 * 解析Message
	 */
	private static Message parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean done = false;
		Message msg = null;
		// Starts from the current event, the <message> START_TAG, so the first pass builds the
		// Message before any next() call.
		int eventType = parser.getEventType();
		// 解析 通知
		while (!done) {
			switch (eventType) {
			case XmlPullParser.END_DOCUMENT:
				// 文档结束时未读到完整的message
				parser.next();
				return null;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				
				if ("message".equals(name)) { // message通知
					msg = new Message();
					// Attributes are looked up with an empty namespace, so only unprefixed
					// attributes on the tag are read.
					Message.Type type = Message.Type.fromString(parser.getAttributeValue("", "type"));
					msg.setType(type);
					msg.setDate(NumUtils.parseLong(parser.getAttributeValue("", "date")));
					
					String packetId = parser.getAttributeValue("", "id");
					if (packetId == null) {
						packetId = "ID_NOT_AVAILABLE";
					}
					msg.setPacketID(packetId);
					msg.setTo(parser.getAttributeValue("", "to"));
					msg.setFrom(parser.getAttributeValue("", "from"));
					msg.setAckid(parser.getAttributeValue("", "ackid"));
					msg.setMsgId(parser.getAttributeValue("", "messageid"));
					msg.setStoreId(NumUtils.parseLong(parser.getAttributeValue("", "group_messageid")));
					if(Message.Type.groupchat.equals(type)){
						// 群消息再获取发送者
						msg.setGroupSenderJid(parser.getAttributeValue("", "senderjid"));
					}
				}else if("body".equals(name)){ // Body
					// 获取加密字段
					int encryptType = NumUtils.parseInteger(parser.getAttributeValue("", "encrypType"));
					// The encrypType attribute is read first because nextText moves past the start
					// tag, after which its attributes are gone. nextText leaves the parser on
					// </body>, so the END_TAG branch never sees the body's end tag.
					String body = parser.nextText();
					if(msg != null){
						msg.setBody(body, encryptType);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String tagName = parser.getName();
				if("message".equals(tagName)){
					if(msg != null){
						done = true;
					}else{
						msg = null;
					}
				}
				break;
			default:
				break;
			}
			// Once </message> has set done, next() is not called, and the parser stays on that end
			// tag.
			if(!done){
				eventType = parser.next();
			}
		}
		
		if (msg != null) {
			return msg;
		}else {
			return null;
		}
	}
}
