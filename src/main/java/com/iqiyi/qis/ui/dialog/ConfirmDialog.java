/*
 * Builds a confirm dialog with a larger white-text look: an optional title, an optional
 * description wrapped in a RelativeLayout, a 1px divider, and a row of equal-width buttons
 * separated by 2px vertical lines. The static show methods put all settings into the arguments
 * Bundle and attach through BaseDialog.show, and getDialogView reads them back when the dialog is
 * created. In default mode the buttons use a color state list and fixed sizes; specify mode takes
 * gravity, size and color for each view from caller arrays, with index 0 for the title and i+1 for
 * button i. A click reports its index and then dismisses, which in turn reports onDismiss.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;

public class ConfirmDialog extends BaseDialog {
    /**
     * Color resource ids from R.color, exposed for callers.
     */
    public static final int COLOR_ID_GRAY = R.color.qis_grey_text; //灰色
    public static final int COLOR_ID_GREEN = R.color.qis_grass_green; //绿色
    public static final int COLOR_ID_RED =R.color.qis_red; //红色
    public static final int COLOR_ID_WHITE = R.color.qis_white_bg;  //白色

    private OnConfirmListener mListener;
    /**
     * Each dimension is read once per instance as truncated pixels through the application
     * context, so QISApp's context must exist before construction.
     */
    private int dp10 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_10);

    private int dp45 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_45);
    private int dp30 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_30);
    private int dp109 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_109);
    private int dp37 = (int) QISApp.getContext().getResources().getDimension(R.dimen.qis_dimen_dp_37);


    public static final int TYPE_LOGOUT = 0x000001;

    /**
     * 无网络；
     */
    public static final int TYPE_INTERNET = 0x000002;

    /**
     * 检测版本更新：
     */
    public static final int TYPE_VERSION_UPDATE = 0x000003;



    /**
     * Used by the framework when it recreates the fragment; mListener then stays null.
     */
    public ConfirmDialog() {

    }

    public ConfirmDialog(OnConfirmListener listener) {
        mListener = listener;
    }

    public static ConfirmDialog show(Context context, String title, String desc, String[] items,
                                     boolean cancelable, OnConfirmListener listener) {
        // colors is null here, and the default path (specify false) never indexes it.
        return show(context, title, desc, items, null, cancelable, listener);
    }

    /**
     * @param colors 依次是 title,item0,item1 必需与items一一对应
     */
    public static ConfirmDialog show(Context context, String title, String desc, String[] items, int[] colors,
                                         boolean cancelable, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        bundle.putStringArray("arrays", items);
        bundle.putBoolean("cancel", cancelable);
        bundle.putIntArray("colors", colors);
        bundle.putBoolean("specify", false);

        dialog.setArguments(bundle);

        // Registered under the same tag string as BaseConfirmDialog. A context that is not a
        // FragmentActivity gives back a dialog that is never shown.
        if ((context instanceof FragmentActivity)) {// 非FragmentActivity 不显示Dialog
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "BaseConfirmDialog");
        }
        return dialog;
    }

    /**
     * With specify true, gravities, textSize and colors each need items.length + 1 entries, with
     * index 0 for the title; two buttons need three.
     */
    public static ConfirmDialog show(Context context, String title, String desc, String[] items, int[] gravities,
                                     int[] textSize, int[] colors, boolean cancelable, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(listener);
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
        return initConfirmLayout(title, desc, getArrayItems(), getArrayColors());
    }

    public static class OnConfirmListener {
        public void onClick(Context context, int which) {
        }

        public void onDismiss() {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, including back key or outside touch when cancelable, not only
        // on button clicks.
        super.onDismiss(dialogInterface);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    private View initConfirmLayout(String title, String desc, String[] items, int[] colors) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = initTextView(title);
            if (getSpecify()) {
                // The title takes index 0 of every array.
                titleView.setTextColor(colors[0]);
                titleView.setGravity(getTextGravities()[0]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSizes()[0]);
            }
            layout.addView(titleView);
        }

        if (!TextUtils.isEmpty(desc)) {
            RelativeLayout descLayout = initTextDesc(desc);
            if (getSpecify()) {
                // Only the wrapper RelativeLayout's gravity is set from index 0; the description
                // text keeps its white color and 22dip size.
                descLayout.setGravity(getTextGravities()[0]);
            }
            layout.addView(descLayout);
        }

        View divider = initDivider();
        layout.addView(divider);
        // INVISIBLE keeps the divider's 1px of space when the title is empty.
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
        buttonLayout.setWeightSum(1);
        buttonLayout.setGravity(Gravity.CENTER);

        // Each button gets weight 1/n of weightSum 1 while the dividers carry no weight, so the
        // buttons share what the dividers leave. items must not be null.
        for (int i = 0; i < items.length; i++) {
            TextView view = initButton(i, items[i], 1f / items.length, items.length);
            getSpecify();
            buttonLayout.addView(view);
            // Adds a divider after every button except the last, so n buttons get n - 1 dividers;
            // three buttons give button, divider, button, divider, button.
            if (items.length > 1 && i < items.length - 1) {
                buttonLayout.addView(initVerticalDivider());
            }

        }
        return buttonLayout;
    }

    /**
     * title textView
     */
    private TextView initTextView(String title) {
        TextView tv = new TextView(getActivity());
        // 30dp of padding on the left, top and right and none below.
        tv.setPadding(3 * dp10, 3 * dp10, 3 * dp10, 0);
        tv.setTextColor(getActivity().getResources().getColor(R.color.qis_white_bg));
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        // Wrap-content height, so the title grows with its text plus the 30dp top padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * desc textView，包在RelativeLayout中
     */
    private RelativeLayout initTextDesc(String desc) {
        TextView tv = new TextView(getActivity());
        tv.setTextColor(getActivity().getResources().getColor(R.color.qis_white_bg));
        tv.setGravity(Gravity.CENTER);
        tv.setText(desc);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        // Fixed 109dp height, whatever the length of the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp109);
        tv.setLayoutParams(params);


        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(tv);
        return relativeLayout;
    }

    /**
     * divider
     */
    private View initDivider() {
        View div = new View(getActivity());
        div.setBackgroundColor(getResources().getColor(R.color.qis_green_hint_35));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        div.setLayoutParams(params);
        return div;
    }

    /**
     * 按钮间的竖直分隔符
     */
    private View initVerticalDivider() {
        View verticalDiv = new View(getActivity());
        verticalDiv.setBackgroundColor(getResources().getColor(R.color.qis_green_hint_35));
        // 2 raw pixels wide and as tall as the row minus 10dp at top and bottom; with 37dp buttons
        // the line is about 17dp long.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = dp10;
        params.bottomMargin = dp10;
        verticalDiv.setLayoutParams(params);
        return verticalDiv;
    }

    @Override
    public Dialog getDialogBuilder() {
        // Replaces BaseDialog's theme with ConfirmDialogStyle.
        Dialog dialog = new Dialog(getActivity(), R.style.ConfirmDialogStyle);
        return dialog;
    }

    private TextView initButton(final int which, String text, float weight, int length) {
        TextView buttonView = new TextView(getActivity());
        if (getSpecify() == false) {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // A color state list, so the text color can change with the view's state, such as
            // pressed.
            buttonView.setTextColor(getResources().getColorStateList(R.color.qis_confirm_dialog_item_text));
            buttonView.setGravity(Gravity.CENTER);
        } else {
            // Offset by one because index 0 of each array belongs to the title.
            buttonView.setTextColor(getArrayColors()[which + 1]);
            buttonView.setGravity(getTextGravities()[which + 1]);
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSizes()[which + 1]);
        }

        buttonView.setClickable(true);
        buttonView.setText(text);

        // Fixed 37dp height with no margins; the vertical dividers provide the spacing between
        // buttons.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp37);
        param.gravity = Gravity.CENTER;
        param.weight = weight;
        buttonView.setLayoutParams(param);
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick fires before dismiss, so the listener sees onClick and then onDismiss.
                if (mListener != null) {
                    mListener.onClick(getActivity(), which);
                }
                // Dismissal goes through BaseDialog and allows state loss, so a click that arrives
                // after state is saved does not throw.
                dismiss();
            }
        });
        return buttonView;
    }
}
