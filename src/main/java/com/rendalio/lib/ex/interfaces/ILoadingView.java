package com.rendalio.lib.ex.interfaces;

/**
 * Loading indicator shown over the content by DecorViewEx. Implementations must be Views.
 */
public interface ILoadingView {

    void init();

    void startLoading();

    void stopLoading();

    ILoadingView copy();
}
