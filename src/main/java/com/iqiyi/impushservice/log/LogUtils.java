/*
 * Writes the push client's log lines to android.util.Log under one shared tag, with a switch that
 * any thread can flip to turn debug and info output on or off.
 */
package com.iqiyi.impushservice.log;

import android.util.Log;

/**
 * The push client's log: debug and info lines only after setDebug(true), errors always.
 */
public class LogUtils {
    private static final String TAG = "impush";
    /**
     * Volatile, so a call to setDebug on one thread is seen by logging calls on other threads
     * without any locking.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void logd(String msg) {
        logd(TAG, msg);
    }

    public static void logd(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void logi(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Not gated by the debug flag.
     */
    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
