/*
 * Sends one packet on an XMPP connection and waits up to five seconds for a single matching reply.
 * Each method registers a PacketCollector before sending, so a reply that arrives at once is not
 * missed. The collector is cancelled on both the normal and the exception path so that it stops
 * collecting. The variants differ only in what counts as the reply: same class and packet ID, any
 * Presence, or a filter the caller gives. A timeout or any exception gives null.
 */
package com.iqiyi.hcim.xmpp;

import com.iqiyi.hcim.xmpp.filter.ReplyFilter;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class XMPPPacketSender {

    /**
     * 5 seconds, passed to nextResult as 5000 milliseconds.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(5L);

    public static Packet sendPresence(XMPPConnection xmppConnection, Presence presense){
    	Packet resultPacket = null;
    	PacketCollector collector = xmppConnection.createPacketCollector(new ReplyFilter(presense));
        try {
        	xmppConnection.sendPacket(presense);
        	resultPacket = collector.nextResult(TIMEOUT);
        	collector.cancel();
        }catch (Exception e) {
        	collector.cancel();
        	e.printStackTrace();
        	resultPacket = null;
		}
    	
		return resultPacket;
    }
    
    public static Packet sendPresenceWithType(XMPPConnection xmppConnection, Presence presense){
    	Packet resultPacket = null;
    	// Matches any incoming Presence, not only one answering this packet, so the first presence
    	// within the timeout is returned.
    	PacketCollector collector = xmppConnection.createPacketCollector(new PacketTypeFilter(Presence.class));
        try {
        	xmppConnection.sendPacket(presense);
        	resultPacket = collector.nextResult(TIMEOUT);
        	collector.cancel();
        }catch (Exception e) {
        	collector.cancel();
        	e.printStackTrace();
        	resultPacket = null;
		}
    	
		return resultPacket;
    }
    
	public static Packet sendPacket(XMPPConnection xmppConnection, Packet packet){
		Packet resultPacket = null;
		PacketCollector collector = xmppConnection.createPacketCollector(new ReplyFilter(packet));
		try {
			xmppConnection.sendPacket(packet);
			resultPacket = collector.nextResult(TIMEOUT);
			collector.cancel();
		}catch (Exception e) {
			collector.cancel();
			e.printStackTrace();
			resultPacket = null;
		}
		
		return resultPacket;
	}
	
	/**
	 * The caller's filter alone decides which incoming packet counts as the reply.
	 */
	public static Packet sendPacket(XMPPConnection xmppConnection, Packet packet, PacketFilter filter){
		Packet resultPacket = null;
		PacketCollector collector = xmppConnection.createPacketCollector(filter);
		try {
			xmppConnection.sendPacket(packet);
			resultPacket = collector.nextResult(TIMEOUT);
			collector.cancel();
		}catch (Exception e) {
			collector.cancel();
			e.printStackTrace();
			resultPacket = null;
		}
		
		return resultPacket;
	}
}
