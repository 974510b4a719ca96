/*
 * An account record that Android components can pass to each other as a Parcelable. It holds a
 * numeric uid, account and profile strings, token and cookie strings, binding fields and a gesture
 * string. Every String field starts empty rather than null. updateUserBody refreshes the profile
 * fields from another instance and keeps the rest. The Parcel constructor and writeToParcel share
 * one field order, and CREATOR connects them for the framework.
 */
package com.iqiyi.qis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private long uid;
    /**
     * Strings start empty, so a new instance can be read or concatenated before any setter runs.
     * Setters and Parcel reads can still store null.
     */
    private String account = "";
    private String token = "";
    private String authCookie = "";
    private String nickName = "";
    private String icon = "";
    private String phoneNum = "";
    private String mail = "";
    private int bindType;
    private int passScore;
    /**
     * true:已开通
     */
    private boolean active;
    /**
     * 绑定信息
     */
    private String totpSecret = "";
    /**
     * 手势信息
     */
    private String gesture = "";
    /**
     * 最近绑定时间
     */
    private long lastBindTime;

    public UserInfo() {
    }

    /**
     * Reads the fourteen fields in the order writeToParcel writes them: uid, the seven strings
     * from account to mail, bindType, passScore, the active byte, totpSecret, gesture, then
     * lastBindTime. Reordering one side without the other shifts every later value.
     */
    protected UserInfo(Parcel in) {
        uid = in.readLong();
        account = in.readString();
        token = in.readString();
        authCookie = in.readString();
        nickName = in.readString();
        icon = in.readString();
        phoneNum = in.readString();
        mail = in.readString();
        bindType = in.readInt();
        passScore = in.readInt();
        // active travels as one byte, and any nonzero byte reads back as true.
        active = in.readByte() != 0;
        totpSecret = in.readString();
        gesture = in.readString();
        lastBindTime = in.readLong();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to allocate typed arrays
     * whose slots start null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", authCookie='" + authCookie + '\'' +
                ", nickName='" + nickName + '\'' +
                ", icon='" + icon + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", mail='" + mail + '\'' +
                ", bindType=" + bindType +
                ", passScore=" + passScore +
                ", active=" + active +
                ", totpSecret='" + totpSecret + '\'' +
                ", gesture='" + gesture + '\'' +
                ", lastBindTime='" + lastBindTime + '\'' +
                '}';
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTotpSecret() {
        return totpSecret;
    }

    public void setTotpSecret(String totpSecret) {
        this.totpSecret = totpSecret;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public long getLastBindTime() {
        return lastBindTime;
    }

    public void setLastBindTime(long lastBindTime) {
        this.lastBindTime = lastBindTime;
    }

    /**
     * 更新用户信息
     */
    public void updateUserBody(UserInfo info) {
        // Copies uid, account, nickName, phoneNum, icon, passScore, active and mail from info.
        // token, authCookie, bindType, totpSecret, gesture and lastBindTime keep their current
        // values. The strings are copied by reference, and a null info throws NullPointerException
        // on the first read.
        uid = info.uid;
        account = info.account;
        nickName = info.nickName;
        phoneNum = info.phoneNum;
        icon = info.icon;
        passScore = info.passScore;
        active = info.active;
        mail = info.mail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(authCookie);
        dest.writeString(nickName);
        dest.writeString(icon);
        dest.writeString(phoneNum);
        dest.writeString(mail);
        dest.writeInt(bindType);
        dest.writeInt(passScore);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(totpSecret);
        dest.writeString(gesture);
        dest.writeLong(lastBindTime);
    }
}
