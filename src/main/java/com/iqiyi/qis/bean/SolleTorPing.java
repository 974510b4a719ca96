/*
 * Serializable ping result for one domain: the destination name and IP, a flag for an outside
 * address, lost packet count and rate, minimum, maximum and average round-trip times, and the
 * request count. All are ints or strings that stay 0 or null until set. It has no toString, so
 * SolleTorDomainsItem's string shows only its class name and hash.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

public class SolleTorPing implements Serializable{

    /**
     * Round-trip times are ints, so any fractional measurement has to be rounded before it is
     * stored.
     */
    private int avgRtt;
    private String dst;
    private String dstIp;
    private int isExt;
    private int lostCnt;
    private int lostRate;
    private int maxRtt;
    private int minRtt;
    private int reqCnt;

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
}
