/*
 * Builds layout params for several container types and sets a view's visibility or background.
 */
package com.rendalio.lib.util.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutUtil {

    public static RelativeLayout.LayoutParams getRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams getLinearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Note the order: position first, then size.
     */
    public static AbsoluteLayout.LayoutParams getAbsParams(int x, int y, int width, int height) {
        // Example: getAbsParams(10, 20, 100, 50) gives a 100 by 50 view at x 10, y 20, because the
        // constructor takes size before position.
        return new AbsoluteLayout.LayoutParams(width, height, x, y);
    }

    public static AbsListView.LayoutParams getAbsListParams(int width, int height) {
        return new AbsListView.LayoutParams(width, height);
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, while goneView's GONE frees it; null views are
     * ignored.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        // Unlike the visibility helpers, this one needs a non-null view.
        view.setBackground(drawable);
    }
}
