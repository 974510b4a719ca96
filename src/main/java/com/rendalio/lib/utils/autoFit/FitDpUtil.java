package com.rendalio.lib.utils.autoFit;

import android.content.Context;

/**
 * dp to px with the display density, rounded to the nearest px.
 */
public class FitDpUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
