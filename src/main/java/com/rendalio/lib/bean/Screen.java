package com.rendalio.lib.bean;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px.
 */
public class Screen {

    public int mWidth;
    public int mHeight;

    public Screen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }
}
