package com.iqiyi.qis.ui.widget.patternlock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Container of a GestureDrawline, placed into a screen's gesture area with setParentView.
 * isVerify and password are passed on to the pad (see GestureDrawline).
 */
public class GestureContentView extends FrameLayout {

    private final GestureDrawline mGestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String password, GestureDrawline.GestureCallBack callBack) {
        super(context);
        mGestureDrawline = new GestureDrawline(context, isVerify, password, callBack);
        addView(mGestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearDrawlineState(long delayTime) {
        mGestureDrawline.clearDrawlineState(delayTime);
    }

    public void setDrawEnable(boolean enable) {
        mGestureDrawline.setDrawEnable(enable);
    }
}
