/*
 * IQ packet carrying an optional download token as the text of its downloadtoken child element;
 * the token is set through the constructor or setToken and read back with getToken.
 */
package com.iqiyi.hcim.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DownloadTokenIQ extends IQ {

    public static final String ELEMENT_NAME = "downloadtoken";
    public static final String NAMESPACE = "jabber:iq:downloadtoken";

    /**
     * Stays null under the no-argument constructor until setToken is called.
     */
    private String token = null;

    public DownloadTokenIQ(){}
    
    public DownloadTokenIQ(String token){
    	this.token = token;
    }
    
	/**
	 * A null token gives <downloadtoken xmlns="jabber:iq:downloadtoken"/>. Otherwise the escaped
	 * token becomes the element's text, such as "a&b" written as a&amp;b.
	 */
	@Override
	public String getChildElementXML() {
		
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT_NAME);
        buf.append(" xmlns=\"").append(NAMESPACE).append("\"");
        if (token == null) {
            buf.append("/>");
        }else {
        	buf.append(">");
        	buf.append(StringUtils.escapeForXML(token));
            buf.append("</").append(ELEMENT_NAME).append(">");
        }
        return buf.toString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
