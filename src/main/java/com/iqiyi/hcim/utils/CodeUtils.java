package com.iqiyi.hcim.utils;

import java.io.Closeable;
import java.io.IOException;

public class CodeUtils {
    /** Closes a stream that may be null, ignoring the failure to close. */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
