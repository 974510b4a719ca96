/*
 * Lets the signed-in user either replace an already bound phone number or bind a first one, with
 * the mode taken from the start_type extra in initData. The user types a number, requests a
 * verification code through requsetAuthCodeSecure, then confirms from the title bar, which calls
 * modifyPhone or bindAccount. Two text watchers enable the send button and the confirm action only
 * while the inputs allow it. TimeCount locks the send button for a minute after each successful
 * request. Network replies arrive through UIResponseCallback2 callbacks, which hide the loading UI
 * and then either show the error message or update the shared user info and leave the screen.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseConfirmDialog;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.LocalSharedPrefInfo;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

public class QISModifyPhoneNumActivity extends BaseActivity {

    private EditText mEtPhone;         // 输入手机号
    private TextView mTvErrPrompt;
    private EditText mEtAuthCode;
    private VcodeView mViewVcode;
    private Button mBtnSendAuthCode;
    private TextView mTvGetVerifyCodePrompt;
    private TextView mTvTitlebarRight;
    private TextView mTvTitlebarMiddle;

    private LoadingDialog mLoadingRequestVerifyCode;

    /**
     * Holds Extra.ModifyType.MODIFY, the default when the extra is absent, or BIND. It picks the
     * verification request type, the title, and which confirm path runs.
     */
    private int mTypeModify;
    /**
     * Created in initData and cancelled in onDestroy, so initData must run before the activity can
     * be destroyed.
     */
    private TimeCount mTimer;
    /**
     * May be null when the extra is absent; modifyPhone then skips the cookie append but still
     * passes the null token to the request.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the uid from QISApp.getUserInfo(), so a user must already be loaded when this
        // screen opens.
        StatisticAgent.pingbackSendShow(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifyphonenum");    // 统计：进入
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mTypeModify = intent.getIntExtra("start_type", Extra.ModifyType.MODIFY);
        mToken = intent.getStringExtra("passport_token");
        // 60000 ms total with 1000 ms ticks, so the button label counts down once per second for
        // about a minute.
        mTimer = new TimeCount(60000, 1000);
        mLoadingRequestVerifyCode = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the views are torn
        // down.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        mTvTitlebarMiddle = titlebar.addTextViewMidWithReturn(getString(R.string.title_modify_phone));
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears both prompts before dispatching, so a previous error does not stay next to a new
        // attempt.
        mTvTitlebarRight = titlebar.addTextViewRightWithReturn(getString(R.string.action_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticAgent.pingbackSendClick(QISModifyPhoneNumActivity.this, "",
                        String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifyphonenum");    // 统计：确认
                goneView(mTvErrPrompt);
                mTvErrPrompt.setText("");
                goneView(mTvGetVerifyCodePrompt);
                mTvErrPrompt.setText("");

                // Any mode other than MODIFY takes the bind path.
                if (mTypeModify == Extra.ModifyType.MODIFY) {      // 已绑定过手机号
                    modifyPhone();
                } else {                                                                             // 未绑定过手机号
                    bindAccount(mEtAuthCode.getText().toString());
                }
            }
        });
        mTvTitlebarRight.setTextColor(ResLoader.getColorStateList(R.color.qis_title_right_confirm_selector));
        // Starts disabled; only the two watchers enable it, once both the phone and code fields
        // have text.
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_modify_phonenum;
    }

    @Override
    public void findViews() {
        mEtPhone = (EditText) findViewById(R.id.et_phone_num);
        mEtAuthCode = (EditText) findViewById(R.id.et_authcode);
        mViewVcode = (VcodeView) findViewById(R.id.vv_vcode);
        mTvErrPrompt = (TextView) findViewById(R.id.tv_login_err_prompt);
        mBtnSendAuthCode = (Button) findViewById(R.id.btn_send_authcode);
        mTvGetVerifyCodePrompt = (TextView) findViewById(R.id.tv_get_verify_code_prompt);
    }

    @Override
    public void setViewsValue() {
        mBtnSendAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneView(mTvErrPrompt);
                mTvErrPrompt.setText("");
                goneView(mTvGetVerifyCodePrompt);
                mTvGetVerifyCodePrompt.setText("");
                if (isPhoneValid(mEtPhone.getText().toString())) {
                    // MODIFY asks for a modify-type code and every other mode for a bind-type
                    // code.
                    int requestType = (mTypeModify == Extra.ModifyType.MODIFY) ? QISConstants.VCODE_REQUEST_TYPE_MODIFY : QISConstants.VCODE_REQUEST_TYPE_BIND;
                    requsetAuthCodeSecure(requestType);
                    // The loading view is shown after the request is dispatched; both callbacks of
                    // requsetAuthCodeSecure hide it.
                    mLoadingRequestVerifyCode.showLoadingView();
                }
            }
        });
        // Kept disabled until the phone watcher sees text and no countdown is running.
        mBtnSendAuthCode.setEnabled(false);
        mEtPhone.addTextChangedListener(mWatcherPhoneNum);
        mEtAuthCode.addTextChangedListener(mWatcherVerifyCode);
        // Depends on mTvTitlebarMiddle, so initTitleBar must have run before this method.
        if (mTypeModify == Extra.ModifyType.BIND) {
            mTvTitlebarMiddle.setText(R.string.title_bind_phone);
        }
    }

    private void modifyPhone() {
        // Captured once so the success path records and displays the number that was submitted,
        // even if the field is edited while waiting.
        final String phone = mEtPhone.getText().toString();
        mLoadingRequestVerifyCode.showLoadingView();

        // The passport token is appended to the stored cookie as P00012 before the modify request.
        // The append is skipped when the token is missing or the same entry is already present.
        String cookie = LocalSharedPrefInfo.getLocalCookie();
        // Example: cookie "a=1" and token "t" becomes "a=1; P00012=t". A repeat call finds that
        // substring and appends nothing. contains is called on the stored cookie, so it must not
        // be null.
        if (mToken != null && !cookie.contains("; P00012=" + mToken)) {
            LocalSharedPrefInfo.setLocalCookie(cookie + "; P00012=" + mToken);
        }
        HttpActionHandler.modifyPhone(this, mToken, mEtAuthCode.getText().toString(), phone,
                new UIUtils.UIResponseCallback2<Boolean>() {
            @Override
            public void uiCallback(Context context, Boolean result) {
                mLoadingRequestVerifyCode.hideLoadingView();

                // Stores the current auth cookie and the new number before the dialog, so the
                // change is recorded even if the dialog is never dismissed.
                UserInfoUtils.setUserAuthcookie(QISApp.getUserInfo().getAuthCookie());
                QISApp.getUserInfo().setPhoneNum(phone);

                // Only dismissing this dialog moves on: it sets the global refresh_sec flag, opens
                // ModifySuccessActivity and finishes this screen.
                BaseConfirmDialog.show(QISModifyPhoneNumActivity.this,
                        getString(R.string.prompt_bind_success),
                        String.format(getString(R.string.prompt_bind_success_desc_phone), phone),
                        new String[]{
                                getString(R.string.action_confirm)
                        }, true, new BaseConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onDismiss() {
                        ApplicationUtils.putGlobalData("refresh_sec", true);
                        Intent intent = new Intent(QISModifyPhoneNumActivity.this, ModifySuccessActivity.class);
                        intent.putExtra("modify_title", "修改手机号");
                        intent.putExtra("modify_describe", "更改手机号成功！");
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMessage) {
                // Fields are left untouched, so the user can correct them and confirm again; the
                // server message is shown in red.
                mLoadingRequestVerifyCode.hideLoadingView();

                mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_red));
                mTvGetVerifyCodePrompt.setText(errorMessage);
                showView(mTvGetVerifyCodePrompt);
            }
        });
    }

    private void bindAccount(final String authCode) {
        final String phone = mEtPhone.getText().toString();
        // Shown before the request is sent; the success and error callbacks both dismiss it.
        final BaseProgressDialog dialog = BaseProgressDialog.show(QISModifyPhoneNumActivity.this, null,
                "绑定中，请稍候...", false);

        // Sends the current uid, nickname, auth cookie, the given code, the constant 1 and the
        // typed number.
        HttpActionHandler.bindAccount(this, QISApp.getUserInfo().getUid(), QISApp.getUserInfo().getNickName(),
                QISApp.getUserInfo().getAuthCookie(), authCode,
                1, phone, new UIUtils.UIResponseCallback2<BindInfo>() {
            @Override
            public void uiCallback(Context context, BindInfo result) {
                // 关闭加载动画
                dialog.dismiss();

                // 更新用户信息
                QISApp.getUserInfo().setPhoneNum(phone);
                QISApp.getUserInfo().setBindType(3);
                // Token and secret come from the bind result; the calls below copy the updated
                // user info into UserInfoUtils and then into the database.
                QISApp.getUserInfo().setToken(result.getToken());
                QISApp.getUserInfo().setTotpSecret(result.getSecret());
                UserInfoUtils.setUserUid(Long.toString(QISApp.getUserInfo().getUid()));
                UserInfoUtils.setUserAuthcookie(QISApp.getUserInfo().getAuthCookie());
                UserInfoUtils.setUserToken(QISApp.getUserInfo().getToken());
                UserInfoUtils.setUserGesture(QISApp.getUserInfo().getGesture());
                // Runs after every setter above, so the stored row includes the new phone, bind
                // type, token and secret.
                Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());

                // 绑定成功
                Intent intent = new Intent(context, QISHomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so the home screen
                // becomes the only activity and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("home_activity_start_type", "login");
                startActivity(intent);
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMessage) {
                // 关闭加载动画
                dialog.dismiss();

                mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_red));
                mTvGetVerifyCodePrompt.setText(errorMessage);
                showView(mTvGetVerifyCodePrompt);
            }
        });
    }

    /**
     * 手机号输入框的值变化、字数变化监听
     */
    private TextWatcher mWatcherPhoneNum = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {    // 手机号有内容
                // The label equals the idle send text only when no countdown is running. This
                // keeps typing from re-enabling the button during the 60 seconds.
                if (mBtnSendAuthCode.getText().toString().equalsIgnoreCase(getString(R.string.action_send_authcode))) {    // 按钮无倒计时，需要激活
                    mBtnSendAuthCode.setEnabled(true);
                }
                // Confirm needs both fields non-empty; this watcher covers phone edits and
                // mWatcherVerifyCode covers code edits.
                mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtAuthCode.getText().toString()));
            } else {                                                    // 手机号为空
                mBtnSendAuthCode.setEnabled(false);
                mTvTitlebarRight.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Repeats the enablement rules of mWatcherPhoneNum for code edits, then validates the phone
     * number and shows or hides the inline error.
     */
    private TextWatcher mWatcherVerifyCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phoneNum = mEtPhone.getText().toString();
            if (!TextUtils.isEmpty(phoneNum)) {    // 手机号有内容
                if (mBtnSendAuthCode.getText().toString().equalsIgnoreCase(getString(R.string.action_send_authcode))) {    // 按钮无倒计时，需要激活
                    mBtnSendAuthCode.setEnabled(true);
                }
                mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtAuthCode.getText().toString()));
            } else {                                                    // 手机号为空
                mBtnSendAuthCode.setEnabled(false);
                mTvTitlebarRight.setEnabled(false);
            }

            // Format is checked before the same-number case. An empty or malformed number
            // therefore shows the invalid-phone error, even if it also matches the stored number.
            if (!StringUtils.isPhoneNumValid(phoneNum)) {
                mTvErrPrompt.setText(getString(R.string.error_invalid_phone));
                showView(mTvErrPrompt);
            } else if (phoneNum.equalsIgnoreCase(QISApp.getUserInfo().getPhoneNum())) {
                mTvErrPrompt.setText(getString(R.string.error_same_phone));
                showView(mTvErrPrompt);
            } else {
                goneView(mTvErrPrompt);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 验证手机号
     */
    private boolean isPhoneValid(String phoneNum) {
        // Checks run in the opposite order to mWatcherVerifyCode: a number equal to the current
        // one is rejected first, before its format is checked. Either failure shows its message
        // and blocks the code request.
        if (phoneNum.equalsIgnoreCase(QISApp.getUserInfo().getPhoneNum())) {
            showView(mTvErrPrompt);
            mTvErrPrompt.setText(getString(R.string.error_same_phone));
            return false;
        }
        if (!StringUtils.isPhoneNumValid(phoneNum)) {
            showView(mTvErrPrompt);
            mTvErrPrompt.setText(getString(R.string.error_invalid_phone));
            return false;
        }
        return true;
    }

    /**
     * 请求验证码
     */
    private void requsetAuthCodeSecure(int requestType) {
        // Sends the auth cookie, the request type, the typed number and the image-code text. That
        // text may be empty while the image code is hidden.
        HttpActionHandler.requestAuthcodeSecure(this, QISApp.getUserInfo().getAuthCookie(),
                requestType, mEtPhone.getText().toString(),
                mViewVcode.getText().toString(), new UIUtils.UIResponseCallback2<Boolean>() {

            @Override
            public void uiCallback(Context context, Boolean result) {
                mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_modify_text_hint_40));
                mTvGetVerifyCodePrompt.setText("已发送验证码至: " + StringUtils.getEncryptPhone(mEtPhone.getText().toString()));
                showView(mTvGetVerifyCodePrompt);
                mLoadingRequestVerifyCode.hideLoadingView();
                // Disabling here and in onTick keeps the button locked until onFinish restores the
                // idle label.
                mBtnSendAuthCode.setEnabled(false);
                mTimer.start();
                // Once a code has been sent, the image-code challenge is hidden until another
                // P00107 error shows it again.
                if (mViewVcode.getVisibility() == View.VISIBLE) {
                    goneView(mViewVcode);
                }
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMessage) {
                // 关闭加载动画
                mLoadingRequestVerifyCode.hideLoadingView();

                //刷新验证码图片
                if (mViewVcode.getVisibility() == View.VISIBLE)
                    mViewVcode.refreshVcode();

                if (errorCode.equals("P00107")) {//需要验证码
                    showView(mViewVcode);
                } else {
                    mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_red));
                    mTvGetVerifyCodePrompt.setText(errorMessage);
                    showView(mTvGetVerifyCodePrompt);
                }
            }
        });
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Built once in initData and restarted by each successful code request.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restoring the idle label is what lets the watchers enable the button again. Here it
            // is enabled at once only if a phone number is present.
            mBtnSendAuthCode.setText(getString(R.string.action_send_authcode));
            if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {
                mBtnSendAuthCode.setEnabled(true);
            }
            mBtnSendAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Example: 42300 ms left gives 42300 / 1000 = 42, shown as "42s后重新发送" in the smaller
            // 13 dip text.
            mBtnSendAuthCode.setText(millisUntilFinished / 1000 + "s后重新发送");
            mBtnSendAuthCode.setEnabled(false);
            mBtnSendAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);      // 设置文字大小
        }
    }

}
