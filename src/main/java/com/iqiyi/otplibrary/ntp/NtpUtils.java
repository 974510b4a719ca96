package com.iqiyi.otplibrary.ntp;

import android.os.SystemClock;
import android.util.Log;

import com.iqiyi.otplibrary.riskutils.SpUtils;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The app's clock: wall time rebuilt from the time since boot plus an offset taken from an NTP
 * server, stored in SpUtils. Needs SpUtils.init (OtpManager.register) first.
 */
public class NtpUtils {
    private static final String TAG = "NtpUtils";
    private static final int TIMEOUT_MS = 5000;

    /**
     * The NTP servers to calibrate against, tried in order. None is built in: they are read from
     * the comma-separated system property "qis.ntp.hosts" (empty when unset) when this class is
     * first used.
     */
    public static String[] ntpServerHost = hosts(System.getProperty("qis.ntp.hosts", ""));

    /**
     * Epoch milliseconds: elapsedRealtime plus the stored offset, or the device clock when no
     * offset has been stored.
     */
    public static long getNtpTime() {
        long interval = SpUtils.getNtpTimeInterval();
        if (interval == 0) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + interval;
    }

    /**
     * Asks host ("host" or "host:port", port 123 by default) by SNTP (blocking). Returns the server's time in epoch milliseconds, corrected for
     * the round trip, or -1 on failure.
     */
    public static long getTimeFromNtpServer(String host) {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT_MS);
        try {
            client.open();
            String[] hostPort = host.split(":"); // "host" or "host:port"
            TimeInfo info = client.getTime(InetAddress.getByName(hostPort[0]),
                    hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : NtpV3Packet.NTP_PORT);
            info.computeDetails();
            Long offset = info.getOffset();
            return System.currentTimeMillis() + (offset == null ? 0 : offset);
        } catch (IOException e) {
            Log.w(TAG, "ntp " + host + ": " + e);
            return -1;
        } finally {
            client.close();
        }
    }

    private static String[] hosts(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /**
     * offset = NTP time - SystemClock.elapsedRealtime().
     */
    public static void setNtpTimeInterval(long offset) {
        SpUtils.setNtpTimeInterval(offset);
    }
}
