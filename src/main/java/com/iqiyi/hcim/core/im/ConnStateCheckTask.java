package com.iqiyi.hcim.core.im;

/**
 * Checks the connection once, now: the heartbeat acts on the connection state (ping, ping both
 * channels, or sign in again).
 */
class ConnStateCheckTask implements Runnable {
    private final HCPing ping;

    ConnStateCheckTask(HCPing ping) {
        this.ping = ping;
    }

    @Override
    public void run() {
        ping.sendHeartbeat(HCSDK.getInstance().getSDKContext());
    }
}
