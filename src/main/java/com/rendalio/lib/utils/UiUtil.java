/*
 * Display helpers: dp to px, system bar heights read from the platform's dimen resources, window
 * flags and size, and canvas smoothing.
 */
package com.rendalio.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.Window;
import android.view.WindowManager;

import com.rendalio.lib.utils.autoFit.FitDpUtil;

public class UiUtil {

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest px: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
        return FitDpUtil.dpToPx(dp, context);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the dimen up by name in the "android" package. An id of 0 means the system has no
        // such resource, so the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content reach under a translucent status bar.
     */
    public static void setFlatBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setCanvasAntialias(Canvas canvas) {
        // Clears no flags and adds antialiasing and bitmap filtering to every paint drawn through
        // this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public static void setWindowAttr(Activity activity, int width, int height, int gravity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        // The changed attributes take effect only once they are written back here.
        window.setAttributes(lp);
    }
}
