/*
 * Serializable record of one ping test to a destination domain and IP: loss counts and rate,
 * minimum, maximum and average round-trip times, and the request count. It also stores the outside
 * IP, carrier and region for that check. The values are filled only through the setters, since the
 * class has just the default constructor.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so any field change breaks reading copies
 * serialized before it. The ping fields mirror SolleTorPing, with the ext* fields added.
 */
public class NetDiagXPing implements Serializable {

    private String dst;         // 目标域名
    private String dstIp;       // 目标IP
    /**
     * Per the field note, this holds 1 or 0 as a flag, and it is kept as an int rather than a
     * boolean.
     */
    private int isExt;          // 是否是外网Ip 1 or 0
    private int lostCnt;        // 丢包个数
    /**
     * An int, so any rate computed elsewhere is stored as a whole number.
     */
    private int lostRate;       // 丢包率
    private int maxRtt;
    private int minRtt;
    private int avgRtt;
    private int reqCnt;

    /**
     * These three describe the device's outside address, separately from the target that dst and
     * dstIp name.
     */
    private String extIp; // 外网IP地址
    private String extIsp; // 运营商
    private String extPrvn; // 归属地

    public String getExtIp() {
        return extIp;
    }

    public void setExtIp(String extIp) {
        this.extIp = extIp;
    }

    public String getExtIsp() {
        return extIsp;
    }

    public void setExtIsp(String extIsp) {
        this.extIsp = extIsp;
    }

    public String getExtPrvn() {
        return extPrvn;
    }

    public void setExtPrvn(String extPrvn) {
        this.extPrvn = extPrvn;
    }

    public int getAvgRtt() {
        return avgRtt;
    }

    public void setAvgRtt(int avgRtt) {
        this.avgRtt = avgRtt;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getDstIp() {
        return dstIp;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public int getIsExt() {
        return isExt;
    }

    public void setIsExt(int isExt) {
        this.isExt = isExt;
    }

    public int getLostCnt() {
        return lostCnt;
    }

    public void setLostCnt(int lostCnt) {
        this.lostCnt = lostCnt;
    }

    public int getLostRate() {
        return lostRate;
    }

    public void setLostRate(int lostRate) {
        this.lostRate = lostRate;
    }

    public int getMaxRtt() {
        return maxRtt;
    }

    public void setMaxRtt(int maxRtt) {
        this.maxRtt = maxRtt;
    }

    public int getMinRtt() {
        return minRtt;
    }

    public void setMinRtt(int minRtt) {
        this.minRtt = minRtt;
    }

    public int getReqCnt() {
        return reqCnt;
    }

    public void setReqCnt(int reqCnt) {
        this.reqCnt = reqCnt;
    }

    /**
     * Built only from the nine ping fields, listed in alphabetical order.
     */
    @Override
    public String toString() {
        return "NetDiagPing{" +
                "avgRtt=" + avgRtt +
                ", dst='" + dst + '\'' +
                ", dstIp='" + dstIp + '\'' +
                ", isExt=" + isExt +
                ", lostCnt=" + lostCnt +
                ", lostRate=" + lostRate +
                ", maxRtt=" + maxRtt +
                ", minRtt=" + minRtt +
                ", reqCnt=" + reqCnt +
                '}';
    }
}
