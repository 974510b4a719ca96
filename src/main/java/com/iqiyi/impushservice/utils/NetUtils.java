/*
 * Reports the device's network state in two forms: a coarse code from ApplicationUtils, and a
 * readable type/subtype label of the active connected network.
 */
package com.iqiyi.impushservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.qis.utils.ApplicationUtils;

public class NetUtils {
    /**
     * Returns null both when the connectivity service is unavailable and when the active network
     * is not connected, so callers treat both as having no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /** ApplicationUtils.getNetworkStatus: 0 Wi-Fi, 1 mobile, -1 no network. */
    public static int getNetType(Context context) {
        return ApplicationUtils.getNetworkStatus(context);
    }

    /** The connected network's type and subtype names (e.g. MOBILE/LTE), "" without one. */
    public static String getDetailNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName() + "/" + info.getSubtypeName();
    }
}
