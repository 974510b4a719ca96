/*
 * Small device queries: the screen size class and the network status.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.qis.utils.ApplicationUtils;

public class HCTools {
    /** Whether the screen is large (a tablet). */
    public static boolean isTablet(Context context) {
        // Masking screenLayout leaves only the size class; large and xlarge both pass, e.g. an
        // xlarge tablet gives true and a normal phone false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** ApplicationUtils.getNetworkStatus: 0 Wi-Fi, 1 mobile, -1 no network. */
    public static int getNetworkStatus(Context context) {
        return ApplicationUtils.getNetworkStatus(context);
    }
}
