/*
 * IQ packet describing a group to restore: an <x> element in the recover namespace holding the
 * room id, subject and member list, each part written only when set. Members are added through
 * addMember and written as <member> entries with jid and affiliation attributes.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class RecoverGroupIQ extends IQ {

    public static final String ELEMENT_NAME = "x";
    public static final String NAMESPACE = "http://jabber.org/protocol/recover";
    
    private long mGroupId;
    private String mSubject;
    private List mMembers;
    
    public long getGroupId() {
		return mGroupId;
	}

	public void setGroupId(long groupId) {
		this.mGroupId = groupId;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		this.mSubject = subject;
	}

	public void addMember(RecoverGroupIQ.Member member){
    	if(mMembers == null){
    		mMembers = new ArrayList();
     	}
    	this.mMembers.add(member);
    }
    
	@Override
	public String getChildElementXML() {
		
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(ELEMENT_NAME).append(" ");
        buf.append("xmlns=\"").append(NAMESPACE).append("\"");
        buf.append(">");
        
        // A group id of 0 counts as unset, and <roomid> is then left out.
        if(mGroupId != 0){
        	buf.append("<roomid>").append(mGroupId).append("</roomid>");
            
        }
        if(mSubject != null){
        	buf.append("<subject>").append(StringUtils.escapeForXML(mSubject)).append("</subject>");
            
        }
        if(mMembers != null){
        	buf.append("<members>");
        	synchronized (mMembers) {
        		for(RecoverGroupIQ.Member m : (List<RecoverGroupIQ.Member>)mMembers){
        			buf.append(m.toXML());
        		}
			}
        	buf.append("</members>");
        }
		return buf.append("</").append(ELEMENT_NAME).append(">").toString();
	}


	public static class Member {
    	
    	/**
    	 * Affiliation values for the group owner and for ordinary members.
    	 */
    	public static final String OMNER = "owner";
    	public static final String MEMBER = "member";
    	
    	String jid;
    	String affiliation;
    	String nickname;
    	
    	public Member(String jid , String affiliation ,String nickname){
    		this.jid = jid;
    		this.affiliation = affiliation;
    		this.nickname = nickname;
    	}
    	
    	public String getJid() {
			return jid;
		}

		public String getAffiliation() {
			return affiliation;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		/**
		 * Writes jid and affiliation, each escaped and only when non-null, as a self-closing
		 * <member>.
		 */
		public String toXML(){
    		StringBuilder buf = new StringBuilder();
    		buf.append("<member");
    		if(jid != null){
    			buf.append(" jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
    		}
    		if(affiliation != null){
    			buf.append(" affiliation=\"").append(StringUtils.escapeForXML(affiliation)).append("\"");
    		}
    		return buf.append("/>").toString();
    	}
    
    }

}
