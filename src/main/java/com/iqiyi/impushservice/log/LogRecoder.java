package com.iqiyi.impushservice.log;

import android.content.Context;

/**
 * The push service's log recorder, one for the process.
 */
public class LogRecoder {
    private static LogRecoder instance;

    public static synchronized LogRecoder getInstanse(Context context) {
        if (instance == null) {
            instance = new LogRecoder();
        }
        return instance;
    }
}
