/*
 * IQ packet listing group users inside an <x> element in the muc#user namespace, followed by any
 * packet extensions. Items are kept in a list, and every access synchronizes on that list.
 * getItems hands out an iterator over a copy, so later adds never affect it. Each Item stores raw
 * strings, and its getters return them XML-escaped; toXML relies on this when it writes
 * attributes.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class MUCUsersIQ extends IQ {

    public static final String NAMESPACE = "http://jabber.org/protocol/muc#user";
    public static final String ELEMENTNAME = "x";

    private List items = new ArrayList();

    public Iterator getItems() {
        synchronized (items) {
            // Copying first means the iterator shows the items as they were at the time of the
            // call and cannot change the list.
            return Collections.unmodifiableList(new ArrayList(items)).iterator();
        }
    }

    public void addItem(MUCUsersIQ.Item item){
        synchronized (items){
            items.add(item);
        }
    }

    @Override
    public String getChildElementXML() {

        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENTNAME);
        buf.append(" xmlns=\"").append(NAMESPACE).append("\">");
        synchronized (items){
            for(int i=0;i< items.size();i++){
                buf.append(((Item)(items.get(i))).toXML());
            }
        }

        // Extensions are written inside the <x> element, after all items.
        buf.append(getExtensionsXML());
        buf.append("</").append(ELEMENTNAME).append(">");
        return buf.toString();
    }

    public static class Item{
        //Group's Item
        private String affiliation;
        private String jid;
        private String nick;
        private String photoUrl;

        public Item(String affiliation) {
            this.affiliation = affiliation;
        }

        public String getAffiliation(){
            // Returns the escaped form, not the stored value, so an affiliation of "a&b" comes
            // back as "a&amp;b".
            return StringUtils.escapeForXML(this.affiliation);
        }

        public String getJid() {
            return StringUtils.escapeForXML(jid);
        }

        public String getNickname(){
            return StringUtils.escapeForXML(this.nick);
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhotoUrl() {
            return StringUtils.escapeForXML(photoUrl);
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        /**
         * Attributes appear in the order affiliation, jid, nickname, photourl, each only when its
         * getter gives non-null. The item ends with an explicit </item> rather than a self-closing
         * tag.
         */
        public String toXML(){
            final StringBuilder sb = new StringBuilder();
            sb.append("<item");
            if(getAffiliation() != null){
                sb.append(" affiliation=\"").append(getAffiliation()).append("\"");
            }
            if(getJid() != null){
                sb.append(" jid=\"").append(getJid()).append("\"");
            }
            if(getNickname() != null){
                sb.append(" nickname=\"").append(getNickname()).append("\"");
            }
            if(getPhotoUrl() != null){
                sb.append(" photourl=\"").append(getPhotoUrl()).append("\"");
            }
            sb.append(">");
            sb.append("</item>");
            return sb.toString();
        }
    }
}
