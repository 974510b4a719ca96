/*
 * Holds the fields of a chat message as a plain mutable object: sender, recipient and group,
 * timestamps, storage state and send state. Every setter returns the same instance so calls can be
 * chained, and MessageEntity builds on it with fields of its own. No setter checks or copies its
 * value, and only the at-list is created on demand.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseMessage {


    /**
     * Values meant for sendStatus; the field starts at 0, which matches none of them until a
     * setter runs.
     */
    public static final int STATUS_UNKNOW = 100;
    public static final int STATUS_SENDING = 101;
    public static final int STATUS_SENT = 102;
    public static final int STATUS_TIMEOUT = 103;
    public static final int STATUS_FAILED = 104;

    /**
     * Values for storeStatus; a new instance starts at 0, the normal state.
     */
    public static final int STORE_STATUS_NORMAL = 0;
    public static final int STORE_STATUS_DELETED = 1;

    protected long storeId;
    protected int storeStatus;
    protected int encryptType;

    protected String messageId;
    protected String groupId;
    protected String body;
    protected String type;
    protected long date;
    protected long queueDate;
    protected String from;
    protected String to;
    /**
     * Raw list of uids; it stays null until getAtList or addAtUid creates it.
     */
    protected List atList;
    protected int sendStatus;
    protected String hint;
    protected boolean isFromCloudStore;


    public BaseMessage(String body) {
        this.body = body;
    }

    public String getHint() {
        return hint;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public boolean isFromGroup() {
        // A message counts as a group message whenever groupId is neither null nor empty, so
        // setting the id to null or "" makes it a direct message.
        return !TextUtils.isEmpty(this.groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getType() {
        return type;
    }

    public BaseMessage setType(String type) {
        this.type = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public String getBody() {
        return body;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public String getTo() {
        return to;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public long getQueueDate() {
        return queueDate;
    }

    public BaseMessage setQueueDate(long queueDate) {
        this.queueDate = queueDate;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public List getAtList() {
        // Created lazily so callers always get a list, even after setAtList(null); the new list is
        // stored, so later adds persist.
        if (atList == null) {
            atList = new ArrayList();
        }
        return atList;
    }

    public BaseMessage setAtList(List atList) {
        // Stores the caller's list itself, so later changes made through either reference are
        // shared.
        this.atList = atList;
        return this;
    }

    public BaseMessage addAtUid(String uid) {
        // Goes through getAtList so the first uid added also creates the list.
        getAtList().add(uid);
        return this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public BaseMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
        return this;
    }
}
