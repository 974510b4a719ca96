package org.velreren.basecore.utils;

import android.util.Log;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * Logs the throwable with its stack trace as a warning.
     */
    public static void printStackTrace(Throwable t) {
        Log.w("ExceptionUtils", t);
    }
}
