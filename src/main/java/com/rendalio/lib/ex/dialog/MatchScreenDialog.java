/*
 * Dialog base that attaches its content at the device's screen width and wrap-content height by
 * filling mParams during setViewsParams.
 */
package com.rendalio.lib.ex.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.rendalio.lib.bean.Screen;

// Dialog base class that spans the screen width
public abstract class MatchScreenDialog extends DialogEx {

    public MatchScreenDialog(Context context) {
        super(context);
    }

    @Override
    public void setViewsParams() {
        // Auto-fitting runs first, then mParams is set for the content view that the base
        // constructor attaches.
        super.setViewsParams();
        // make params
        Screen screen = new Screen(mContext);
        // The width is the screen width in pixels as Screen reports it.
        mParams = new ViewGroup.LayoutParams(screen.mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
