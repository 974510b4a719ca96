/*
 * Serializable record of one download speed test: the local IP, file size, time taken, redirect
 * address, first and last response codes, the size of the last update, the speed and the URL. It
 * is filled either through the all-fields constructor or through the setters, and toString lists
 * every field for logging.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java works one out from the class's shape, and any change to
 * the fields changes it.
 */
public class NetDiagSpeed implements Serializable {

    private String dip;     // 本地ip地址
    private long dsize;     // 下载文件大小
    private double dtime;   // 下载耗时
    /**
     * A null or empty value means the request was not redirected; otherwise it holds the address
     * that the first request led to.
     */
    private String f302url;   // f302地址，为空则为未跳转
    private int fhcode;     // 第一次请求返回code
    private int lhcode;     // 最后一次请求返回code
    private long lqec;      // 最后一次请求已更新大小
    private long speed;     // 下载速度
    private String url;     // 下载地址

    public NetDiagSpeed() {
    }

    /**
     * The parameters come in the same order as the fields are declared, and that order is
     * alphabetical. Two neighbouring longs (dsize and lqec are not next to each other, but speed
     * and lqec are near) or two ints swapped by mistake would still compile, so the argument order
     * needs checking.
     */
    public NetDiagSpeed(String dip, long dsize, double dtime, String f302url, int fhcode, int lhcode, long lqec, long speed, String url) {
        this.dip = dip;
        this.dsize = dsize;
        this.dtime = dtime;
        this.f302url = f302url;
        this.fhcode = fhcode;
        this.lhcode = lhcode;
        this.lqec = lqec;
        this.speed = speed;
        this.url = url;
    }

    public String getDip() {
        return dip;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public String getF302url() {
        return f302url;
    }

    public void setF302url(String f302url) {
        this.f302url = f302url;
    }

    public long getDsize() {
        return dsize;
    }

    public void setDsize(long dsize) {
        this.dsize = dsize;
    }

    public double getDtime() {
        return dtime;
    }

    public void setDtime(double dtime) {
        this.dtime = dtime;
    }

    public int getFhcode() {
        return fhcode;
    }

    public void setFhcode(int fhcode) {
        this.fhcode = fhcode;
    }

    public int getLhcode() {
        return lhcode;
    }

    public void setLhcode(int lhcode) {
        this.lhcode = lhcode;
    }

    public long getLqec() {
        return lqec;
    }

    public void setLqec(long lqec) {
        this.lqec = lqec;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "NetDiagSpeed{" +
                "dip='" + dip + '\'' +
                ", dsize='" + dsize + '\'' +
                ", dtime='" + dtime + '\'' +
                ", f302url='" + f302url + '\'' +
                ", fhcode='" + fhcode + '\'' +
                ", lhcode='" + lhcode + '\'' +
                ", lqec='" + lqec + '\'' +
                ", speed='" + speed + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
