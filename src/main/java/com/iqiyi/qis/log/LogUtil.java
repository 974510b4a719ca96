package com.iqiyi.qis.log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.IOException;

/**
 * log4j set-up for the app's file log.
 */
public final class LogUtil {
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %c: %m%n";

    private LogUtil() {
    }

    /**
     * Drops any earlier log4j configuration, so no appender is left until configureLog adds one.
     */
    public static void initLog4jConfigur() {
        LogManager.resetConfiguration();
    }

    /**
     * Appends what the logger named name logs at level and above to the file filePath.
     */
    public static void configureLog(String filePath, String name, Level level) {
        Logger logger = Logger.getLogger(name);
        logger.setLevel(level);
        try {
            logger.addAppender(new FileAppender(new PatternLayout(PATTERN), filePath, true));
        } catch (IOException e) {
            LogMgr.e("LogUtil", e);
        }
    }

    /**
     * The tree names no server to upload log files to, so the files stay where configureLog put
     * them.
     */
    public static void uploadLogs() {
    }
}
