/*
 * Holds the settings for an IM connection as plain mutable fields: host, service name, sender id,
 * resource, debug flag, directory, client version and unique id. Every field starts as null or
 * false until a setter runs. Three setters return this so calls can be chained; the rest return
 * nothing.
 */
package com.iqiyi.hcim.core.im;

public class HCConfig {
    private String host;
    private String serviceName;
    private String httpSenderId;
    private String resource;
    private boolean debuggerEnable;
    private String directory;
    private String clientVersion;//current client version
    private String uniqueId;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public void setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Returns this, so it can be chained with setUniqueId and setHttpSenderId.
     */
    public HCConfig setClientVersion(String version) {
        this.clientVersion = version;
        return this;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public HCConfig setUniqueId(String id) {
        this.uniqueId = id;
        return this;
    }

    public String getHttpSenderId() {
        return httpSenderId;
    }

    public HCConfig setHttpSenderId(String httpSenderId) {
        this.httpSenderId = httpSenderId;
        return this;
    }

    /**
     * Names the ways a login can start; nothing in this class reads it.
     */
    public enum LoginType {
        manual,
        auto,
        other
    }
}
