package com.iqiyi.hcim.utils;

import java.io.Closeable;

import fingerprint.support.JsonIoUtils;

public class CodeUtils {
    /** Closes a stream that may be null, ignoring the failure to close. */
    public static void closeStream(Closeable closeable) {
        JsonIoUtils.closeQuietly(closeable);
    }
}
