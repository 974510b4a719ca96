package com.iqiyi.hcim.core.im;

/**
 * Checks the connection once, now: the heartbeat acts on the connection state (ping, ping both
 * channels, or sign in again).
 */
class ConnStateCheckTask extends PingTask {
    ConnStateCheckTask(HCPing ping) {
        super(ping);
    }
}
