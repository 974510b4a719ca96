package com.iqiyi.hcim.manager;

import android.util.Log;

import java.util.Date;

import org.jivesoftware.smack.util.WriterListener;

/**
 * Logs the raw data written to the server, stamped with the debugger's time format.
 */
class DebuggerWriterListener implements WriterListener {
    private final Debugger debugger;

    DebuggerWriterListener(Debugger debugger) {
        this.debugger = debugger;
    }

    @Override
    public void write(String str) {
        Log.d(debugger.tag, debugger.dateFormatter.format(new Date()) + " SENT: " + str);
    }
}
