/*
 * Thin static wrappers over android.util.Log: the overloads without a tag forward to the tagged
 * ones with TAG, and the private constructor keeps the class from being instantiated.
 */
package com.iqiyi.qis.log;

import android.util.Log;

/**
 * App log calls, written to android.util.Log. The one-argument forms log under TAG.
 */
public final class LogMgr {
    private static final String TAG = "QIS";

    private LogMgr() {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable e) {
        // The throwable's toString becomes the message, and the throwable itself is passed too, so
        // its stack trace is logged.
        Log.d(tag, String.valueOf(e), e);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
