package com.iqiyi.daemonservice.b;

/**
 * Stand-in for the keep-alive daemon library (obfuscated, not in the tree): the persistent process
 * (the message service) and the assistant that restarts it.
 */
public class b_2 {
    final d persistent;
    final d assistant;

    public b_2(d persistent, d assistant) {
        this.persistent = persistent;
        this.assistant = assistant;
    }
}
