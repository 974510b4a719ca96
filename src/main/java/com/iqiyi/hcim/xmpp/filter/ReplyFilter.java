/*
 * Packet filter that treats a packet as a reply when it is of a given class and carries a given
 * packet ID, with both checks joined by an AndFilter. The first constructor takes both from a sent
 * packet, so the reply must be the same class as the request. The second lets the caller name the
 * ID and class directly.
 */
package com.iqiyi.hcim.xmpp.filter;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;

public class ReplyFilter implements PacketFilter {
	private final String packetId;
	private final PacketFilter iqAndIdFilter;

	public ReplyFilter(Packet packet) {
		this.packetId = packet.getPacketID();
		
		PacketTypeFilter typeFilter = new PacketTypeFilter(packet.getClass());
		PacketIDFilter packetIDFilter = new PacketIDFilter(packetId);
		iqAndIdFilter = new AndFilter(typeFilter, packetIDFilter);
	}

	public ReplyFilter(String packetId,Class clazz){
		this.packetId = packetId;
		PacketTypeFilter typeFilter = new PacketTypeFilter(clazz);
		PacketIDFilter packetIDFilter = new PacketIDFilter(packetId);
		iqAndIdFilter = new AndFilter(typeFilter, packetIDFilter);
	}

	@Override
	public boolean accept(Packet packet) {
		return iqAndIdFilter.accept(packet);
	}
}
