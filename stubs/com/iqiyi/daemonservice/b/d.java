package com.iqiyi.daemonservice.b;

/**
 * Stand-in for the keep-alive daemon library (obfuscated, not in the tree): one process to keep
 * alive, with the service and the receiver that run in it.
 */
public class d {
    public d(String processName, String serviceName, String receiverName) {
    }
}
