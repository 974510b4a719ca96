package com.iqiyi.daemonservice.b;

/**
 * Stand-in for the keep-alive daemon library (obfuscated, not in the tree): the persistent process
 * (the message service) and the assistant that restarts it.
 */
public class b_2 {
    public b_2(d persistent, d assistant) {
    }
}
