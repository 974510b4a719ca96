/*
 * Callback pair for the bind request: both branches first dismiss the progress dialog the activity
 * showed. Success copies the token and secret from BindInfo into the activity's UserInfo, then
 * hands that object to QISApp, UserInfoUtils and the database before starting QISHomeActivity.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

/**
 * Answer of AccountApi.verifyCode: the account is bound, so it becomes the current, stored user
 * (as QISIdentityActivity does) and the home screen opens in a new task.
 */
class VerifyCodeCallback implements UIUtils.UIResponseCallback2<BindInfo> {
    private final QISSendIdentityCodeActivity activity;
    private final BaseProgressDialog dialog;

    VerifyCodeCallback(QISSendIdentityCodeActivity activity, BaseProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void uiCallback(Context context, BindInfo info) {
        dialog.dismiss();
        // The activity's UserInfo object is changed in place, so the activity sees the new token
        // and secret as well.
        UserInfo user = activity.userInfo;
        user.setToken(info.getToken());
        user.setTotpSecret(info.getSecret());
        QISApp.setUserInfo(user);
        UserInfoUtils.setUserUid(Long.toString(user.getUid()));
        UserInfoUtils.setUserAuthcookie(user.getAuthCookie());
        UserInfoUtils.setUserToken(user.getToken());
        UserInfoUtils.setUserGesture(user.getGesture());
        Dao.userinfo.insertOrUpdate(user);
        Intent intent = new Intent(activity, QISHomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the login and identity screens from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("home_activity_start_type", "login");
        activity.startActivity(intent);
    }

    @Override
    public void uiCallbackError(Context context, String code, String msg) {
        dialog.dismiss();
        // Clearing the field lets CodeTextWatcher fire again once six new digits are typed.
        activity.codeInput.setText("");
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
