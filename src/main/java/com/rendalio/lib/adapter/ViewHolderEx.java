/*
 * Holds the root view of a recycled list item, which the adapter attaches as the view tag, and
 * looks up child views by id within that root.
 */
package com.rendalio.lib.adapter;

import android.view.View;

public abstract class ViewHolderEx {

    protected View mBaseView;

    public ViewHolderEx(View baseView) {
        mBaseView = baseView;
    }

    public View getBaseView() {
        return mBaseView;
    }

    protected View findViewById(int resId) {
        return mBaseView.findViewById(resId);
    }

    protected View getView(View view, int resId) {
        return view == null ? findViewById(resId) : view;
    }
}
