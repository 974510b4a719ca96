package com.iqiyi.qis.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rendalio.lib.utils.autoFit.FitDpUtil;

/**
 * UI callbacks of the network jobs, and small screen helpers.
 */
public final class UIUtils {

    /**
     * Result of a job, delivered on the UI thread.
     */
    public interface UIResponseCallback<T> {
        void uiCallback(Context context, T result);
    }

    /**
     * Result of a job, or its error code and message, delivered on the UI thread.
     */
    public interface UIResponseCallback2<T> {
        void uiCallback(Context context, T result);

        void uiCallbackError(Context context, String code, String msg);
    }

    private UIUtils() {
    }

    public static int dp2px(Context context, int dp) {
        return FitDpUtil.dpToPx(dp, context);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
