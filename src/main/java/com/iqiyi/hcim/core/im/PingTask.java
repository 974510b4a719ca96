package com.iqiyi.hcim.core.im;

/**
 * One run of the periodic heartbeat, with the SDK's context.
 */
class PingTask implements Runnable {
    private final HCPing ping;

    PingTask(HCPing ping) {
        this.ping = ping;
    }

    @Override
    public void run() {
        ping.sendHeartbeat(HCSDK.getInstance().getSDKContext());
    }
}
