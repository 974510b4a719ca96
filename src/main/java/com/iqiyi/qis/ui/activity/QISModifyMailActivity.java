/*
 * Drives a screen that binds or changes the account mailbox after a phone-code check. The user
 * first requests an SMS code for the phone number typed in, possibly after solving an image
 * captcha. Tapping the mail button then verifies that SMS code, and on success it goes straight on
 * to request a code for the new mailbox; each step passes forward the token the server returns,
 * held in mToken. The confirm button in the title bar sends the mailbox, the mail code and that
 * token; on success it updates the cached user info and opens a success screen. Text watchers and
 * two 60-second countdowns keep the buttons' enabled state and labels in step with the inputs.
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
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseConfirmDialog;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

public class QISModifyMailActivity extends BaseActivity {
    /**
     * Its label also acts as state: the watchers only enable it while the label equals
     * action_send_mail, so while the mail countdown shows remaining seconds, typing cannot
     * re-enable it.
     */
    private Button mBtnSendMailAuthcode;

    private EditText mEtMailbox;
    private EditText mEtMailAuthcode;
    private EditText mEtPhoneAuthcode;
    private EditText input_phone_num;
    private Button mBtnSendPhoneAuthcode;
    private TextView mTvErrPromptMail;
    private TextView mTvErrPromptPhoneVerifyCode;
    private TextView mTvErrPromptMailVerifyCode;

    private TextView mTvTitlebarMiddle;
    private TextView mTvTitlebarRight;

    private VcodeView mViewVcode;

    /**
     * Read from the start_type extra, defaulting to MODIFY_TYPE_MODIFY; MODIFY_TYPE_BIND only
     * changes the title text, and the request flow is the same for both.
     */
    private int mTypeModify;

    /**
     * One loading dialog shared by every request. In the verify-then-request-mail sequence it is
     * shown once in verifyPhoneAuthcode and hidden by whichever callback ends that sequence.
     */
    private LoadingDialog mLoadingRequestPhoneCode = null;

    private static final int MODIFY_TYPE_BIND = 1;
    private static final int MODIFY_TYPE_MODIFY = 2;

    /**
     * Server token for this flow: null until the SMS code is verified, then the verify response,
     * then replaced by the mail-code response if that request succeeds. Confirm refuses to submit
     * while it is null; if the mail-code request fails, the verify token stays and is what confirm
     * sends.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.showSoftInput(this, mEtMailbox);
        // Reports that the screen was shown, tagged with the current user's uid.
        StatisticAgent.pingbackSendShow(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifymail");
    }

    @Override
    protected void onDestroy() {
        // Cancelling both countdowns stops their ticks from writing to the buttons after the
        // activity is destroyed.
        mTimerMail.cancel();
        mTimerAuthcode.cancel();
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_modify_mail;
    }

    @Override
    public void initData() {
        mTypeModify = getIntent().getIntExtra("start_type", MODIFY_TYPE_MODIFY);
        // 60000 ms in 1000 ms steps gives each button a 60-second countdown with one tick per
        // second.
        mTimerMail = new TimeCount(60000L, 1000L,
                TimeCount.TYPE_MAIL);
        mTimerAuthcode = new TimeCount(60000L, 1000L,
                TimeCount.TYPE_PHONE);
        mLoadingRequestPhoneCode = new LoadingDialog(this);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        mTvTitlebarMiddle = titlebar.addTextViewMidWithReturn(getString(R.string.title_modify_mail));
        mTvTitlebarRight = titlebar.addTextViewRightWithReturn(getString(R.string.action_confirm), new View.OnClickListener() {
            public void onClick(View v) {
                // Only a token obtained after phone verification allows submission; earlier error
                // prompts are cleared first so that only the result of this request is shown.
                if (mToken != null) {
                    StatisticAgent.pingbackSendClick(QISModifyMailActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifymail");
                    goneView(mTvErrPromptPhoneVerifyCode);
                    goneView(mTvErrPromptMailVerifyCode);
                    goneView(mTvErrPromptMail);
                    bindNewMail(mToken);
                } else {
                    showToast("请先后填写正确的手机和邮箱验证码");
                }
            }
        });
        mTvTitlebarRight.setTextColor(ResLoader.getColorStateList(R.color.qis_title_right_confirm_selector));
        // Stays disabled until a watcher sees the mailbox, the phone code and the mail code all
        // non-empty.
        mTvTitlebarRight.setEnabled(false);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mEtMailbox = (EditText) findViewById(R.id.et_mailbox);
        mEtMailAuthcode = (EditText) findViewById(R.id.et_mail_authcode);
        mTvErrPromptMail = (TextView) findViewById(R.id.tv_login_err_prompt_mail);
        mTvErrPromptPhoneVerifyCode = (TextView) findViewById(R.id.tv_login_err_prompt_phone_verify_code);
        mTvErrPromptMailVerifyCode = (TextView) findViewById(R.id.tv_login_err_prompt_mail_verify_code);
        mBtnSendMailAuthcode = (Button) findViewById(R.id.btn_send_mail_authcode);
        mEtPhoneAuthcode = (EditText) findViewById(R.id.et_authcode);
        input_phone_num = (EditText) findViewById(R.id.input_phone_num);
        mBtnSendPhoneAuthcode = (Button) findViewById(R.id.btn_send_authcode);
        mViewVcode = (VcodeView) findViewById(R.id.vv_vcode);
    }

    @Override
    public void setViewsValue() {
        mViewVcode.setTextColor(getResources().getColor(R.color.qis_modify_text));
        mViewVcode.setHintTextColor(getResources().getColor(R.color.qis_modify_text_hint_40));

        mBtnSendMailAuthcode.setOnClickListener(this);
        // The mail-code button starts disabled and waits for the watchers, while the phone-code
        // button can be used at once.
        mBtnSendMailAuthcode.setEnabled(false);

        mBtnSendPhoneAuthcode.setOnClickListener(this);
        mBtnSendPhoneAuthcode.setEnabled(true);

        // The mailbox and mail-code fields share one watcher and the phone-code field uses the
        // other; both run the same checks, so an edit in any of the three fields re-evaluates
        // button state and the mailbox error.
        mEtMailbox.addTextChangedListener(mWatcherPhoneVerifyCode);
        mEtMailAuthcode.addTextChangedListener(mWatcherPhoneVerifyCode);
        mEtPhoneAuthcode.addTextChangedListener(mWatcherMailVerifyCode);

        if (mTypeModify == MODIFY_TYPE_BIND) {
            mTvTitlebarMiddle.setText(getString(R.string.title_bind_mail));
        }
    }

    /**
     * Same enabling rule as the two watchers below, but without the mailbox error prompt.
     */
    private TextWatcher mWatcherMail = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(mEtMailbox.getText().toString())
                    && !TextUtils.isEmpty(mEtPhoneAuthcode.getText().toString())) {
                if (mBtnSendMailAuthcode.getText().toString().equalsIgnoreCase(ResLoader.getString(R.string.action_send_mail))) {
                    mBtnSendMailAuthcode.setEnabled(true);
                }
                mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtMailAuthcode.getText().toString()));
            } else {
                mBtnSendMailAuthcode.setEnabled(false);
                mTvTitlebarRight.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mWatcherPhoneVerifyCode = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The mail button needs a mailbox and a phone code; the confirm button additionally
            // needs the mail code.
            String mail = mEtMailbox.getText().toString();
            if (!TextUtils.isEmpty(mail)
                    && !TextUtils.isEmpty(mEtPhoneAuthcode.getText().toString())) {
                if (mBtnSendMailAuthcode.getText().toString().equalsIgnoreCase(ResLoader.getString(R.string.action_send_mail))) {
                    mBtnSendMailAuthcode.setEnabled(true);
                }
                mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtMailAuthcode.getText().toString()));
            } else {
                mBtnSendMailAuthcode.setEnabled(false);
                mTvTitlebarRight.setEnabled(false);
            }

            // The error prompt is decided apart from the button logic: an invalid address, or one
            // equal (ignoring case) to the account's current mail, shows its message; otherwise
            // the prompt is hidden.
            if (!StringUtils.isMailValid(mail)) {
                mTvErrPromptMail.setText(ResLoader.getString(R.string.error_invalid_mail));
                showView(mTvErrPromptMail);
            } else if (mail.equalsIgnoreCase(QISApp.getUserInfo().getMail())) {
                mTvErrPromptMail.setText(ResLoader.getString(R.string.error_same_mail));
                showView(mTvErrPromptMail);
            } else {
                goneView(mTvErrPromptMail);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mWatcherMailVerifyCode = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Repeats the checks of mWatcherPhoneVerifyCode exactly, so a change to one must be
            // copied to the other.
            String mail = mEtMailbox.getText().toString();
            if (!TextUtils.isEmpty(mail)
                    && !TextUtils.isEmpty(mEtPhoneAuthcode.getText().toString())) {
                if (mBtnSendMailAuthcode.getText().toString().equalsIgnoreCase(ResLoader.getString(R.string.action_send_mail))) {
                    mBtnSendMailAuthcode.setEnabled(true);
                }
                mTvTitlebarRight.setEnabled(!TextUtils.isEmpty(mEtMailAuthcode.getText().toString()));
            } else {
                mBtnSendMailAuthcode.setEnabled(false);
                mTvTitlebarRight.setEnabled(false);
            }

            if (!StringUtils.isMailValid(mail)) {
                mTvErrPromptMail.setText(ResLoader.getString(R.string.error_invalid_mail));
                showView(mTvErrPromptMail);
            } else if (mail.equalsIgnoreCase(QISApp.getUserInfo().getMail())) {
                mTvErrPromptMail.setText(ResLoader.getString(R.string.error_same_mail));
                showView(mTvErrPromptMail);
            } else {
                goneView(mTvErrPromptMail);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_authcode: {
                // The phone number is checked locally first; a bad number shows a toast and no
                // request is sent.
                String phoneNum = input_phone_num.getText().toString();
                if (!StringUtils.isPhoneNumValid(phoneNum)) {
                    showToast("请输入正确的原手机号");
                    return;
                }
                goneView(mTvErrPromptPhoneVerifyCode);
                // The request type must match the one passed to verifyAuthcode, or the code sent
                // here is checked under a different type.
                requsetPhoneAuthCode(QISConstants.VCODE_REQUEST_TYPE_VERIFY);
                break;
            }
            case R.id.btn_send_mail_authcode: {
                goneView(mTvErrPromptMailVerifyCode);
                // Checks run in order: the new mailbox is valid and differs from the current one,
                // then a user token exists, then the SMS code is non-empty. Verification starts
                // only when all three pass, and each failure shows its own message.
                if (isMailValid(mEtMailbox.getText().toString())) {
                    if (QISApp.getUserInfo().getToken() != null) {
                        String phoneAuthcode = mEtPhoneAuthcode.getText().toString();
                        if (!TextUtils.isEmpty(phoneAuthcode)) {
                            verifyPhoneAuthcode(phoneAuthcode);
                        } else {
                            mTvErrPromptPhoneVerifyCode.setTextColor(ResLoader.getColor(R.color.qis_red));
                            mTvErrPromptPhoneVerifyCode.setText("验证码不能为空");
                            showView(mTvErrPromptPhoneVerifyCode);
                        }
                    } else {
                        showToast("请先获取验证码");
                    }
                } else {
                    mTvErrPromptMail.setText("请先输入正确的邮箱");
                    showView(mTvErrPromptMail);
                }
                break;
            }
            default:
                break;
        }
    }

    private TimeCount mTimerAuthcode;
    private TimeCount mTimerMail;

    /**
     * CountDownTimer whose type picks which button it drives. While it runs, the label shows the
     * remaining seconds and the text size drops from 15 to 13 dip; when it finishes, the send text
     * and the 15 dip size return.
     */
    class TimeCount extends CountDownTimer {

        public static final int TYPE_MAIL = 1;
        public static final int TYPE_PHONE = 2;
        private int type;

        public TimeCount(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            if (type == TYPE_MAIL) {
                mBtnSendMailAuthcode.setText(R.string.action_send_mail);
                // Restoring the send-mail label is what lets the watchers enable the button again
                // later; here it is enabled right away only if the mailbox and phone code are
                // already filled.
                if (!TextUtils.isEmpty(mEtMailbox.getText().toString()) && !TextUtils.isEmpty(mEtPhoneAuthcode.getText().toString())) {
                    mBtnSendMailAuthcode.setEnabled(true);
                }
                mBtnSendMailAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            } else {
                mBtnSendPhoneAuthcode.setText(R.string.action_send_authcode);
                // The phone button unlocks again when the countdown ends, matching its initial
                // state.
                mBtnSendPhoneAuthcode.setEnabled(true);
                mBtnSendPhoneAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (type == TYPE_MAIL) {
                // Integer division truncates: with 59,400 ms left, the label starts with 59.
                mBtnSendMailAuthcode.setText(millisUntilFinished / 1000L + "s后重新发送");
                mBtnSendMailAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
            } else {
                mBtnSendPhoneAuthcode.setText(millisUntilFinished / 1000L + "s后重新发送");
                mBtnSendPhoneAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
            }
        }
    }

    /**
     * Requests an SMS code for the typed phone number, sending the captcha text together with the
     * auth cookie.
     */
    private void requsetPhoneAuthCode(int type) {
        mLoadingRequestPhoneCode.showLoadingView();
        HttpActionHandler.requestAuthcodeSecure(QISModifyMailActivity.this, QISApp.getUserInfo().getAuthCookie(), type, input_phone_num.getText().toString(), mViewVcode.getText().toString(),
                new UIUtils.UIResponseCallback2<Boolean>() {
                    @Override
                    public void uiCallback(Context context, Boolean data) {
                        mLoadingRequestPhoneCode.hideLoadingView();
                        mTvErrPromptPhoneVerifyCode.setTextColor(ResLoader.getColor(R.color.qis_modify_text_hint_40));
                        mTvErrPromptPhoneVerifyCode.setText("已发送验证码至: " + String.valueOf(input_phone_num.getText().toString()));
                        showView(mTvErrPromptPhoneVerifyCode);
                        // On success the phone button stays disabled until its countdown finishes,
                        // and the captcha is hidden.
                        mBtnSendPhoneAuthcode.setEnabled(false);

                        mTimerAuthcode.start();
                        if (mViewVcode.getVisibility() == View.VISIBLE) {
                            goneView(mViewVcode);
                        }
                    }

                    @Override
                    public void uiCallbackError(Context context, String code, String msg) {
                        mLoadingRequestPhoneCode.hideLoadingView();
                        mTvErrPromptPhoneVerifyCode.setTextColor(ResLoader.getColor(R.color.qis_red));
                        mTvErrPromptPhoneVerifyCode.setText(msg);
                        showView(mTvErrPromptPhoneVerifyCode);
                        // A visible captcha is refreshed on any failure. Error code P00107 reveals
                        // the captcha view without a toast; any other code shows the message as a
                        // toast and refreshes the captcha.
                        if (mViewVcode.getVisibility() == View.VISIBLE) {
                            mViewVcode.refreshVcode();
                        }
                        if (code.equals("P00107")) {
                            showView(mViewVcode);
                        } else {
                            showToast(msg);
                            mViewVcode.refreshVcode();
                        }
                    }
                });
    }

    private void verifyPhoneAuthcode(String authcode) {
        // The mail button is disabled and its countdown started before the server answers, so the
        // countdown runs whatever the verification result.
        mBtnSendMailAuthcode.setEnabled(false);
        mTimerMail.start();
        mLoadingRequestPhoneCode.showLoadingView();
        // On success the loading view stays up, because requestMailAuthcode hides it when it
        // finishes.
        HttpActionHandler.verifyAuthcode(this, QISApp.getUserInfo().getAuthCookie(), input_phone_num.getText().toString(), authcode, QISConstants.VCODE_REQUEST_TYPE_VERIFY, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String data) {
                LogMgr.i("verifyPhoneAuthcode success");
                // The token is stored before requestMailAuthcode runs, because that method reads
                // it from mToken.
                mToken = data;
                requestMailAuthcode();
            }

            @Override
            public void uiCallbackError(Context context, String code, String msg) {
                mLoadingRequestPhoneCode.hideLoadingView();
                mTvErrPromptPhoneVerifyCode.setTextColor(ResLoader.getColor(R.color.qis_red));
                mTvErrPromptPhoneVerifyCode.setText(msg);
                showView(mTvErrPromptPhoneVerifyCode);
                LogMgr.i("verifyPhoneAuthcode failed msg: " + msg);
            }
        });
    }

    private void requestMailAuthcode() {
        HttpActionHandler.requestMailAuthcode(this, mEtMailbox.getText().toString(), mToken, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String data) {
                mLoadingRequestPhoneCode.hideLoadingView();
                LogMgr.i("requestMailAuthcode success");
                // Replaces the verification token with the one returned here, which is what
                // bindNewMail later receives.
                mToken = data;
            }

            @Override
            public void uiCallbackError(Context context, String code, String msg) {
                mLoadingRequestPhoneCode.hideLoadingView();
                LogMgr.i("requestMailAuthcode failed msg: " + msg);
                // Mail-code request errors appear under the mail-code field, not as a toast.
                mTvErrPromptMailVerifyCode.setText(msg);
                showView(mTvErrPromptMailVerifyCode);
            }
        });
    }

    private void bindNewMail(String token) {
        // Read once, so the success callback saves the address that was submitted even if the
        // field is edited while the request runs.
        final String mail = mEtMailbox.getText().toString();
        mLoadingRequestPhoneCode.showLoadingView();
        HttpActionHandler.bindNewMail(this, mail, mEtMailAuthcode.getText().toString(), token, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String data) {
                mLoadingRequestPhoneCode.hideLoadingView();
                // Local user info changes only after the server accepts the binding.
                QISApp.getUserInfo().setActive(true);
                QISApp.getUserInfo().setMail(mail);

                BaseConfirmDialog.show(QISModifyMailActivity.this,
                        ResLoader.getString(R.string.prompt_bind_success),
                        String.format(ResLoader.getString(R.string.prompt_bind_success_desc_mail), mail),
                        new String[]{ResLoader.getString(R.string.action_confirm)},
                        true, new BaseConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onDismiss() {
                                // The global refresh flag is set before the success screen opens;
                                // finishing this activity removes it from the back stack.
                                ApplicationUtils.putGlobalData("refresh_sec", true);
                                Intent intent = new Intent(QISModifyMailActivity.this, ModifySuccessActivity.class);
                                intent.putExtra("modify_title", "绑定邮箱");
                                intent.putExtra("modify_describe", "绑定邮箱成功！");
                                startActivity(intent);
                                QISModifyMailActivity.this.finish();
                            }
                        });
            }

            @Override
            public void uiCallbackError(Context context, String code, String msg) {
                mLoadingRequestPhoneCode.hideLoadingView();
                mTvErrPromptMailVerifyCode.setText(msg);
                showView(mTvErrPromptMailVerifyCode);
            }
        });
    }

    private boolean isMailValid(String mail) {
        if (!StringUtils.isMailValid(mail)) {
            return false;
        }
        if (mail.equalsIgnoreCase(QISApp.getUserInfo().getMail())) {
            return false;
        }
        return true;
    }
}
