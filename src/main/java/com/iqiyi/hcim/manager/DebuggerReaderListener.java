package com.iqiyi.hcim.manager;

import android.util.Log;

import java.util.Date;

import org.jivesoftware.smack.util.ReaderListener;

/**
 * Logs the raw data read from the server, stamped with the debugger's time format.
 */
class DebuggerReaderListener implements ReaderListener {
    private final Debugger debugger;

    DebuggerReaderListener(Debugger debugger) {
        this.debugger = debugger;
    }

    @Override
    public void read(String str) {
        Log.d(debugger.tag, debugger.dateFormatter.format(new Date()) + " RCV: " + str);
    }
}
