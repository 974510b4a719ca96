/*
 * Shows a compact loading box made of a small indeterminate spinner with a hint text beside it.
 * The show methods store title, hint and cancel flag in the arguments, then add the fragment
 * directly with commitAllowingStateLoss, returning null when it cannot be shown. When the dialog
 * is created, getDialogView builds the row from the "hint" key alone, and doing so sets m10Dp.
 * onResume later uses m10Dp to fix the window width, so the width depends on the view having been
 * built first.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.qis.R;

public class BaseProgressDialog extends BaseDialog {
    private OnProgressListener mListener;
    /**
     * Pixel size of 10dp, set in initProgressLayout during onCreateDialog; it stays 0 until then.
     */
    private int m10Dp;

    public BaseProgressDialog() {

    }

    public BaseProgressDialog(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * Returns null when context is not a FragmentActivity. No desc is stored, since the layout
     * reads only the hint.
     */
    public static BaseProgressDialog show(final Context context, String title, String hint,
                                          boolean cancelable, OnProgressListener listener) {
        BaseProgressDialog dialog = new BaseProgressDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putBoolean("cancel", cancelable);

        dialog.setArguments(bundle);
        if ((context instanceof FragmentActivity)) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Adds under the tag "BaseProgressDialog" directly, with the same
            // add-and-commit-allowing-state-loss effect as BaseDialog.show.
            ft.add(dialog, "BaseProgressDialog");
            ft.commitAllowingStateLoss();
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * 不带监听的loading框，显示失败时返回null
     */
    public static BaseProgressDialog show(final Context context, String title, String hint,
                                          boolean cancelable) {
        BaseProgressDialog dialog = new BaseProgressDialog(null);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putBoolean("cancel", cancelable);

        dialog.setArguments(bundle);
        // Any exception while attaching is swallowed and null is returned, so callers need a null
        // check before dismissing.
        try {
            if ((context instanceof FragmentActivity)) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(dialog, "BaseProgressDialog");
                ft.commitAllowingStateLoss();
                return dialog;
            }
        }catch (Exception e){
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the full-width layout that super.onResume set: the width is 22 × m10Dp, so at
        // density 2.75 it is 27 × 22 = 594px.
        getDialog().getWindow().setLayout(m10Dp * 22, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class OnProgressListener {
        public void onClick(Context context, int which) {
        }

        public void onDismiss() {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    // ---------------------------------------Dialog UI---------------------------------------------------
    @Override
    protected View getDialogView(String title, String desc) {
        // title and desc are not used; the text comes from the "hint" argument.
        return initProgressLayout(getContent());
    }

    private String getContent() {
        return getArguments().getString("hint");
    }

    private View initProgressLayout(String content) {
        // Density is scaled before truncation: 2.75 gives 27px.
        m10Dp = (int) (getResources().getDisplayMetrics().density * 10);

        LinearLayout layout = new LinearLayout(getActivity());
        // 10dp horizontal and 20dp vertical padding, expressed as multiples of m10Dp.
        layout.setPadding(1 * m10Dp, 2 * m10Dp, 1 * m10Dp, 2 * m10Dp);
        // Centers the spinner and label within the default horizontal row.
        layout.setGravity(Gravity.CENTER);
        layout.addView(initProgress());
        layout.addView(initContent(content));
        return layout;
    }

    private TextView initContent(String text) {
        TextView label = new TextView(getActivity());
        // A left padding of 10dp spaces the text away from the spinner.
        label.setPadding(m10Dp, 0, 0, 0);
        label.setText(text);
        label.setTextColor(getResources().getColor(R.color.qis_grey_hint));

        return label;
    }

    private ProgressBar initProgress() {
        ProgressBar progress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        return progress;
    }
}
