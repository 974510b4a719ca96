/*
 * Builds a title bar out of code, with no layout file, as a RelativeLayout holding three
 * horizontal LinearLayout sections: left, middle and right. The constructor styles the bar and
 * creates the sections from the static TitleBarParams settings. When ParamsEx.enableFlatBar() is
 * on, it first adds a spacer the height of the status bar and places every section below it.
 * Public add methods then append icon buttons, arbitrary views or text views to a section, in call
 * order. Each one builds its child with the same TitleBarParams values for size, color and
 * padding.
 */
package com.rendalio.lib.ex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.lib.ex.ParamsEx.TitleBarParams;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.UiUtil;
import com.rendalio.lib.utils.ViewUtil;

public class TitlebarEx extends RelativeLayout {

    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private Context mContext;

    /**
     * Each section lines its children up left to right, so repeated add calls stack items in the
     * order they are made.
     */
    private LinearLayout mLayoutLeft;
    private LinearLayout mLayoutMid;
    private LinearLayout mLayoutRight;

    public TitlebarEx(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // 标识标题栏为系统的第一个View
        setId(Integer.MAX_VALUE);
        // 设置标题栏背景颜色
        int bgColor = TitleBarParams.getBgColor();
        if (bgColor != 0) {
            setBackgroundColor(bgColor);
        }
        // 设置背景图片
        int bgDrawableId = TitleBarParams.getBgDrawableId();
        // This runs after the color, so when both are set the drawable replaces the background
        // color. A value of -1 means no drawable.
        if (bgDrawableId != -1) {
            setBackgroundResource(bgDrawableId);
        }

        View anchorView = null;

        // The spacer keeps the sections out of the status-bar area when the bar is drawn behind
        // it. It is the anchor for the BELOW rules that follow.
        if (ParamsEx.enableFlatBar()) {
            int statusBarHeight = UiUtil.getStatusBarHeight(getContext());
            View spaceView = ViewUtil.inflateSpaceViewByPx(statusBarHeight);
            spaceView.setId(Integer.MAX_VALUE - 1);
            // If bgColor is 0 the spacer gets a transparent color rather than being skipped.
            spaceView.setBackgroundColor(bgColor);
            addView(spaceView, LayoutUtil.getRelativeParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            anchorView = spaceView;
        }
        //左部分
        mLayoutLeft = new LinearLayout(mContext);
        mLayoutLeft.setOrientation(LinearLayout.HORIZONTAL);
        // The height comes from getRelativeParams: the configured bar height in pixels, or wrap
        // content when none is set.
        LayoutParams rLayoutParams = getRelativeParams();
        rLayoutParams.addRule(CENTER_VERTICAL);
        if (anchorView != null) {
            rLayoutParams.addRule(BELOW, anchorView.getId());
        }
        addView(mLayoutLeft, rLayoutParams);
        //中部分
        mLayoutMid = new LinearLayout(mContext);
        mLayoutMid.setOrientation(LinearLayout.HORIZONTAL);
        rLayoutParams = getRelativeParams();
        if (anchorView != null) {
            rLayoutParams.addRule(BELOW, anchorView.getId());
        }
        // The middle section is centered on the whole bar, not between the side sections, so a
        // title stays centered whatever the side buttons' widths.
        rLayoutParams.addRule(CENTER_IN_PARENT);
        addView(mLayoutMid, rLayoutParams);
        //右部分
        mLayoutRight = new LinearLayout(mContext);
        mLayoutRight.setOrientation(LinearLayout.HORIZONTAL);
        rLayoutParams = getRelativeParams();
        rLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        rLayoutParams.addRule(CENTER_VERTICAL);
        if (anchorView != null) {
            rLayoutParams.addRule(BELOW, anchorView.getId());
        }
        addView(mLayoutRight, rLayoutParams);
    }

    /*================================= public method =================================*/
    /*================================= ImageView =================================*/

    /**
     * 添加左边按钮
     */
    public void addImageViewLeft(int drawableRes, View.OnClickListener onClickListener) {
        // A null wrapper means drawableRes was 0, so nothing is added.
        RelativeLayout iv = getIvWithClickBgColor(drawableRes, onClickListener);
        if (iv != null) {
            mLayoutLeft.addView(iv, getLinearParams());
        }
    }

    /**
     * 添加右边按钮
     */
    public void addImageViewRight(int drawableRes, View.OnClickListener onClickListener) {
        RelativeLayout iv = getIvWithClickBgColor(drawableRes, onClickListener);
        if (iv != null) {
            mLayoutRight.addView(iv, getLinearParams());
        }
    }

    /**
     * This returns the RelativeLayout wrapper around the icon, not the ImageView itself. It
     * returns null, and adds nothing, when drawableRes is 0.
     */
    public View addImageViewRightWithReturn(int drawableRes, View.OnClickListener onClickListener) {
        RelativeLayout iv = getIvWithClickBgColor(drawableRes, onClickListener);
        if (iv != null) {
            mLayoutRight.addView(iv, getLinearParams());
        }
        return iv;
    }

    /*================================= View =================================*/

    public void addViewRight(View view, View.OnClickListener onClickListener) {
        // Unlike icon buttons, a custom view keeps its own wrap-content height instead of the bar
        // height. It is only centered in the right section.
        LinearLayout.LayoutParams lLp = LayoutUtil.getLinearParams(WRAP_CONTENT, WRAP_CONTENT);
        lLp.gravity = Gravity.CENTER;
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        mLayoutRight.addView(view, lLp);
    }

    /**
     * 封装成一个带背景颜色的ImageView
     */
    private RelativeLayout getIvWithClickBgColor(int drawableRes, View.OnClickListener onClickListener) {
        // A resource id of 0 means "no icon", and callers treat the null result as "add nothing".
        if (drawableRes == 0) {
            return null;
        }
        RelativeLayout rl = new RelativeLayout(mContext);
        //设置图标左右2边的间距
        int iconPaddingDp = TitleBarParams.getIconMarginHorizontalDp();
        // The padding sits inside the wrapper, so it widens both the touch area and the pressed
        // background around the icon.
        if (iconPaddingDp != 0) {
            int iconPaddingPx = UiUtil.dpToPx(iconPaddingDp, mContext);
            rl.setPadding(iconPaddingPx, 0, iconPaddingPx, 0);
        }
        //按钮背景颜色
        if (TitleBarParams.getViewClickBgColor() != 0) {
            // StateListDrawable uses the first state set that matches. A pressed button shows the
            // click color, and every other state falls through to transparent.
            StateListDrawable sld = new StateListDrawable();
            ColorDrawable cd0 = new ColorDrawable(Color.TRANSPARENT);
            ColorDrawable cd1 = new ColorDrawable(TitleBarParams.getViewClickBgColor());
            sld.addState(new int[]{android.R.attr.state_pressed}, cd1);
            sld.addState(new int[]{-android.R.attr.state_pressed}, cd0);
            LayoutUtil.setBackground(rl, sld);
        }
        //设置图标到按钮上
        ImageView iv = new ImageView(getContext());
        LayoutParams rlp;
        int iconSize = TitleBarParams.getIconSizeDp();
        //看是否设置了图标的大小，如果设置了根据设置大小调整图标的大小，否则以图标本身大小为准
        if (iconSize != 0) {
            iconSize = UiUtil.dpToPx(iconSize, mContext);
            rlp = LayoutUtil.getRelativeParams(iconSize, iconSize);
        } else {
            rlp = LayoutUtil.getRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (drawableRes != 0) {
            iv.setImageResource(drawableRes);
        }
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        //将图标加入到按钮上，最后返回
        rl.addView(iv, rlp);
        //设置点击事件
        if (onClickListener != null) {
            rl.setOnClickListener(onClickListener);
        }
        return rl;
    }

    /*================================= 辅助方法 =================================*/

    /**
     * 得到LinearLayout的布局参数（wrap）
     */
    private LinearLayout.LayoutParams getLinearParams() {
        // Icon buttons get the full bar height, so the whole height of the bar is clickable, not
        // just the icon.
        LinearLayout.LayoutParams lLp;
        int h = TitleBarParams.getHeightDp();
        int height = WRAP_CONTENT;
        if (h != 0) {
            height = UiUtil.dpToPx(h, mContext);
        }
        lLp = LayoutUtil.getLinearParams(WRAP_CONTENT, height);
        lLp.gravity = Gravity.CENTER;
        return lLp;
    }

    /**
     * Shared by the three sections and the flat-bar layout, so every section has the same height.
     */
    private LayoutParams getRelativeParams() {
        LayoutParams rLayoutParams;
        int h = TitleBarParams.getHeightDp();
        int height = WRAP_CONTENT;
        if (h != 0) {
            height = UiUtil.dpToPx(h, mContext);
        }
        rLayoutParams = LayoutUtil.getRelativeParams(WRAP_CONTENT, height);
        return rLayoutParams;
    }


    /*================================= Text =================================*/

    private TextView getTvWithParams(int textSize, int textColor, int marginHorizontal, OnClickListener onClickListener) {
        // The size uses DIP units, not SP, so the user's font-scale setting does not change title
        // bar text. A size of 0 keeps the TextView default.
        TextView tvRight = new TextView(mContext);
        tvRight.setGravity(Gravity.CENTER);
        if (textSize != 0) {
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // A color of 0 leaves the theme's default text color. The colorRes overloads pass 0 here
        // and apply their own color afterwards.
        if (textColor != 0) {
            tvRight.setTextColor(textColor);
        }
        //设置文字左右2边的间距
        if (marginHorizontal != 0) {
            int textMarginHorizontalPx = UiUtil.dpToPx(marginHorizontal, mContext);
            tvRight.setPadding(textMarginHorizontalPx, 0, textMarginHorizontalPx, 0);
        }
        if (onClickListener != null) {
            tvRight.setOnClickListener(onClickListener);
        }
        return tvRight;
    }

    /**
     * 得到TextView布局参数
     */
    private LinearLayout.LayoutParams getTextLinearParams() {
        LinearLayout.LayoutParams lLp;
        lLp = LayoutUtil.getLinearParams(WRAP_CONTENT, WRAP_CONTENT);
        lLp.gravity = Gravity.CENTER;
        return lLp;
    }

    /**
     * Empty or null text adds nothing, unlike addTextViewMidWithReturn.
     */
    public void addTextViewMid(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeMidDp(), TitleBarParams.getTextColor(), 0, null);
        setTvText(text, tvStatic);
        mLayoutMid.addView(tvStatic, getTextLinearParams());
    }

    public TextView addTextViewMidWithReturn(CharSequence text) {
        // There is no empty check here, so empty text still adds a blank TextView and returns it.
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeMidDp(), TitleBarParams.getTextColor(), 0, null);
        setTvText(text, tvStatic);
        mLayoutMid.addView(tvStatic, getTextLinearParams());
        return tvStatic;
    }

    /**
     * A resource id of 0 is treated as "no title" and skipped before any string lookup.
     */
    public void addTextViewMid(int textRes) {
        if (textRes == 0) {
            return;
        }
        addTextViewMid(getString(textRes));
    }

    public void addTextViewMid(int textRes, int colorRes, boolean hasSelector) {
        addTextViewMid(getString(textRes), colorRes, hasSelector);
    }

    public void addTextViewMid(CharSequence text, int colorRes, boolean hasSelector) {
        // The middle text gets no horizontal padding, while the right-hand variants use
        // getTextMarginHorizontalDp.
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeMidDp(), 0, 0, null);
        setTvTextWithColor(tvStatic, text, colorRes, hasSelector);
        mLayoutMid.addView(tvStatic, getTextLinearParams());
    }

