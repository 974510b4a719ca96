/*
 * Holds one login record or online device for display, and carries it between screens through a
 * Parcel. A Parcel is read by position, so writeToParcel and the Parcel constructor must keep the
 * same field order and types. A new field has to go into both at the same place. getAddress builds
 * the location text from four of the fields.
 */
package com.iqiyi.qis.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One login record or online device. Parcelable, as it is passed to the login detail screen.
 */
public class DeviceInfo implements Parcelable {
    private String name;
    private String ip;
    private int agentType;
    private String province;
    private String city;
    private String country;
    private String isp;
    private long time;
    private String id;
    private int source;
    private int status;

    public DeviceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; one mismatch shifts every field
     * after it.
     */
    protected DeviceInfo(Parcel in) {
        name = in.readString();
        ip = in.readString();
        agentType = in.readInt();
        province = in.readString();
        city = in.readString();
        country = in.readString();
        isp = in.readString();
        // Must stay readLong to match writeLong; reading an int here would desync id, source and
        // status.
        time = in.readLong();
        id = in.readString();
        source = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ip);
        dest.writeInt(agentType);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(isp);
        dest.writeLong(time);
        dest.writeString(id);
        dest.writeInt(source);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no special content flags are needed.
        return 0;
    }

    /**
     * Required by Parcelable. It rebuilds objects from a parcel and makes typed arrays when lists
     * of them are unparcelled.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Country, province, city and isp, the empty ones left out, separated by spaces.
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        // The order is fixed, from largest area to isp; TextUtils.isEmpty skips both null and ""
        // parts.
        for (String s : new String[]{country, province, city, isp}) {
            if (!TextUtils.isEmpty(s)) {
                // A space goes only between present parts: country "China", empty province, city
                // "Beijing" and null isp give "China Beijing".
                if (sb.length() > 0) sb.append(' ');
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
