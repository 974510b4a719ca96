package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * Debug log: the parts of each message are joined and written to android.util.Log, only while
 * debug logging is on (isDebug; off unless android.util.Log is set to VERBOSE for tag "DebugLog").
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("DebugLog", Log.VERBOSE);
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, Object... msg) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            sb.append(part);
        }
        Log.println(priority, tag, sb.toString());
    }
}
