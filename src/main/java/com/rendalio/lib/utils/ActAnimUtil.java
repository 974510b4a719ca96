/*
 * Sets the enter and exit animations for the activity's next transition.
 */
package com.rendalio.lib.utils;

import android.app.Activity;

public class ActAnimUtil {

    public static void startActAnim(Activity activity, int inAnim, int outAnim) {
        activity.overridePendingTransition(inAnim, outAnim);
    }
}
