/*
 * A notification record that Android components can pass to each other as a Parcelable. The data
 * fields (two ids, the titles, a time, two int type codes and a detail string) come from the
 * constructors or setters. The three boolean flags start false and change only through their
 * setters. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * because a Parcel has no field names. CREATOR connects the two for the framework.
 */
package com.iqiyi.qis.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息实体
 */
public class NoticInfo implements Parcelable {
    /**
     * 消息Id
     */
    private String id;
    private long uid;
    /**
     * 通知标题
     */
    private String title;
    /**
     * 通知子标题
     */
    private String subTitle;
    private long time;

    private int pushType;
    private int noticType;
    private String detail;

    /**
     * Of the three flags, only isRead and isSelected are written to a Parcel. isDelete is not
     * written, so a copy rebuilt from a Parcel always has isDelete false.
     */
    private boolean isRead = false; //是否已读
    private boolean isSelected = false;// 是否被选中
    private boolean isDelete = false;//是否执行删除操作

    public NoticInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: uid, id, title, subTitle, time,
     * pushType, noticType, detail, then the two flag bytes. A new field must go in at the same
     * position in both methods, or every later value is read from the wrong slot.
     */
    protected NoticInfo(Parcel in) {
        uid = in.readLong();
        id = in.readString();
        title = in.readString();
        subTitle = in.readString();
        time = in.readLong();
        pushType = in.readInt();
        noticType = in.readInt();
        detail = in.readString();
        // Each flag travels as one byte, and any nonzero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        isRead = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    /**
     * Sets only title, subTitle and time. id and detail stay null, and uid and the two type codes
     * stay zero.
     */
    public NoticInfo(String title, String subTitle, long time) {
        this.title = title;
        this.subTitle = subTitle;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getNoticType() {
        return noticType;
    }

    public void setNoticType(int noticType) {
        this.noticType = noticType;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeLong(time);
        dest.writeInt(pushType);
        dest.writeInt(noticType);
        dest.writeString(detail);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * The framework calls createFromParcel to rebuild one instance through the protected Parcel
     * constructor. It calls newArray to allocate a typed array of the requested size whose slots
     * start null.
     */
    public static final Creator<NoticInfo> CREATOR = new Creator<NoticInfo>() {
        @Override
        public NoticInfo createFromParcel(Parcel in) {
            return new NoticInfo(in);
        }

        @Override
        public NoticInfo[] newArray(int size) {
            return new NoticInfo[size];
        }
    };
}
