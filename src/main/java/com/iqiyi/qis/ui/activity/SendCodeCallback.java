package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.UIUtils;

/**
 * Answer of AccountApi.sendVerifyCode: on success the wait for the next send starts; when the
 * server wants an image code first, the image-code dialog sends it instead.
 */
class SendCodeCallback implements UIUtils.UIResponseCallback2<Boolean> {
    private final QISSendIdentityCodeActivity activity;
    private final BaseProgressDialog dialog;

    SendCodeCallback(QISSendIdentityCodeActivity activity, BaseProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void uiCallback(Context context, Boolean result) {
        dialog.dismiss();
        activity.countDownTimer.start();
    }

    @Override
    public void uiCallbackError(Context context, String code, String msg) {
        dialog.dismiss();
        // 需要图形验证码
        if ("P00107".equals(code)) {
            activity.verifyDialog.show();
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
