/*
 * Presents a yes/no permission prompt, reports the choice to an ICommonDialogCallback, and then
 * closes itself.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.iqiyi.qis.R;
import com.rendalio.lib.ex.dialog.DialogEx;

public class PermissionConfirmDialog extends DialogEx {

    private ICommonDialogCallback iCommonDialogCallback;
    private Button mBtnYes, mBtnNo;

    /**
     * The callback must be non-null, because onClick calls it without a check.
     */
    public PermissionConfirmDialog(Context context, ICommonDialogCallback callback) {
        super(context);
        iCommonDialogCallback = callback;
        setDimAmount(0.5f);
    }

    @Override public void initData() {

    }

    @Override
    public void findViews() {
        mBtnYes = (Button) findViewById(R.id.btn_yes);
        mBtnNo = (Button) findViewById(R.id.btn_no);
    }

    @Override
    public void setViewsValue() {
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        getContentView().setBackgroundResource(R.drawable.shape_onekey_confirm_dialog);
    }

    /**
     * dismiss runs after every click, including the default branch. The callback sees the choice
     * before the dialog closes and does not need to close it itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                iCommonDialogCallback.onCancel();
                break;
            case R.id.btn_yes:
                iCommonDialogCallback.onConfirm();
                break;

            default:
                break;
        }
        this.dismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_permission_confirm;
    }
}
