/*
 * Formats a millisecond timestamp with the given pattern, always in the Asia/Shanghai zone
 * whatever the device zone is, using a new formatter on each call.
 */
package com.iqiyi.qis.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {
    public static String getLocalTime(long timeStamp, String formatStr){
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(timeStamp);
    }
}