    public void addTextViewRight(CharSequence text, View.OnClickListener onClickListener) {
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeRightDp(), TitleBarParams.getTextColor(),
                TitleBarParams.getTextMarginHorizontalDp(), onClickListener);
        setTvText(text, tvStatic);
        mLayoutRight.addView(tvStatic, getTextLinearParams());
    }

    public TextView addTextViewRightWithReturn(CharSequence text, View.OnClickListener onClickListener) {
        // Empty text adds nothing and returns null, so callers must check the result.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeRightDp(), TitleBarParams.getTextColor(),
                TitleBarParams.getTextMarginHorizontalDp(), onClickListener);
        setTvText(text, tvStatic);
        mLayoutRight.addView(tvStatic, getTextLinearParams());
        return tvStatic;
    }

    public void addTextViewRight(int textRes, View.OnClickListener onClickListener) {
        addTextViewRight(getString(textRes), onClickListener);
    }

    public void addTextViewRight(int textRes, int colorRes, boolean hasSelector, View.OnClickListener onClickListener) {
        addTextViewRight(getString(textRes), colorRes, hasSelector, onClickListener);
    }

    public void addTextViewRight(CharSequence text, int colorRes, boolean hasSelector, View.OnClickListener onClickListener) {
        TextView tvStatic = getTvWithParams(TitleBarParams.getTextSizeRightDp(), 0, TitleBarParams.getTextMarginHorizontalDp(), onClickListener);
        setTvTextWithColor(tvStatic, text, colorRes, hasSelector);
        mLayoutRight.addView(tvStatic, getTextLinearParams());
    }

    /*================================= 辅助方法 =================================*/
    private void setTvText(CharSequence text, TextView tvStatic) {
        // Empty text leaves the TextView's text unset instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            tvStatic.setText(text);
        }
    }

    private void setTvTextWithColor(TextView targetTv, CharSequence text, int colorRes, boolean hasSelector) {
        setTvText(text, targetTv);
        setTvColor(targetTv, colorRes, hasSelector);
    }

    /**
     * With hasSelector, colorRes is loaded as a ColorStateList so the color can change with the
     * view's state. Otherwise a single color is read from colorRes.
     */
    private void setTvColor(TextView targetTv, int colorRes, boolean hasSelector) {
        if (hasSelector) {
            targetTv.setTextColor(ResLoader.getColorStateList(colorRes));
        } else {
            targetTv.setTextColor(ResLoader.getColor(colorRes));
        }
    }

    /*================================= common method =================================*/

    public void hide() {
        // GONE also frees the bar's space in its parent, unlike INVISIBLE.
        setVisibility(GONE);
    }

    private String getString(int stringId) {
        return mContext.getString(stringId);
    }
}
