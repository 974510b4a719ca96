package com.iqiyi.impushservice.log;

import android.content.Context;

/**
 * The push service's log recorder, one for the process, on the application context.
 */
public class LogRecoder {
    private static LogRecoder instance;

    private final Context context;

    private LogRecoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogRecoder getInstanse(Context context) {
        if (instance == null) {
            instance = new LogRecoder(context);
        }
        return instance;
    }
}
