/*
 * Holds one hop of a route trace: a hop index, a remote address string and a round-trip time. They
 * are set through the three-argument constructor or one at a time by setters, and SolleTorTrace
 * keeps a list of these.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

public class NetTraceHop implements Serializable {
    private int hop;
    private String rip;
    private int rtt;

    /**
     * Getter and Setter
     */

    public int getHop() {
        return hop;
    }

    public void setHop(int hop) {
        this.hop = hop;
    }

    public String getRip() {
        return rip;
    }

    public void setRip(String rip) {
        this.rip = rip;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public NetTraceHop(){}

    public NetTraceHop(int hop, String rip, int rtt){
        this.hop = hop;
        this.rip = rip;
        this.rtt = rtt;
    }
}
