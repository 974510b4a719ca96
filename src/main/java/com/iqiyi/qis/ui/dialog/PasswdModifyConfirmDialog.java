/*
 * A reusable two-button confirmation dialog whose title, message and button labels the caller sets
 * after construction. Clicks are handed to an IPasswdModifyConfirm callback. Neither button
 * dismisses the dialog, so the callback's owner decides when it closes.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.ex.dialog.DialogEx;
import com.rendalio.lib.util.view.LayoutUtil;

public class PasswdModifyConfirmDialog extends DialogEx {

    private TextView mTvTitle, mTvMsg;
    private Button mBtnYes, mBtnNo;

    private View mDivider;
    private IPasswdModifyConfirm mIPasswdModifyConfirm;

    private static final int KConfirmYes = 2;
    private static final int KConfirmNo = 3;

    public PasswdModifyConfirmDialog(Context context, IPasswdModifyConfirm iPasswdModifyConfirm) {
        super(context);
        mIPasswdModifyConfirm = iPasswdModifyConfirm;
        setDimAmount(0.5f);
    }

    @Override
    public void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_passwd_modify_confirm_title);
        mTvMsg = (TextView) findViewById(R.id.tv_passwd_modify_confirm_msg);
        mBtnYes = (Button) findViewById(R.id.btn_passwd_modify_confirm_yes);
        mBtnNo = (Button) findViewById(R.id.btn_passwd_modify_confirm_no);
        mDivider = findViewById(R.id.divider_passwd_modify_confirm);
    }

    @Override
    public void setViewsValue() {
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        getContentView().setBackgroundResource(R.drawable.shape_onekey_confirm_dialog);
    }

    /**
     * Needs findViews to have run, since mTvTitle is not checked here; a null title keeps the
     * current text.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTvTitle.setText(title);
        }
    }

    public void goneTitle() {
        if (mTvTitle != null) {
            goneView(mTvTitle);
        }
    }

    /**
     * Returns null until findViews has bound the title view.
     */
    public TextView getTitleView() {
        return mTvTitle != null ? mTvTitle : null;
    }

    /**
     * Same rule as setTitle: a null message keeps the current text, and mTvMsg must already be
     * bound.
     */
    public void setDesc(String desc) {
        if (desc != null) {
            mTvMsg.setText(desc);
        }
    }

    public void setYesContent(String msg) {
        if (msg != null) {
            mBtnYes.setText(msg);
        }
    }

    /**
     * Hides both the no button and the divider, leaving only the yes button.
     */
    public void goneNoContent() {
        LayoutUtil.goneView(mBtnNo);
        LayoutUtil.goneView(mDivider);
    }

    public void setNoContent(String msg) {
        if (msg != null) {
            mBtnNo.setText(msg);
        }
    }


    /**
     * Only forwards the choice; the dialog stays open unless the callback dismisses it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_passwd_modify_confirm_no:
                mIPasswdModifyConfirm.onCancel();
                break;
            case R.id.btn_passwd_modify_confirm_yes:
                mIPasswdModifyConfirm.onConfirm();
                break;

            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_passwd_modify_confirm;
    }

    /**
     * Implemented by the caller to react to the no and yes buttons.
     */
    public interface IPasswdModifyConfirm {
        public void onCancel();
        public void onConfirm();
    }

    @Override
    public void initData() {

    }
}
