/*
 * Serializable record of name resolution for one domain: a status number, the domain name, the IP
 * addresses it resolved to, the local DNS servers, and a single further DNS value.
 * SolleTorDomainsItem pairs it with that domain's ping and trace results.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

public class SolleTorDomainDetail implements Serializable{

    private int dec;
    private String dname;
    private String[] ip;
    private String[] ldns;
    private String rdns;

    public int getDec() {
        return dec;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    /**
     * Returns the stored array itself and the setter keeps the caller's array, so a change made
     * through either reference shows up here.
     */
    public String[] getIp() {
        return ip;
    }

    public void setIp(String[] ip) {
        this.ip = ip;
    }

    public String[] getLdns() {
        return ldns;
    }

    public void setLdns(String[] ldns) {
        this.ldns = ldns;
    }

    public String getRdns() {
        return rdns;
    }

    public void setRdns(String rdns) {
        this.rdns = rdns;
    }

    @Override
    public String toString() {
        return "SolleTorDomainDetail{" +
                "dec=" + dec +
                ", dname='" + dname + '\'' +
                ", ip='" + ip + '\'' +
                ", ldns='" + ldns + '\'' +
                ", rdns='" + rdns + '\'' +
                '}';
    }
}
