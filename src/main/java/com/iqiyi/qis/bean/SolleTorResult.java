/*
 * Collects the outcome of a network diagnosis: speed samples, ping results, user details, a
 * per-domain map and raw text. When speeds are set, it derives an average speed and a quality
 * label from them. getInstance hands out one shared instance, so callers of it read and write the
 * same fields. Static helpers gather device facts (app version name, OS release, model, operator,
 * first non-loopback IPv4 address and the current time as text) without touching that instance.
 * All setters except setRawContent ignore null input, and setSpeeds and setXpings also ignore
 * empty lists, keeping any earlier value.
 */
package com.iqiyi.qis.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iqiyi.qis.log.LogMgr;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * 网络诊断检测结果封装类
 */
public class SolleTorResult implements Serializable {
    private double averageSpeed;
    private String netStatus;
    private List<NetDiagSpeed> speeds;
    private List<NetDiagXPing> xpings;
    private SolleTorUserInfo userInfo;
    private HashMap<String, SolleTorDomainsItem> domains;
    private String rawContent;

    /**
     * Thresholds that getNetQuality compares against averageSpeed / 1000. The upper bound of each
     * band is exclusive.
     */
    private static final int DEFAULT_GOOD_BANDWIDTH = 2000;
    private static final int DEFAULT_MODERATE_BANDWIDTH = 550;
    private static final int DEFAULT_POOR_BANDWIDTH = 150;


    /**
     * Maps the scaled speed onto five labels: negative gives 未知, below 150 gives 差, below 550
     * gives 普通, below 2000 gives 良好, and anything else gives 很好. Example: averageSpeed 400000
     * scales to 400, which is at least 150 but under 550, so the result is 普通. With no speeds set,
     * averageSpeed is 0 and the result is 差.
     */
    public String getNetQuality() {
        double kbytesSpeed = averageSpeed / 1000;

        LogMgr.i("kbytesSpeed: " + kbytesSpeed);
        if (kbytesSpeed < 0) {
            return "未知";
        } else if (kbytesSpeed < DEFAULT_POOR_BANDWIDTH) {
            return "差";
        } else if (kbytesSpeed < DEFAULT_MODERATE_BANDWIDTH) {
            return "普通";
        } else if (kbytesSpeed < DEFAULT_GOOD_BANDWIDTH) {
            return "良好";
        }

        return "很好";
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public String getNetStatus() {
        return netStatus;
    }

    /**
     * A null or empty list is ignored, leaving speeds, averageSpeed and netStatus untouched.
     * Otherwise the method stores the list, sums the per-item speeds and recomputes averageSpeed
     * and netStatus together, so netStatus matches the last accepted list.
     */
    public void setSpeeds(List<NetDiagSpeed> speeds) {
        if (speeds != null && speeds.size() > 0) {
            this.speeds = speeds;
            double total = 0;
            for (NetDiagSpeed item : speeds) {
                // Any exception while reading an item is swallowed, so that item adds nothing to
                // the total and the loop moves on to the next item.
                try {
                    double speed = 0;
                    // Items whose dsize is zero or negative add 0 to the total, but they remain in
                    // the stored list.
                    if (item.getDsize() > 0) {
                        speed = item.getSpeed();
                    }

                    LogMgr.i("speed: " + speed);
                    total += speed;
                } catch (Exception e) {

                }
            }
            // The sum is divided by 3 whatever the list length. Example: speeds 300000, 600000 and
            // 300000 sum to 1200000, which gives an average of 400000.
            averageSpeed = total / 3;

            LogMgr.i("averageSpeed: " + averageSpeed);

            netStatus = getNetQuality();
        }
    }

    public List<NetDiagSpeed> getSpeeds() {
        return speeds;
    }


    public void setXpings(List<NetDiagXPing> xpings) {
        if (xpings != null && xpings.size() > 0) {
            this.xpings = xpings;
        }
    }

    public List<NetDiagXPing> getXpings() {
        return xpings;
    }

    public void setUserInfo(SolleTorUserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
        }
    }

    public SolleTorUserInfo getUserInfo() {
        return userInfo;
    }

    public void setDomains(HashMap<String, SolleTorDomainsItem> domains) {
        if (domains != null) {
            this.domains = domains;
        }
    }

    public HashMap<String, SolleTorDomainsItem> getDomains() {
        return domains;
    }

    /**
     * The shared instance behind getInstance. It is created on first use, and nothing in this
     * class ever resets it.
     */
    private static SolleTorResult sSolleTorResult;

    /**
     * Creates the instance on a call that finds it null and returns that same object on later
     * calls.
     */
    public static SolleTorResult getInstance() {
        if (sSolleTorResult == null) {
            synchronized (SolleTorResult.class) {
                sSolleTorResult = new SolleTorResult();
            }
        }

        return sSolleTorResult;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    /**
     * Reads versionName for the calling app's own package from the package manager. Any exception,
     * including a package that is not found, yields an empty string.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
        }

        return "";
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }



    /**
     * Classifies the subscriber ID by its leading digits into one of three carrier names. A null
     * ID gives UNKNOWN. An ID that matches none of the listed prefixes gives an empty string. Any
     * exception, such as a SecurityException when the permission is not granted, also gives an
     * empty string.
     */
    public static String getOperator(Context context) {
        String ProvidersName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            if (null != IMSI) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    ProvidersName = "中国移动";
                } else if (IMSI.startsWith("46001")|| IMSI.startsWith("46006")) {
                    ProvidersName = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    ProvidersName = "中国电信";
                }
            } else {
                ProvidersName = "UNKNOWN";
            }
        } catch (Exception e) {

            return "";
        }

        return ProvidersName;
    }



    /**
     * Walks each network interface and each of its addresses in enumeration order and returns the
     * first IPv4 address that is not loopback, as text. IPv6 and loopback addresses are skipped.
     * If no address qualifies or enumeration throws, the method returns 未知.
     */
    public static String getIP(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogMgr.i("getIP exception: " + e.toString());
        }

        return "未知";
    }

    /**
     * Formats the current time as year-month-day hour:minute:second on a 24-hour clock, in the
     * device's default time zone. A new formatter is built on each call, so calls share no
     * SimpleDateFormat state.
     */
    public static String getSolletorTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(System.currentTimeMillis());
        return time;
    }


}
