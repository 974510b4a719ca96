package com.rendalio.lib.ex.interfaces;

/**
 * Init hooks, run in this order: initData, initTitleBar, findViews, setViewsValue, setViewsParams.
 */
public interface IInitMethod {

    int getContentViewId();

    void initData();

    void initTitleBar();

    void findViews();

    void setViewsValue();

    void setViewsParams();

    boolean useAutoFit();
}
