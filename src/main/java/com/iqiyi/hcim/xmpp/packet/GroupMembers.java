/*
 * IQ packet carrying group member entries inside an <x> element in the muc#user namespace. Items
 * are added one at a time or from a collection and are listed through a read-only iterator. Each
 * item is written as an <item> with its jid and, when set, its nickname and affiliation.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class GroupMembers extends IQ{

	public static final String NAMESPACE = "http://jabber.org/protocol/muc#user";
	
	/**
	 * A CopyOnWriteArrayList, so its iterators work on a snapshot, never see later adds and do not
	 * throw while the list changes. The synchronized blocks lock on this same list.
	 */
	private final List items = new CopyOnWriteArrayList(); 

	public GroupMembers() {
		super();
	}

	public void addItem(GroupMembers.Item item) {
		synchronized (items) {
			items.add(item);
		}
	}

	/**
	 * A null collection is ignored. Every element must be an Item, or the cast throws
	 * ClassCastException after the earlier elements have already been added.
	 */
	public void addItems(Collection pItems) {
		if(pItems != null){
			for (final Iterator it = pItems.iterator(); it.hasNext();) {
				final GroupMembers.Item listItem = (GroupMembers.Item)it.next();
				addItem(listItem);
			}
		}
	}

	public Iterator getItems() {
		synchronized (items) {
			// Removing through the returned iterator is not allowed.
			return Collections.unmodifiableList(items).iterator();
		}
	}
	
	/**
	 * group members
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<x xmlns=\"").append(NAMESPACE).append("\"");
		buf.append(">");
		synchronized (items) {
			for (final Iterator it = items.iterator(); it.hasNext();) {
				final GroupMembers.Item item = (GroupMembers.Item)it.next();
				buf.append(item.toXML());
			}
		}
		buf.append("</x>");
		return buf.toString();
	}
	

	public static class Item{
		private String entityID;
		private String nick;
		private String affiliation;
		
		public Item(String entityID) {
			super();
			this.entityID = entityID;
		}

		public String getEntityID() {
			return entityID;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getAffiliation() {
			return affiliation;
		}

		public void setAffiliation(String affiliation) {
			this.affiliation = affiliation;
		}


		public String toXML(){
			final StringBuilder sb = new StringBuilder();			
			sb.append("<item");						
			// jid is written on every item, while nickname and affiliation appear only when set.
			sb.append(" jid=\"").append(StringUtils.escapeForXML(entityID)).append("\"");
			if(nick != null){				
				sb.append(" nickname=\"").append(StringUtils.escapeForXML(nick)).append("\"");				
			}
			if(affiliation != null){
				sb.append(" affiliation=\"").append(StringUtils.escapeForXML(affiliation)).append("\"");
			}
			sb.append("/>");
			return sb.toString();
		}
	}
}
