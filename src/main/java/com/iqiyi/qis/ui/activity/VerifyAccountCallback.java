package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.UIUtils;

/**
 * Answer of AccountApi.checkAccount for the account picked in QISAccountManageActivity: a working
 * account is offered for switching again, a signed-out one has to sign in anew.
 */
class VerifyAccountCallback implements UIUtils.UIResponseCallback2<Boolean> {
    private final QISAccountManageActivity activity;
    private final BaseProgressDialog dialog;
    private final long accountId;

    VerifyAccountCallback(QISAccountManageActivity activity, BaseProgressDialog dialog, long accountId) {
        this.activity = activity;
        this.dialog = dialog;
        this.accountId = accountId;
    }

    @Override
    public void uiCallback(Context context, Boolean valid) {
        dialog.dismiss();
        if (valid) {
            activity.showPopup();
        } else {
            activity.navigateToLogin();
        }
    }

    @Override
    public void uiCallbackError(Context context, String code, String msg) {
        dialog.dismiss();
        LogMgr.i("checkAccount " + accountId + " failed: " + code + " " + msg);
        // "A00005": the server rejected the auth cookie
        if ("A00005".equalsIgnoreCase(code)) {
            activity.navigateToLogin();
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
