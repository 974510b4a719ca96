package com.iqiyi.qis.interfaces;

/**
 * Callbacks of the tool page's drop-down menu.
 */
public interface IGetVerifyInfo {
    void updateUIIfNeed();

    void verifyInfo();
}
