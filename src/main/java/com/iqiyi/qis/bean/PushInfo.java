/*
 * Carries one push notice between components through a Parcel. The Parcel constructor and
 * writeToParcel must agree on order and types: uid, id, noticType, pushType, title, msg, icon,
 * creatTime. noticType and icon have setters and no getters here, yet they are still written to
 * the parcel, so they survive the trip.
 */
package com.iqiyi.qis.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notice (one-key confirm, unread notice, bound elsewhere). Parcelable, as it travels in
 * broadcasts and intents.
 */
public class PushInfo implements Parcelable {
    private long uid;
    private long id;
    private int noticType;
    private int pushType;
    private String title;
    private String msg;
    private String icon;
    private long creatTime;

    /**
     * Leaves the numbers at 0 and the strings null until the setters run; null strings round-trip
     * through the parcel as null.
     */
    public PushInfo() {
    }

    /**
     * Reads positionally in writeToParcel's order; reordering either side corrupts every later
     * field.
     */
    protected PushInfo(Parcel in) {
        uid = in.readLong();
        id = in.readLong();
        noticType = in.readInt();
        pushType = in.readInt();
        title = in.readString();
        msg = in.readString();
        icon = in.readString();
        creatTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When adding a field, add it here and in the Parcel constructor at the same position,
        // keeping longs as writeLong/readLong.
        dest.writeLong(uid);
        dest.writeLong(id);
        dest.writeInt(noticType);
        dest.writeInt(pushType);
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(icon);
        dest.writeLong(creatTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }

    /**
     * Required by Parcelable, for rebuilding from a parcel and for typed arrays.
     */
    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoticType(int noticType) {
        this.noticType = noticType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
