package com.iqiyi.hcim.manager;

/**
 * Appends one pingback entry, followed by a comma, to the current pingback file.
 */
class LogPostTask implements Runnable {
    private final IMPingBackManager manager;
    private final String log;

    LogPostTask(IMPingBackManager manager, String log) {
        this.manager = manager;
        this.log = log;
    }

    @Override
    public void run() {
        manager.storeMessage(log + ",");
    }
}
