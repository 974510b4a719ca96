/*
 * Builds a confirm dialog in code as a vertical stack: an optional title, an optional description,
 * a 1px divider and a horizontal row of equal-width text buttons. The static show methods pack
 * every setting into the arguments Bundle under string keys and attach the fragment through
 * BaseDialog.show. When the dialog is created, getDialogView reads those keys back and builds the
 * views. A button click reports its index to the listener and then dismisses, and the dismissal
 * reports onDismiss, so a click yields onClick followed by onDismiss. With specify false the text
 * uses fixed styles; with specify true each view takes its color, gravity and size from the
 * caller's arrays.
 */
package com.iqiyi.qis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;

public class BaseConfirmDialog extends BaseDialog {
    /**
     * Color resource ids from R.color, exposed as public constants for callers.
     */
    public static final int COLOR_ID_GRAY = R.color.qis_grey_text; //灰色
    public static final int COLOR_ID_GREEN = R.color.qis_grass_green; //绿色
    public static final int COLOR_ID_RED =R.color.qis_red; //红色

    /**
     * Held only as a field, not in the arguments, so a dialog that the fragment manager recreates
     * through the no-arg constructor has no listener, and both callbacks are then skipped.
     */
    private OnConfirmListener mListener;
    /**
     * getDimension returns pixels as a float, which the cast truncates. The value is read through
     * the application context at construction, so QISApp must already hold a context when any
     * instance is created.
     */
    private int dp10 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_10);
    private int dp45 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_45);

    /**
     * Used by the fragment framework to re-instantiate the dialog; mListener stays null in that
     * case.
     */
    public BaseConfirmDialog() {

    }

    public BaseConfirmDialog(OnConfirmListener listener) {
        mListener = listener;
    }

    public static BaseConfirmDialog show(Context context, String title, String desc, String[] items,
                                         boolean cancelable, OnConfirmListener listener) {
        // Passes colors as null. This path stores specify false, so the layout code never indexes
        // colors.
        return show(context, title, desc, items, null, cancelable, listener);
    }

    /**
     * @param colors 依次是 title,item0,item1 必需与items一一对应
     */
    public static BaseConfirmDialog show(Context context, String title, String desc, String[] items, int[] colors,
                                         boolean cancelable, OnConfirmListener listener) {
        // Every value goes into the arguments Bundle so it survives fragment recreation; the
        // getters here and in BaseDialog read the same keys back.
        BaseConfirmDialog dialog = new BaseConfirmDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putStringArray("arrays", items);
        bundle.putBoolean("cancel", cancelable);
        bundle.putIntArray("colors", colors);
        bundle.putBoolean("specify", false);

        dialog.setArguments(bundle);

        // When context is not a FragmentActivity, the dialog is still built and returned but never
        // attached, so nothing appears and no callback fires.
        if ((context instanceof FragmentActivity)) {// 非FragmentActivity 不显示Dialog
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "BaseConfirmDialog");
        }
        return dialog;
    }

    /**
     * This variant stores specify true. Index 0 of gravities, textSize and colors styles the title
     * (and the description's color and gravity), and index i+1 styles button i. Each array
     * therefore needs at least items.length + 1 entries, so two buttons need three. Sizes are in
     * dip.
     */
    public static BaseConfirmDialog show(Context context, String title, String desc, String[] items, int[] gravities,
                                         int[] textSize, int[] colors, boolean cancelable, OnConfirmListener listener) {
        BaseConfirmDialog dialog = new BaseConfirmDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putStringArray("arrays", items);
        bundle.putBoolean("cancel", cancelable);
        bundle.putIntArray("gravities", gravities);
        bundle.putIntArray("textSizes", textSize);
        bundle.putIntArray("colors", colors);
        bundle.putBoolean("specify", true);

        dialog.setArguments(bundle);

        if ((context instanceof FragmentActivity)) {// 非FragmentActivity 不显示Dialog
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "BaseConfirmDialog");
        }
        return dialog;
    }

    @Override
    protected View getDialogView(String title, String desc) {
        // Called from BaseDialog.onCreateDialog with title and desc already read from the
        // arguments; items and colors are fetched here.
        return initConfirmLayout(title, desc, getArrayItems(), getArrayColors());
    }

    /**
     * Its methods have empty bodies, so callers override only the callbacks they need.
     */
    public static class OnConfirmListener {
        /**
         * which is the zero-based index of the clicked button in items; context is the host
         * activity at the time of the click.
         */
        public void onClick(Context context, int which) {
        }

        public void onDismiss() {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal: a button click, or the back key or an outside touch when the
        // dialog is cancelable.
        super.onDismiss(dialogInterface);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * The child order is fixed as title, description, divider, buttons. The title and description
     * are left out when null or empty.
     */
    private View initConfirmLayout(String title, String desc, String[] items, int[] colors) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = initTextView(title);
            if (getSpecify()) {
                // colors[0] goes straight to setTextColor, so it is treated as a color value and
                // not as a resource id.
                titleView.setTextColor(colors[0]);
                titleView.setGravity(getTextGravities()[0]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSizes()[0]);
            }
            layout.addView(titleView);
        }

        if (!TextUtils.isEmpty(desc)) {
            TextView descView = initTextDesc(desc);
            if (getSpecify()) {
                descView.setTextColor(colors[0]);
                descView.setGravity(getTextGravities()[0]);
            }
            layout.addView(descView);
        }

        View divider = initDivider();
        layout.addView(divider);
        // INVISIBLE rather than GONE, so the 1px line still takes up its space when there is no
        // title.
        divider.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);

        layout.addView(initButtons(items, colors));
        return layout;
    }

    private String[] getArrayItems() {
        return getArguments().getStringArray("arrays");
    }

    private int[] getArrayColors() {
        return getArguments().getIntArray("colors");
    }

    private LinearLayout initButtons(String[] items, int[] colors) {
        LinearLayout buttonLayout = new LinearLayout(getActivity());
        buttonLayout.setPadding(0, 0, 0, 0);
        // With weightSum 1 and each button weighted 1/n, the default horizontal row is split
        // evenly; with three items each button gets about 0.333. items must not be null, and an
        // empty array gives an empty row.
        buttonLayout.setWeightSum(1);
        for (int i = 0; i < items.length; i++) {
            TextView view = initButton(i, items[i], 1f / items.length, items.length);
            getSpecify();
            buttonLayout.addView(view);
        }
        return buttonLayout;
    }

    /**
     * title textView
     */
    private TextView initTextView(String title) {
        TextView tv = new TextView(getActivity());
        // Sets the default style; in specify mode the caller then overwrites the color, gravity
        // and size.
        tv.setTextColor(getActivity().getResources().getColor(R.color.qis_grey_text));
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Fixed 45dp height, whatever the length of the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp45);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * desc textView
     */
    private TextView initTextDesc(String desc) {
        TextView tv = new TextView(getActivity());
        tv.setTextColor(getActivity().getResources().getColor(R.color.qis_grey_text));
        tv.setGravity(Gravity.CENTER);
        tv.setText(desc);
        // 13dip text at the same fixed 45dp height as the title.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp45);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * divider
     */
    private View initDivider() {
        View div = new View(getActivity());
        div.setBackgroundColor(getResources().getColor(R.color.qis_grey_separet_line));
        // A height of 1 is in raw pixels, not dp, so the line is one pixel thick at every density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        div.setLayoutParams(params);
        return div;
    }

    @Override
    public Dialog getDialogBuilder() {
        // Replaces BaseDialog's theme with the BaseConfirmDialog style; onCreateDialog then
        // applies the cancel settings and the content to the returned Dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.BaseConfirmDialog);
        return dialog;
    }

    private TextView initButton(final int which, String text, float weight, int length) {
        TextView buttonView = new TextView(getActivity());
        // Default mode gives every button the same centered 15dip green text and ignores colors.
        if (getSpecify() == false) {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            buttonView.setTextColor(getActivity().getResources().getColor(R.color.qis_grass_green));
            buttonView.setGravity(Gravity.CENTER);
        } else {
            // Offset by one because index 0 of each array belongs to the title, so button 0 reads
            // entry 1.
            buttonView.setTextColor(getArrayColors()[which + 1]);
            buttonView.setGravity(getTextGravities()[which + 1]);
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSizes()[which + 1]);
        }

        buttonView.setClickable(true);
        buttonView.setText(text);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp45);
        param.weight = weight;
        // Every button but the last gets a 2px right margin. With three buttons, indices 0 and 1
        // get it and index 2 does not; a single button gets no margin.
        if (length > 1 && which != length - 1) {
            param.setMargins(0, 0, 2, 0);
        } else {
            param.setMargins(0, 0, 0, 0);
        }
        buttonView.setLayoutParams(param);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, so for a click onClick comes before
                // onDismiss.
                if (mListener != null) {
                    mListener.onClick(getActivity(), which);
                }
                // BaseDialog.dismiss uses dismissAllowingStateLoss, so a click that arrives after
                // the activity has saved its state does not throw.
                dismiss();
            }
        });
        return buttonView;
    }
}
