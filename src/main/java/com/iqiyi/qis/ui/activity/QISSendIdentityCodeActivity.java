/*
 * Screen where the user enters a verification code for the account passed in the "UserInfo" intent
 * extra. The base onCreate calls createContentView, which wires the code input, the send button
 * and a 60-second countdown. After that, onCreate reads the account and builds a VcodeDialog for
 * it. sendCode and verifyCode show a progress dialog and call AccountApi. Each call gets a
 * callback that holds this activity and the dialog, and verifyCode is package-visible so such
 * helpers can start it.
 */
package com.iqiyi.qis.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.api.AccountApi;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.ui.activity.base.QISBaseActionBarActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.dialog.VcodeDialog;
import com.iqiyi.qis.ui.widget.PasswordInputView;
import com.iqiyi.qis.utils.UIUtils;

public class QISSendIdentityCodeActivity extends QISBaseActionBarActivity implements View.OnClickListener {

    PasswordInputView codeInput;
    Button sendCodeButton;
    TextView countdownText;
    UserInfo userInfo;
    VcodeDialog verifyDialog;

    CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the countdown is already running before userInfo is read.
        readUserInfo();

        // Built after readUserInfo because the dialog takes the account.
        verifyDialog = new VcodeDialog(this, this.userInfo, new VerifyDialogListener(this));

        UIUtils.showSoftInput(this, codeInput);
    }

    @Override
    protected void onDestroy() {
        // The timer always exists here because the base onCreate always calls createContentView;
        // cancelling stops ticks reaching a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected View createContentView() {

        View view = getLayoutInflater().inflate(R.layout.activity_identity_code, null);
        codeInput = (PasswordInputView) view.findViewById(R.id.verify_code_input);
        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        sendCodeButton = (Button) view.findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);

        countdownText = (TextView) view.findViewById(R.id.tv_countdown);
        // 60 * 1000 ms total with a 1000 ms interval gives about 60 one-second ticks.
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);
        // The countdown starts as soon as the screen is built, not when the send button is
        // pressed.
        countDownTimer.start();
        return view;
    }

    @Override
    protected String getActionBarTitle() {

        return getResources().getString(R.string.identity_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * read the account passed by the caller
     */
    private void readUserInfo() {
        // Yields null when the extra is missing; sendCode and verifyCode would then fail when they
        // read the account.
        userInfo = this.getIntent().getParcelableExtra("UserInfo");
    }

    /**
     * send verification code to user
     */
    private void sendCode() {
        BaseProgressDialog dialog = BaseProgressDialog.show(this, null, "发送验证码...", false);
        // Requests a code of the verify type for the account's phone number, using its auth
        // cookie.
        AccountApi.sendVerifyCode(this, userInfo.getAuthCookie(), QISConstants.VCODE_REQUEST_TYPE_VERIFY, userInfo.getPhoneNum(), "", new SendCodeCallback(this, dialog));
    }

    /**
     * verify code.
     */
    void verifyCode(String verificationCode) {
        BaseProgressDialog dialog = BaseProgressDialog.show(this, null, "验证中，请稍候...", false);
        // Sends the typed code together with the account's uid, nickname, cookie and phone number;
        // the callback closes the dialog.
        AccountApi
                .verifyCode(this, userInfo.getUid(), userInfo.getNickName(), userInfo.getAuthCookie(), verificationCode, 1,
                        userInfo.getPhoneNum(),
                        new VerifyCodeCallback(this, dialog));

    }
}
