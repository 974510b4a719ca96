package com.iqiyi.hcim.utils;

import android.util.Log;

/**
 * The IM SDK's log, under one tag.
 */
public class L {
    private static final String TAG = "HCIM";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /** A trace line (verbose). */
    public static void t(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
