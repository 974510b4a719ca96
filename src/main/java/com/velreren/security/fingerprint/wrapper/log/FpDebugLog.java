/*
 * Writes debug-level messages to android.util.Log, under the tag FpDebugLog unless a tag is given.
 */
package com.velreren.security.fingerprint.wrapper.log;

import android.util.Log;

/**
 * Debug log of the device-fingerprint code.
 */
public final class FpDebugLog {
    private static final String TAG = "FpDebugLog";

    private FpDebugLog() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" before logging.
        Log.d(tag, String.valueOf(msg));
    }
}
