/*
 * Shows a modal notice that cannot be cancelled. Its single confirm button both closes the dialog
 * and finishes the hosting activity. The constructor keeps the activity for that finish call,
 * findViews binds the tip and the button, and setViewsValue routes the button's clicks to onClick.
 */
package com.iqiyi.qis.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.ex.dialog.DialogEx;

public class NoNetDialog extends DialogEx {
    private Activity mActivity;
    private TextView mTvTip;
    private Button mBtnConfirm;

    public NoNetDialog(Activity activity) {
        super(activity);
        // Not cancelable, so the back key and outside taps leave it open; the confirm button is
        // the only way shown here to close it.
        getDialog().setCancelable(false);
        setDimAmount(0.5f);
        this.mActivity = activity;
    }

    @Override
    public void findViews() {
        mTvTip = (TextView) findViewById(R.id.tv_no_net_tip);
        mBtnConfirm = (Button) findViewById(R.id.btn_no_net_confirm);
    }

    @Override
    public void setViewsValue() {
        mBtnConfirm.setOnClickListener(this);
        getContentView().setBackgroundResource(R.drawable.shape_onekey_confirm_dialog);
    }

    @Override public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_net_confirm:
                // The dialog is dismissed first and the activity is finished afterwards; a null
                // activity only skips the finish.
                dismiss();
                if (mActivity != null) {
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_no_net;
    }
}
