/*
 * Deprecated no-op: save accepts a tag and a log and discards both.
 */
package com.iqiyi.hcim.manager;

/**
 * 日志记录
 */
@Deprecated
public class LogRecorder {

    @Deprecated
    public static void save(String tag, String log) {
    }
}
