package com.rendalio.lib;

import android.util.Log;

public class LogMgr {

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
