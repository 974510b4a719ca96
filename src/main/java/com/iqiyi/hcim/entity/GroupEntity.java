/*
 * Models a chat group: id, name, type, icon, creator, member uids and a uid-to-avatar-url map,
 * plus two flags kept as 1 or 0. getAllPeople joins the creator, when set, with the members, and
 * both the group size and the self-membership check build on it. Identity is the group id alone,
 * so equals and hashCode ignore every other field.
 */
package com.iqiyi.hcim.entity;

import android.content.Context;

import com.iqiyi.hcim.utils.HCPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupEntity {

	private long mGroupId;
	private String mGroupName = "";
	private int mGroupType;
	private String mGroupIcon;
	private int mGroupIsInRoster;
	private int mGroupIsIgnore;
	
	private long mCreatorUid;
	private List mMemList;
	private Map mAvatarMap;
	
	public GroupEntity() {
		super();
		mMemList = new ArrayList();
		mAvatarMap = new HashMap();
	}
	
	/**
	 * Copies the given members and avatars into the fresh collections made by this(), so later
	 * changes to the caller's list or map do not reach the entity; null inputs leave them empty.
	 */
	private GroupEntity(long groupId, long creatorId, List memberlist, Map avatarMap) {
		this();
		mGroupId = groupId;
		mCreatorUid = creatorId;

		if (memberlist != null) {
			mMemList.clear();
			mMemList.addAll(memberlist);
		}
		if (avatarMap != null) {
			mAvatarMap.putAll(avatarMap);
		}
	}

	public static GroupEntity createEntity(long groupId, String groupName, int groupType, boolean isIngroup, long creatorId, List memberlist, Map avatarMap) {
		GroupEntity entity = new GroupEntity(groupId, creatorId, memberlist, avatarMap);
		entity.setGroupName(groupName);
		entity.setGroupType(groupType);
		return entity;
	}

	public long getCreatorUid() {
		return mCreatorUid;
	}

	public void setCreatorUid(long mCreatorUid) {
		this.mCreatorUid = mCreatorUid;
	}

	public void addAvatar(long uid, String url) {
		mAvatarMap.put(uid, url);
	}

	public String getAvatar(long uid){
		// The long is boxed to a Long key, so this only finds entries stored under Long keys, as
		// addAvatar does; a miss returns null.
		return (String) mAvatarMap.get(uid);
	}
	
	public List getListMember() {
		return mMemList;
	}

	public void setListMember(List mMemList) {
		// Unlike the constructor, this keeps the caller's list itself rather than a copy.
		this.mMemList = mMemList;
	}

	// 以下两个方法用于增加或减少群成员
	public void addMember(long uid) {
		// Boxes the uid to Long and does not check for duplicates.
		this.mMemList.add(uid);
	}

	public void removeMember(long... uids) {
		for (long uid : uids) {
			// Each uid is boxed to Long, which selects remove(Object): only the first equal entry
			// goes, and a uid not in the list is ignored.
			this.mMemList.remove(uid);
		}
	}
	// end

	public List getMembers() {
		return mMemList;
	}
	
	public int getGroupSize(){
		// The creator is counted even when also listed as a member: creator 5 with members [5, 7]
		// gives 3.
		List list = getAllPeople();
		return list.size();
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public int getGroupType() {
		return mGroupType;
	}

	public void setGroupType(int mGroupType) {
		this.mGroupType = mGroupType;
	}

	
    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

	public boolean hasCreator(){
		return mCreatorUid != 0;
	}

    public boolean isGroupInRoster() {
        return mGroupIsInRoster == 1;
    }

    public void setIsGroupInRoster(boolean groupIsInRoster) {
        mGroupIsInRoster = groupIsInRoster ? 1 : 0;
    }

   

    public boolean isGroupIgnore() {
        return mGroupIsIgnore == 1;
    }

    public void setIsGroupIgnore(boolean groupIsIgnore) {
        mGroupIsIgnore = groupIsIgnore ? 1 : 0;
    }

    public List getAllPeople(){
    	List list = new ArrayList();
		if (hasCreator()) {
			list.add(mCreatorUid);
		}
		list.addAll(mMemList);
		return list;
    }

	public String getMembersArray() {
		StringBuilder sb = new StringBuilder();
		// Each element is cast to Long, so a list holding another type throws ClassCastException.
		// Members [3, 8] build "3;8;" and the trailing ";" is cut to give "3;8".
		for(Long uid : (List<Long>) mMemList){
			sb.append(uid).append(";");
		}
		// The empty check keeps substring from getting an end index of -1 when nothing was
		// appended.
		return mMemList.isEmpty() ? "" :  sb.substring(0, sb.length() - 1);
	}

	public boolean IsGroupIncludeMe(Context c) {
		return getAllPeople().contains(HCPrefUtils.getUid(c));
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof GroupEntity){
			GroupEntity entity = (GroupEntity) o;
			return mGroupId == entity.getGroupId();
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Long.valueOf(mGroupId).hashCode();
		return result;
	}

    public String getGroupIcon() {
        return mGroupIcon;
    }

    public void setGroupIcon(String mGroupIcon) {
        this.mGroupIcon = mGroupIcon;
    }
	
}
