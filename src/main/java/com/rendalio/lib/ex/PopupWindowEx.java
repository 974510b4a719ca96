/*
 * Builds a popup from a subclass layout when it is constructed: it inflates the layout, auto-fits
 * it, sets it as content and applies the subclass width and height.
 */
package com.rendalio.lib.ex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

public abstract class PopupWindowEx extends PopupWindow {
    protected Context mContext;
    private View mContentView;

    public PopupWindowEx(Context ctx) {
        mContext = ctx;
        // init calls the abstract methods before the subclass constructor body runs, so their
        // results must not depend on subclass instance fields.
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(), null);
        FitViewParamsUtil.autoFitAll(mContentView);
        setContentView(mContentView);
        setWidth(getWindowWidth());
        setHeight(getWindowHeight());
    }

    public abstract int getContentViewId();

    public View findViewById(int viewId) {
        return mContentView.findViewById(viewId);
    }

    public abstract int getWindowWidth();

    public abstract int getWindowHeight();
}
