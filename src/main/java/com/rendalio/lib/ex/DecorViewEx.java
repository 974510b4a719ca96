/*
 * A RelativeLayout that frames one screen. The title bar is added first at the top, the inflated
 * content sits below it, and a loading view shares the content's layout params and overlays it.
 * showLoadingView and hideLoadingView swap which of the two is visible and start or stop the
 * loading animation. The frame reads global defaults from ParamsEx when it is built.
 */
package com.rendalio.lib.ex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rendalio.lib.ex.interfaces.ILoadingView;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.UiUtil;
import com.rendalio.lib.views.LoadingView;

public class DecorViewEx extends RelativeLayout {
    private TitlebarEx mTitleBar;
    // inflated content view
    private View mConvertView;
    private ILoadingView mLoadingView;

    public DecorViewEx(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setLayoutParams(LayoutUtil.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A stored colour of 0 counts as unset, so no background is applied and a fully
        // transparent colour cannot be chosen this way.
        if (ParamsEx.getAppBgColor() != 0) {
            setBackgroundColor(ParamsEx.getAppBgColor());
        }

        mTitleBar = new TitlebarEx(context);
        int height;
        // A height of 0 dp means wrap content. Otherwise the dp value is converted to px, and the
        // status bar height is added when the flat bar is on so the bar also covers that strip.
        // Example: 48 dp at density 2 gives 96 px, plus a 50 px status bar gives 146 px.
        if (ParamsEx.TitleBarParams.getHeightDp() == 0) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            height = UiUtil.dpToPx(ParamsEx.TitleBarParams.getHeightDp(), getContext());
            if (ParamsEx.enableFlatBar()) {
                height += UiUtil.getStatusBarHeight(getContext());
            }
        }

        LayoutParams params = LayoutUtil.getRelativeParams(LayoutParams.MATCH_PARENT, height);
        addView(mTitleBar, params);
    }

    public void setContentView(int layoutId) {
        // Inflated with a null root, so the root's XML layout params are dropped and replaced by
        // the match-parent, below-title-bar params set here.
        mConvertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        LayoutParams params = LayoutUtil.getRelativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        addView(mConvertView, params);

        if (ParamsEx.getLoadingView() != null) {
            // Each frame gets its own copy of the global loading view, so screens do not share one
            // instance. With no global view set, a default LoadingView is created.
            mLoadingView = ParamsEx.getLoadingView().copy();
        } else {
            mLoadingView = new LoadingView(getContext());
        }
        // The cast requires every ILoadingView implementation to be a View. The loader starts out
        // GONE, so the content shows first.
        addView((View) mLoadingView, params);
        ((View) mLoadingView).setVisibility(View.GONE);
    }

    public TitlebarEx getTitlebarEx() {
        return mTitleBar;
    }

    /**
     * Hides the content, shows the loader and starts its animation. hideLoadingView does the
     * reverse. Both need setContentView to have run, or the views are null.
     */
    protected void showLoadingView() {
        LayoutUtil.goneView(mConvertView);
        LayoutUtil.showView((View) (mLoadingView));
        enableLoading();
    }

    protected void hideLoadingView() {
        LayoutUtil.goneView((View) mLoadingView);
        LayoutUtil.showView(mConvertView);
        disableLoading();
    }

    protected ILoadingView getLoadingView() {
        return mLoadingView;
    }

    public void enableLoading() {
        mLoadingView.startLoading();
    }

    public void disableLoading() {
        mLoadingView.stopLoading();
    }
}
