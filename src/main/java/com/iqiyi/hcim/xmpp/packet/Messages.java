/*
 * Packet that wraps a list of Smack Messages in one <messages> element with a to attribute,
 * writing each message's own XML in list order.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class Messages extends Packet{
	private List list = new ArrayList();

	public Messages() {}
	
    public boolean addMessage(Message msg) {
	    return list.add(msg);
        }
    
    /**
     * Returns the live list, so changes made through it show up in later toXML output.
     */
    public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<messages ");
        sb.append("to='");
        sb.append(StringUtils.escapeForXML(getTo())).append("'>");

        // setList can set null, which gives an empty <messages> element; null entries in the list
        // are skipped.
        if (list != null) {
            sb.append(toMessageListXML());
        }
        sb.append("</messages>");
		return sb.toString();
	}
	
    private String toMessageListXML(){
        StringBuilder xml = new StringBuilder();
        for (Message msg : (List<Message>)list) {
            if (msg != null) {
                xml.append(msg.toXML());
            }
        }
        return xml.toString();
    }
}
