/*
 * Drops duplicate push messages by remembering the last 20 message ids. The ids are kept in
 * persisted user storage as one string joined by a separator. filterMessage reads that string and
 * checks it with filter. Only for an unseen id does it store the list that getNewSaveMessageId
 * rebuilds.
 */
package com.iqiyi.qis.manager;

import android.text.TextUtils;

import com.iqiyi.qis.utils.UserInfoUtils;

public class MessageFilterManager {

	private static final String TAG = "MessageFilterManager";

	private static final String KEY_PUSH_MESSAGE_SPLIT_TAG = "&@&@&@";
	private static final int PUSH_MESSAGE_SIZE = 20;

	private static MessageFilterManager mInstance = new MessageFilterManager();

	private MessageFilterManager() {

	}

	/**
	 * Returns false for an empty stored list or an empty id. Otherwise it splits the list and
	 * compares each entry exactly.
	 */
	private boolean filter(String messageId, String saveMessageIds) {
		if (TextUtils.isEmpty(saveMessageIds)) {
			return false;
		}
		if(TextUtils.isEmpty(messageId)){
			return false;
		}
		String[] messageIds = saveMessageIds.split(KEY_PUSH_MESSAGE_SPLIT_TAG);
		for (int i = 0; i < messageIds.length; i++) {
			if (TextUtils.equals(messageId, messageIds[i])) {
				return true;
			}
		}
		return false;
	}
	
	private String getNewSaveMessageId(String messageId, String saveMessageIds){
		if(TextUtils.isEmpty(messageId)){
			return saveMessageIds;
		}
		String result = null;
		if(TextUtils.isEmpty(saveMessageIds)){
			result = messageId;
		}else{
			String[] messageIds = saveMessageIds.split(KEY_PUSH_MESSAGE_SPLIT_TAG);
			if(messageIds.length<PUSH_MESSAGE_SIZE){
				result = saveMessageIds + KEY_PUSH_MESSAGE_SPLIT_TAG + messageId;
			}else{
				int index = saveMessageIds.indexOf(KEY_PUSH_MESSAGE_SPLIT_TAG);
				saveMessageIds = saveMessageIds.substring(index + KEY_PUSH_MESSAGE_SPLIT_TAG.length());
				result = saveMessageIds + KEY_PUSH_MESSAGE_SPLIT_TAG + messageId;
			}
		}
		return result;
	}

	/**
	 * Returns true when the id was seen before. An empty id returns false and is never recorded.
	 */
	public boolean filterMessage(String messageId) {
		if(TextUtils.isEmpty(messageId)){
			return false;
		}
		String saveMessageIds = UserInfoUtils.getSaveMessageId();
		boolean isExistMsg = filter(messageId, saveMessageIds);
		if(!isExistMsg){
			String newSaveMessageIds = getNewSaveMessageId(messageId, saveMessageIds);
			UserInfoUtils.setSaveMessageId(newSaveMessageIds);
		}
		return isExistMsg;
	}
	
	public static MessageFilterManager getInstance(){
		return mInstance;
	}
}
