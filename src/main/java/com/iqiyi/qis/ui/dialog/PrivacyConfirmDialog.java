/*
 * Asks the user to accept or decline a privacy notice and reports the answer to an IPrivacyConfirm
 * callback. Accepting also starts a fingerprint lookup through FingerPrintManager, which returns a
 * cached value or makes a request; the result is only logged. The dialog never dismisses itself.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.iqiyi.qis.R;
import com.rendalio.lib.ex.dialog.DialogEx;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

public class PrivacyConfirmDialog extends DialogEx {
    private Button mBtnYes, mBtnNo;
    private IPrivacyConfirm mIiPrivacyConfirm;

    /**
     * iPrivacyConfirm must be non-null, because onClick calls it without a check.
     */
    public PrivacyConfirmDialog(Context context, IPrivacyConfirm iPrivacyConfirm) {
        super(context);
        mIiPrivacyConfirm = iPrivacyConfirm;
        setDimAmount(0.5f);
    }

    @Override
    public void findViews() {
        mBtnYes = (Button) findViewById(R.id.btn_privacy_confirm_yes);
        mBtnNo = (Button) findViewById(R.id.btn_privacy_confirm_no);
    }

    @Override
    public void setViewsValue() {
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        getContentView().setBackgroundResource(R.drawable.shape_onekey_confirm_dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_privacy_confirm_no:
                mIiPrivacyConfirm.onCancel();
                break;
            case R.id.btn_privacy_confirm_yes:
                // onConfirm below is called right after the lookup starts. It does not wait for
                // either callback, and the fingerprint is not passed on.
                FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(mContext, new Callback<String>() {
                    @Override
                    public void onSuccess(String fp) {
                        Log.i("", fp);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.i("", msg);
                    }
                });
                mIiPrivacyConfirm.onConfirm();
                break;

            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_privacy_confirm;
    }

    public interface IPrivacyConfirm {
         void onCancel();
         void onConfirm();
    }

    @Override public void initData() {

    }
}
