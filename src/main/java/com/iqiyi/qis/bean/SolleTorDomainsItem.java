/*
 * Groups the results of one domain check into a single Serializable object: how it resolved, the
 * ping figures and the trace. Any of the three may be left null, and each is set on its own.
 */
package com.iqiyi.qis.bean;

import java.io.Serializable;

/**
 * Groups the domain, ping and trace results for one domain. Serialization succeeds only if
 * SolleTorTrace is also Serializable.
 */
public class SolleTorDomainsItem implements Serializable {
    private SolleTorDomainDetail domain;
    private SolleTorPing ping;
    private SolleTorTrace trace;

    public SolleTorDomainDetail getDomain() {
        return domain;
    }

    public void setDomain(SolleTorDomainDetail domain) {
        this.domain = domain;
    }

    public SolleTorPing getPing() {
        return ping;
    }

    public void setPing(SolleTorPing ping) {
        this.ping = ping;
    }

    public SolleTorTrace getTrace() {
        return trace;
    }

    public void setTrace(SolleTorTrace trace) {
        this.trace = trace;
    }

    /**
     * String joining prints "null" for a missing part. For ping it prints the default Object form,
     * with class name and hash, because SolleTorPing has no toString.
     */
    @Override
    public String toString() {
        return "SolleTorDomainsItem{" +
                "domain=" + domain +
                ", ping=" + ping +
                ", trace=" + trace +
                '}';
    }
}
