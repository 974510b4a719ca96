/*
 * Checks the user's original phone number with an SMS code before opening
 * QISModifyPhoneNumActivity. The user types the original number and taps send, which requests a
 * code with auth function id 5 and, on success, starts a 60-second countdown that keeps the send
 * button disabled. A P00107 error reveals the VcodeView instead, so that its text goes out with
 * the next send. A non-empty code enables the title-bar next-step text, which submits the number
 * and code and, on success, forwards the parsed token, H5 redirect and cookie, plus the start
 * type, as extras. mTimer and mLoadingRequestVerifyCode are created in initData and must exist
 * before any click.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

public class QISPhoneVerifyActivity extends BaseActivity{

    private TimeCount mTimer;
    private Button mBtnSendAuthCode;
    private TextView mTvTitlebarRight;
    // 防劫持组件的控件
    private VcodeView mViewVcode;
    // 获取验证码成功或者失败时的提示语
    private TextView mTvGetVerifyCodePrompt;

    private TextView mTvPhone;
    private EditText input_phone_num;
    private EditText mEtAuthCode;

    /**
     * Read from the start_type extra, defaulting to MODIFY, and passed on unchanged to the next
     * screen.
     */
    private int mTypeModify;
    private LoadingDialog mLoadingRequestVerifyCode;

    @Override
    public void initData() {
        mTypeModify = getIntent().getIntExtra("start_type", Extra.ModifyType.MODIFY);
        // 60000 ms in total with a tick every 1000 ms; the first tick at about 60000 ms labels the
        // button "60s后重新发送".
        mTimer = new TimeCount(60000, 1000);
        mLoadingRequestVerifyCode = new LoadingDialog(this);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid("验证原手机号");
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The returned view is kept so the code-field watcher can enable and disable it.
        mTvTitlebarRight = titlebar.addTextViewRightWithReturn("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier prompt before the new verification result replaces it.
                goneView(mTvGetVerifyCodePrompt);
                mTvGetVerifyCodePrompt.setText("");
                verifyAuthcodeH5();
            }
        });
        mTvTitlebarRight.setTextColor(ResLoader.getColorStateList(R.color.qis_title_right_confirm_selector));
        // Starts disabled and is enabled only while the code field holds text.
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public void findViews() {
        mTvPhone = (TextView) findViewById(R.id.tv_phone_num);
        mEtAuthCode = (EditText) findViewById(R.id.et_authcode);
        input_phone_num = (EditText) findViewById(R.id.input_phone_num);
        mViewVcode = (VcodeView) findViewById(R.id.vv_vcode);
        mBtnSendAuthCode = (Button) findViewById(R.id.btn_send_authcode);
        mTvGetVerifyCodePrompt = (TextView) findViewById(R.id.tv_get_verify_code_prompt);
    }

    @Override
    public void setViewsValue() {

        // 获取验证码按钮
        mBtnSendAuthCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An invalid original number is rejected locally with a toast, and no request is
                // sent.
                if (!StringUtils.isPhoneNumValid(input_phone_num.getText().toString())) {
                    showToast("请输入正确的原手机号");
                    return;
                }
                goneView(mTvGetVerifyCodePrompt);
                mTvGetVerifyCodePrompt.setText("");
                // 5 is passed as authFuncId; the verify request later sends the matching 5L.
                requsetAuthCodeSecure(5);
            }
        });
        mBtnSendAuthCode.setEnabled(true);

        // The watcher is attached to the code field only, so the next-step state depends on the
        // code alone and not on the phone input.
        mEtAuthCode.addTextChangedListener(mWatcherVerifyCode);
        mTvPhone.setText(StringUtils.getEncryptPhone());
    }
    /**
     * Initialized with the activity instance, so it already exists when setViewsValue registers
     * it.
     */
    private TextWatcher mWatcherVerifyCode = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 如果按钮显示的是重新获取字样，则不应该禁用按钮
            if (mBtnSendAuthCode.getText().toString().equalsIgnoreCase(getString(R.string.action_send_authcode))) {
                mBtnSendAuthCode.setEnabled(true);
            }
            // Next-step is enabled exactly when the code field is non-empty.
            mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtAuthCode.getText().toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label at 15 dp; ticks use 13 dp to fit the longer countdown
            // text.
            mBtnSendAuthCode.setText(getString(R.string.action_send_authcode));
            mBtnSendAuthCode.setEnabled(true);
            mBtnSendAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division floors the seconds; for example, 59400 ms left gives 59400 / 1000 =
            // 59, shown as "59s后重新发送".
            mBtnSendAuthCode.setText(millisUntilFinished / 1000 + "s后重新发送");
            mBtnSendAuthCode.setEnabled(false);
            mBtnSendAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    private void requsetAuthCodeSecure(int authFuncId) {
        mLoadingRequestVerifyCode.showLoadingView();
        // Sends the auth cookie, function id, typed original number and the current VcodeView text
        // in one request.
        HttpActionHandler.requestAuthcodeSecure(this, QISApp.getUserInfo().getAuthCookie(),
                authFuncId, input_phone_num.getText().toString(),mViewVcode.getText().toString(), new UIUtils.UIResponseCallback2<Boolean>() {

            @Override
            public void uiCallback(Context ctx, Boolean result) {
                mLoadingRequestVerifyCode.hideLoadingView();
                mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_modify_text_hint_40));
                mTvGetVerifyCodePrompt.setText("已发送验证码至: " + StringUtils.getEncryptPhone());
                showView(mTvGetVerifyCodePrompt);
                mLoadingRequestVerifyCode.hideLoadingView();
                // Disabled at once, before the first tick also disables it.
                mBtnSendAuthCode.setEnabled(false);
                mTimer.start();
                // After a successful send, a visible image-code view is hidden again.
                if (mViewVcode.getVisibility() == View.VISIBLE) {
                    goneView(mViewVcode);
                }
            }

            @Override
            public void uiCallbackError(Context ctx, String errCode, String errMsg) {
                mLoadingRequestVerifyCode.hideLoadingView();
                // On every error while VcodeView is visible, its code is refreshed before the
                // error is handled.
                if(mViewVcode.getVisibility() == View.VISIBLE) {
                    //vcode 刷新
                    mViewVcode.refreshVcode();
                }
                // P00107 only reveals VcodeView, with no red prompt and no errMsg; the user must
                // tap send again to resend with the image code.
                if (errCode.equals("P00107")) {
                    showView(mViewVcode); // 显示vCode验证码
                } else {
                    mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_red));
                    mTvGetVerifyCodePrompt.setText(errMsg);
                    showView(mTvGetVerifyCodePrompt);
                }

            }
        });
    }

    private void verifyAuthcodeH5() {
        mLoadingRequestVerifyCode.showLoadingView();
        HttpActionHandler.verifyAuthcodeH5(this, QISApp.getUserInfo().getAuthCookie() , input_phone_num.getText().toString(),
                mEtAuthCode.getText().toString(), 5L,
                new UIUtils.UIResponseCallback2<HttpResult>() {

                    @Override
                    public void uiCallback(Context ctx, HttpResult result) {
                        mLoadingRequestVerifyCode.hideLoadingView();
                        // The token and redirect are parsed from result.getData(), but the cookie
                        // is parsed from the whole result string.
                        String token = JsonParseUtils.parseToken(result.getData());
                        String h5Redirect = JsonParseUtils.parseH5Redirect(result.getData());
                        String cookie = JsonParseUtils.parseCookie(result.toString());
                        LogMgr.i("verifyPhoneAuthcode success redirect: " +h5Redirect);
                        Intent intent = new Intent(QISPhoneVerifyActivity.this, QISModifyPhoneNumActivity.class);
                        intent.putExtra("start_type", mTypeModify);
                        intent.putExtra("passport_token", token);
                        intent.putExtra("h5_redirect", h5Redirect);
                        intent.putExtra("h5_cookie", cookie);
                        // This activity is not finished, so pressing back on the next screen
                        // returns here.
                        startActivity(intent);
                    }

                    @Override
                    public void uiCallbackError(Context ctx, String errCode, String errMsg) {
                        // Failure keeps the user on this page with errMsg in red; the countdown is
                        // left untouched.
                        mLoadingRequestVerifyCode.hideLoadingView();
                        mTvGetVerifyCodePrompt.setTextColor(ResLoader.getColor(R.color.qis_red));
                        mTvGetVerifyCodePrompt.setText(errMsg);
                        showView(mTvGetVerifyCodePrompt);
                        LogMgr.i("verifyPhoneAuthcode failed msg: " + errMsg);
                    }
                });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_verify_new;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching this activity's button after it is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
