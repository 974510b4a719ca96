package com.rendalio.lib.util.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rendalio.lib.AppEx;

/**
 * Resource access through the application context (AppEx.ct()), so no Context is passed.
 */
public class ResLoader {

    public static String getString(int resId) {
        return AppEx.ct().getString(resId);
    }

    public static int getColor(int resId) {
        Context ct = AppEx.ct();
        return ct.getResources().getColor(resId, ct.getTheme());
    }

    public static ColorStateList getColorStateList(int resId) {
        Context ct = AppEx.ct();
        return ct.getResources().getColorStateList(resId, ct.getTheme());
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(AppEx.ct().getResources(), resId);
    }

    /**
     * Looks a resource up by name in the app's own package; 0 when there is none.
     */
    public static int getIdentifier(String name, String defType) {
        Context ct = AppEx.ct();
        return ct.getResources().getIdentifier(name, defType, ct.getPackageName());
    }
}
