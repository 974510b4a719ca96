/*
 * Collects facts about the device's network setup and returns each one as a String. The facts are
 * the connection type code, a VPN flag, a proxy description as a JSON object, and the DNS servers
 * joined by "|". All four methods read from the single application context stored at construction.
 * Each one builds an independent result, so they can be called in any order. Most failures are
 * logged and turned into a default value instead of being thrown.
 */
package com.solletor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class SolleTorHelper {
    /**
     * Tag used for the error logs written when a query fails.
     */
    private static final String LOG_TAG = "NDJavaHelper";

    private Context ctx = null;

    public SolleTorHelper(Context ctx) {
        // Keeps the application context rather than the caller's context, so the helper does not
        // hold on to a shorter-lived component.
        this.ctx = ctx.getApplicationContext();
    }

    // 查询网络类型: 无网络(0)/WiFi(1)/2G(2)/3G(3)/4G(4)/其他(5)
    private String getNetworkType() {
        // 5 is the fallback for a connection that is up but is neither WiFi nor a listed mobile
        // subtype. For example, an unlisted network type or an unlisted mobile subtype both return
        // "5".
        int result = 5;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager)ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (null != networkinfo && networkinfo.isAvailable()) {
                switch (networkinfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        result = 1;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Mobile subtypes are grouped into 2G, 3G and 4G. Any subtype that is not
                        // listed keeps the value 5.
                        switch (networkinfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:        // 1
                            case TelephonyManager.NETWORK_TYPE_EDGE:        // 2
                            case TelephonyManager.NETWORK_TYPE_CDMA:        // 4
                            case TelephonyManager.NETWORK_TYPE_1xRTT:       // 7
                                result = 2;     // 2G
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:        // 3
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:      // 6
                            case TelephonyManager.NETWORK_TYPE_HSDPA:       // 8
                            case TelephonyManager.NETWORK_TYPE_HSUPA:       // 9
                            case TelephonyManager.NETWORK_TYPE_HSPA:        // 10
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:      // 12
                            case TelephonyManager.NETWORK_TYPE_HSPAP:       // 15
                                result = 3;     // 3G
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:         // 13
                                result = 4;     // 4G
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A missing or unavailable active network is reported as 0, meaning no network.
                result = 0;
            }
        } else {
            result = 0;
        }

        // The code is returned as a decimal string, for example "1" for WiFi.
        return Integer.toString(result);
    }

    /**
     * Returns "1" when any interface that is up has at least one address and has "tun" or "ppp" in
     * its name; otherwise it returns "0". If the enumeration throws, the flag keeps whatever value
     * it had reached, and the error is logged.
     */
    private String isVpnConnected()
    {
        boolean has_vpn = false;

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                // Collections.list copies the enumeration into a list so it can be used in a
                // for-each loop.
                for (NetworkInterface ni : Collections.list(interfaces)) {
                    if (ni.isUp() && ni.getInterfaceAddresses().size() != 0 &&
                            (ni.getName().contains("tun") ||
                                    ni.getName().contains("ppp")))
                    {
                        has_vpn = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "isVpnConnected failed!");
            e.printStackTrace();
        }

        return Integer.toString(has_vpn ? 1 : 0);
    }

    // 查询代理信息: 直连为空/PAC自动=5/手动=3
    private String getProxyInfo() {
        // If the block below throws, result stays empty and the fixed empty JSON object is used
        // later.
        String result = "";
        String proxy_ptype = "";
        String proxy_psvr = "";
        String proxy_purl = "";
        int pport = -1;

        if (ctx != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo =  cm.getActiveNetworkInfo();
                if (null != networkinfo && networkinfo.isConnected()) {

                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        proxy_psvr = System.getProperty("http.proxyHost");
                        String ps = System.getProperty("http.proxyPort");
                        // A missing port property becomes -1, which means no manual proxy. A
                        // non-numeric port throws, and that exception is caught below.
                        pport = Integer.parseInt((ps != null ? ps : "-1"));
                    }

                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        ProxyInfo pi = cm.getDefaultProxy();
                        if (pi != null) {
                            // From API 23 the default proxy's PAC URL is read. A non-empty PAC URL
                            // takes priority over a manual host and port.
                            proxy_purl = pi.getPacFileUrl().toString();
                        }
                    }
                }

                // ptype is "5" when a PAC URL is present, "3" when only a port above 0 is set, and
                // empty otherwise. For example, host h with port 8080 and no PAC URL gives
                // {"ptype":"3","psvr":"h:8080","purl":""}.
                proxy_ptype = (proxy_purl == null || proxy_purl.length() == 0) ?
                              ((pport > 0) ? "3" : "" ) : "5";
                result = "{" +
                         "\"ptype\":\"" + proxy_ptype + "\"," +
                         "\"psvr\":\"" + ((pport > 0) ?
                                         ((proxy_psvr != null) ? proxy_psvr : "") +
                                         ":" + pport : "") + "\"," +
                         "\"purl\":\"" + ((proxy_purl != null) ? proxy_purl : "") + "\"" +
                         "}";
            } catch (Exception e) {
                Log.e(LOG_TAG, "getProxyInfo failed!");
            }
        }

        // This fallback means callers always get the three keys, even when there is no context or
        // an exception occurred.
        if (result.isEmpty()) {
            result += "{\"ptype\":\"\",\"psvr\":\"\",\"purl\":\"\"}";
        }
        return result;
    }

    // 查询本机DNS信息
    private String getLocalDNS() {
        // Returns the DNS servers joined by "|", or an empty string when none are found.
        String result = "";
        List<String> dns_list = new ArrayList<String>();

        try {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (ctx != null) {
                    final ConnectivityManager cm = (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    List<Network> lnet = new ArrayList<Network>();
                    // Only the active network is used when there is one. Otherwise every known
                    // network is queried.
                    Network dnet = cm.getActiveNetwork();
                    if (dnet != null) {
                        lnet.add(dnet);
                    } else {
                        lnet.addAll(Arrays.asList(cm.getAllNetworks()));
                    }

                    // Sorts networks in descending order of their type constant. For example, WiFi
                    // (type 1) comes before mobile (type 0), so its DNS servers are listed first.
                    // A null NetworkInfo would throw here and send control to the catch block.
                    Collections.sort(lnet, new Comparator<Network>() {
                        @Override
                        public int compare(Network o1, Network o2) {
                            return -(cm.getNetworkInfo(o1).getType() - cm.getNetworkInfo(o2).getType());
                        }
                    });

                    for (Network n : lnet) {
                        LinkProperties lp = cm.getLinkProperties(n);
                        List<InetAddress> dnss = lp.getDnsServers();
                        for (InetAddress add : dnss) {
                            dns_list.add(add.getHostAddress());
                        }
                    }
                }
            } else {
                // Before API 23, the hidden SystemProperties class is reached through reflection,
                // because it is not part of the public API.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                // 通过反射取得 SystemProperties.get
                Method get       = SystemProperties.getMethod("get", String.class);

                // 依次读取系统DNS属性
                String[] keys = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
                // Reads net.dns1 through net.dns4 in order, and skips any key whose value is null
                // or empty.
                for (int idx = 0; idx < keys.length; idx++) {
                    String dns_key = keys[idx];
                    // invoke receives null as its target because get is a static method.
                    String dns_ip = (String) get.invoke(null, "" + dns_key);
                    if (dns_ip != null && !dns_ip.isEmpty()) {
                        dns_list.add(dns_ip);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getLocalDNS failed!");
            e.printStackTrace();
        }

        // Joins the collected entries with a separator: ["a","b"] gives "a|b". An empty list
        // leaves result as "".
        for (String d : dns_list) {
            if(!result.isEmpty()) {
                result += "|";
            }
            result += d;
        }

        return result;
    }
}
