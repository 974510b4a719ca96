/*
 * A Runnable that calls IMPingBackManager.checkLogFile on whatever thread runs it.
 */
package com.iqiyi.hcim.manager;

/**
 * Uploads the oldest complete pingback file.
 */
class LogCheckTask implements Runnable {
    private final IMPingBackManager manager;

    LogCheckTask(IMPingBackManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.checkLogFile();
    }
}
