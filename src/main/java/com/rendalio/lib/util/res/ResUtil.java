/*
 * Reads a string or a theme-aware color from the resources of the given context.
 */
package com.rendalio.lib.util.res;

import android.content.Context;

public class ResUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }
}
