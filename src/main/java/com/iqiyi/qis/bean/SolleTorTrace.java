/*
 * A Serializable record of one trace toward a destination: an address string, a name, the ordered
 * hops as NetTraceHop objects, and two int codes named proto and tec. It has only accessors and a
 * debugging string.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SolleTorTrace implements Serializable {
    private String dip;
    private String dname;
    private ArrayList<NetTraceHop> hoplist;
    private int proto;
    private int tec;

    /**
     * Getters and Setters
     */


    public String getDip() {
        return dip;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public ArrayList<NetTraceHop> getHoplist() {
        return hoplist;
    }

    public void setHoplist(ArrayList<NetTraceHop> hoplist) {
        this.hoplist = hoplist;
    }

    public int getProto() {
        return proto;
    }

    public void setProto(int proto) {
        this.proto = proto;
    }

    public int getTec() {
        return tec;
    }

    public void setTec(int tec) {
        this.tec = tec;
    }

    @Override
    public String toString() {
        return "SolleTorTrace{" +
                "dip='" + dip + '\'' +
                ", dname='" + dname + '\'' +
                ", hoplist='" + hoplist + '\'' +
                ", proto=" + proto +
                ", tec=" + tec +
                '}';
    }
}
