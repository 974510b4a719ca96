/*
 * Asks the system for runtime permissions, but at most once per permission and request code within
 * two days. Each actual request is recorded in SpData. Only the first entry of the array is used
 * to decide and to record the throttle.
 */
package com.iqiyi.qis.utils;

import android.app.Activity;
import android.os.Build;

public class RequestPermissionUtils {
    /**
     * Uses request code 0, which shares throttle state with any explicit request that also uses
     * code 0.
     */
    public static void request(Activity activity, String[] permission) {
        request(activity, permission, 0);
    }

    public static void request(Activity activity, String[] permission, int requestCode) {
        // The version check comes first, so on releases before M nothing is read or saved. The
        // timestamp is saved only after requestPermissions is called, so a request that is skipped
        // never extends the two-day window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && SpData.getInstance().canRequestPermission(permission[0], requestCode)) {
            activity.requestPermissions(permission, requestCode);
            SpData.getInstance().saveRequestPermission(permission[0], requestCode);
        }
    }

}
