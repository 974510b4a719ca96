/*
 * Login form fragment: findViews and setViewsValue wire the sign-in button and the
 * forgotten-password link to onClick, which either submits the form or opens the help screen.
 * login validates the two fields, swaps the button for the spinner and calls
 * HttpActionHandler.loginPassport. Each callback swaps them back, then either opens the identity
 * screen or handles the error, showing and refreshing the image code when the server asks for it.
 */
package com.iqiyi.qis.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.QISRequest;
import com.iqiyi.qis.ui.activity.QISHelpActivity;
import com.iqiyi.qis.ui.activity.QISIdentityActivity;
import com.iqiyi.qis.ui.widget.ClearEditText;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.AnimUtils;
import com.iqiyi.qis.utils.UIUtils;

/**
 * Password login form, hosted by the login and add-account screens. A successful login opens
 * QISIdentityActivity with the user, which confirms the phone and binds the account.
 */
public class QISLoginFragment extends BaseFragment {
    /** 帐号 */
    private ClearEditText mEtAccount;
    /** 密码 */
    private ClearEditText mEtPasswd;
    /** 图形验证码 */
    private VcodeView mViewVcode;
    /** 登录按钮 */
    private Button mBtnLogin;
    /** 菊花框 */
    private ProgressBar mProgressLoading;
    private View mTvForgetPasswd;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_login_form;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        // The host screens draw their own header.
        getTitlebar().hide();
    }

    @Override
    public void findViews() {
        mEtAccount = (ClearEditText) findViewById(R.id.et_login_account);
        mEtPasswd = (ClearEditText) findViewById(R.id.et_login_passwd);
        mViewVcode = (VcodeView) findViewById(R.id.vv_vcode);
        mBtnLogin = (Button) findViewById(R.id.btn_sign_in);
        mProgressLoading = (ProgressBar) findViewById(R.id.loading);
        mTvForgetPasswd = findViewById(R.id.tv_login_forget_passwd);
    }

    @Override
    public void setViewsValue() {
        mBtnLogin.setOnClickListener(this);
        mTvForgetPasswd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // The account is trimmed but the password is not, so spaces in a password are sent
                // as typed.
                login(mEtAccount.getText().toString().trim(), mEtPasswd.getText().toString());
                break;
            case R.id.tv_login_forget_passwd:
                Intent intent = new Intent(getActivity(), QISHelpActivity.class);
                intent.putExtra(Extra.HelpType.PARAM_HELP_TYPE, Extra.HelpType.TYPE_FORGET_PASSWD);
                startActivity(intent);
                break;
        }
    }

    private void login(String account, String passwd) {
        // An empty field shakes, takes the focus and nothing is sent.
        ClearEditText illegalTarget = TextUtils.isEmpty(account) ? mEtAccount : TextUtils.isEmpty(passwd) ? mEtPasswd : null;
        // Example: with both fields empty the account field shakes; with account "a" and an empty
        // password the password field shakes.
        if (illegalTarget != null) {
            AnimUtils.shakeEdit(getActivity(), illegalTarget);
            illegalTarget.requestFocus();
            return;
        }

        // The button stays hidden while the spinner shows, so a second tap cannot send another
        // request; each callback below toggles once to undo this.
        toggleLoading();
        // The password goes plain: QISHttpAction encrypts it. The image code is sent only once
        // the server has asked for it.
        String vcode = mViewVcode.getVisibility() == View.VISIBLE ? mViewVcode.getText() : "";
        HttpActionHandler.loginPassport(getActivity(), account, passwd, vcode, new UIUtils.UIResponseCallback2<UserInfo>() {
            @Override
            public void uiCallback(Context context, UserInfo userInfo) {
                toggleLoading();
                // A success callback that carries no user is treated as a failed login.
                if (userInfo == null) {
                    showToast(R.string.frag_login_failed);
                    return;
                }
                Intent intent = new Intent(context, QISIdentityActivity.class);
                intent.putExtra("UserInfo", userInfo);
                // The host screen stays open beneath QISIdentityActivity.
                startActivity(intent);
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMsg) {
                toggleLoading();
                // Any failure while the image code is shown loads a new one.
                if (mViewVcode.getVisibility() == View.VISIBLE) {
                    // On the server's first request for an image code, the view is still hidden,
                    // so this refresh is skipped and the view is only shown below.
                    mViewVcode.refreshVcode();
                }
                // 需要图形验证码
                if (QISRequest.QIS_REQUEST_VCODE_CODE.equals(errorCode)) {
                    showView(mViewVcode);
                }
                // The server's message is toasted in every error case, including the image-code
                // request.
                showToast(errorMsg);
            }
        });
    }

    /**
     * 切换加载框与登录按钮
     */
    private void toggleLoading() {
        // The spinner's visibility is the only state, so calls must come in pairs; a callback that
        // never arrives leaves the button hidden.
        if (mProgressLoading.getVisibility() == View.VISIBLE) {
            hideView(mProgressLoading);
            showView(mBtnLogin);
        } else {
            showView(mProgressLoading);
            hideView(mBtnLogin);
        }
    }
}
