/*
 * Declares a callback for a two-outcome dialog: one method to confirm, one to cancel.
 */
package com.iqiyi.qis.ui.dialog;

/**
 * 通用对话回调
 */
public interface ICommonDialogCallback {
    void onConfirm();
    void onCancel();
}
