/*
 * Runs the screen where the signed-in user changes their password after proving control of a phone
 * number with an SMS code. Text watchers on the password and code fields re-read the whole form on
 * every edit and enable the title bar confirm action only when both passwords pass
 * StringUtils.isPasswdValid, the new password equals its confirmation and a code has been typed.
 * The send button checks the phone number and passwords, requests a code, then starts a 60-second
 * countdown that locks the button. Confirm runs a chain of calls: password strength score, confirm
 * dialog, code check, then the change itself, which stores the returned auth cookie and opens the
 * success screen.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.dialog.PasswdModifyConfirmDialog;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

/**
 * 用户修改密码界面
 *
 */
public class QISModifyPasswdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView mTvAccount;

    private EditText mEtOldPasswd;
    private EditText mEtPasswd;
    private EditText mEtPasswdConfirm;
    private EditText mEtAuthcode;
    /**
     * Phone number the SMS code is sent to. It is read again when the code is checked, not cached.
     */
    private EditText input_phone_num;

    private CheckBox mCbOldPasswd;
    private CheckBox mCbPasswd;
    private CheckBox mCbPasswdConfirm;

    private Button mBtnSendAuthcode;
    /**
     * Image code view. Its text goes with every code request, and it is shown when the server
     * answers with the code P00107.
     */
    private VcodeView mViewVcode;

    /**
     * The four prompts below are filled and shown on the first failing rule and hidden with
     * goneView once earlier rules pass.
     */
    private TextView mTvErrorPromptOldPasswd;
    private TextView mTvErrorPromptPasswd;
    private TextView mTvErrorPromptPasswdConfirm;
    /**
     * Shared by two kinds of messages: red for errors and the grey hint colour for the "code sent"
     * notice. That is why each use sets the colour before the text.
     */
    private TextView mTvErrorPromptPhoneVerify;

    /**
     * Title bar confirm action. It starts disabled in initTitleBar and only the text watchers
     * switch it on or off.
     */
    private TextView mTvTitlebarRight;

    /**
     * Countdown that keeps the send button locked after a code has gone out.
     */
    private TimeCount mTimerCount;
    /**
     * Created the first time a strength score arrives and reused after that. Its title and
     * description are set again before each show.
     */
    private PasswdModifyConfirmDialog mDialogPasswdModifyConfirm;

    /**
     * One loading dialog shared by the code request, the strength request and the change request,
     * not only by the code request.
     */
    private LoadingDialog mLoadingRequestVerifyCode;

    private TextWatcher mWatcherOldPasswd;
    private TextWatcher mWatcherPasswd;
    private TextWatcher mWatcherPasswdConfirm;
    private TextWatcher mWatcherPhoneVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a page-show event with the current user's uid and this screen's tag.
        StatisticAgent.pingbackSendShow(this, "", String.valueOf(QISApp.getUserInfo().getUid()),
                "11111", "modifypasswd");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish do not update the send button after the
        // screen is gone.
        mTimerCount.cancel();
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_modify_passwd;
    }

    @Override
    public void initData() {
        // Runs 60,000 ms with a tick every 1,000 ms. For example, 45,300 ms left gives 45300 /
        // 1000 = 45 in the button label, and onFinish restores the button when time runs out.
        mTimerCount = new TimeCount(60000L, 1000L);

        // The old-password watcher only toggles the confirm action and never shows a prompt. Like
        // the other watchers, it checks all four fields, not just the one being edited.
        mWatcherOldPasswd = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogMgr.i("mWatcherOldPasswd onTextChanged");
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                String phoneVerify = mEtAuthcode.getText().toString();
                // All four conditions must hold: old password valid, new password valid, new
                // equals confirm (case-sensitive) and code not empty. For example, a valid old and
                // new password with a matching confirm but an empty code leaves confirm disabled.
                if (StringUtils.isPasswdValid(oldPassword) && StringUtils.isPasswdValid(passwd) && passwd.equals(passwdConfirm)
                        && !TextUtils.isEmpty(phoneVerify)) {
                    mTvTitlebarRight.setEnabled(true);
                } else {
                    mTvTitlebarRight.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The new-password watcher reports only the old-password rule when the form fails. If the
        // old password is valid, it hides that prompt whatever else is wrong.
        mWatcherPasswd = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                String phoneVerify = mEtAuthcode.getText().toString();
                // On the success branch no prompt is hidden, so a prompt shown earlier stays until
                // a failing edit reaches an else branch that clears it, or until confirm is
                // pressed.
                if (StringUtils.isPasswdValid(oldPassword) && StringUtils.isPasswdValid(passwd) && passwd.equals(passwdConfirm)
                        && !TextUtils.isEmpty(phoneVerify)) {
                    mTvTitlebarRight.setEnabled(true);
                } else {
                    mTvTitlebarRight.setEnabled(false);
                    if (!StringUtils.isPasswdValid(oldPassword)) {
                        mTvErrorPromptOldPasswd.setText(R.string.prompt_modify_passwd_rule);
                        showView(mTvErrorPromptOldPasswd);
                    } else {
                        goneView(mTvErrorPromptOldPasswd);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The confirm watcher reports the first failing rule among the old and new passwords. It
        // never reports a mismatch itself.
        mWatcherPasswdConfirm = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                String phoneVerify = mEtAuthcode.getText().toString();
                if (StringUtils.isPasswdValid(oldPassword) && StringUtils.isPasswdValid(passwd) && passwd.equals(passwdConfirm)
                        && !TextUtils.isEmpty(phoneVerify)) {
                    mTvTitlebarRight.setEnabled(true);
                } else {
                    mTvTitlebarRight.setEnabled(false);
                    if (!StringUtils.isPasswdValid(oldPassword)) {
                        mTvErrorPromptOldPasswd.setText(R.string.prompt_modify_passwd_rule);
                        showView(mTvErrorPromptOldPasswd);
                    } else if (!StringUtils.isPasswdValid(passwd)) {
                        mTvErrorPromptPasswd.setText(R.string.prompt_modify_passwd_rule);
                        showView(mTvErrorPromptPasswd);
                    } else {
                        goneView(mTvErrorPromptOldPasswd);
                        goneView(mTvErrorPromptPasswd);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The code watcher escalates furthest of the four. It reports the old-password rule, then
        // the new-password rule, then the mismatch, in that order, and shows only the first one
        // that fails.
        mWatcherPhoneVerify = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                String phoneVerify = mEtAuthcode.getText().toString();
                if (StringUtils.isPasswdValid(oldPassword) && StringUtils.isPasswdValid(passwd) && passwd.equals(passwdConfirm)
                        && !TextUtils.isEmpty(phoneVerify)) {
                    mTvTitlebarRight.setEnabled(true);
                } else {
                    mTvTitlebarRight.setEnabled(false);
                    if (!StringUtils.isPasswdValid(oldPassword)) {
                        mTvErrorPromptOldPasswd.setText(R.string.prompt_modify_passwd_rule);
                        showView(mTvErrorPromptOldPasswd);
                    } else if (!StringUtils.isPasswdValid(passwd)) {
                        mTvErrorPromptPasswd.setText(R.string.prompt_modify_passwd_rule);
                        showView(mTvErrorPromptPasswd);
                    } else if (!passwd.equals(passwdConfirm)) {
                        mTvErrorPromptPasswdConfirm.setText(R.string.error_inconsistent_passwd);
                        showView(mTvErrorPromptPasswdConfirm);
                    } else {
                        goneView(mTvErrorPromptOldPasswd);
                        goneView(mTvErrorPromptPasswd);
                        goneView(mTvErrorPromptPasswdConfirm);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Built in initData before any request can be made, since requsetAuthCode,
        // requestPasswdScore and modifyPasswd all show it.
        mLoadingRequestVerifyCode = new LoadingDialog(this);
    }

    @Override
    public void findViews() {
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mEtOldPasswd = (EditText) findViewById(R.id.et_old_password);
        mEtPasswd = (EditText) findViewById(R.id.et_password);
        mEtPasswdConfirm = (EditText) findViewById(R.id.et_password_confirm);
        mCbOldPasswd = (CheckBox) findViewById(R.id.cb_old_passwd_visible);
        mCbPasswd = (CheckBox) findViewById(R.id.cb_passwd_visible);
        mCbPasswdConfirm = (CheckBox) findViewById(R.id.cb_passwd_visible_confirm);

        mEtAuthcode = (EditText) findViewById(R.id.et_authcode);
        input_phone_num = (EditText) findViewById(R.id.input_phone_num);
        mBtnSendAuthcode = (Button) findViewById(R.id.btn_send_authcode);
        mViewVcode = (VcodeView) findViewById(R.id.vv_vcode);
        mTvErrorPromptOldPasswd = (TextView) findViewById(R.id.tv_modify_passwd_err_prompt_old_passwd);
        mTvErrorPromptPasswd = (TextView) findViewById(R.id.tv_modify_passwd_err_prompt_passwd);
        mTvErrorPromptPasswdConfirm = (TextView) findViewById(R.id.tv_modify_passwd_err_prompt_passwd_confirm);
        mTvErrorPromptPhoneVerify = (TextView) findViewById(R.id.tv_modify_passwd_err_prompt_phone_verify_code);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebarEx = getTitlebar();
        titlebarEx.addTextViewMid(R.string.title_modify_passwd);
        // The back icon closes the screen without saving anything.
        titlebarEx.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QISModifyPasswdActivity.this.finish();
            }
        });
        // Confirm re-checks the same rules in the same order as the watchers, plus the code. It
        // shows only the first failing prompt and starts the request chain only when every rule
        // passes.
        mTvTitlebarRight = titlebarEx.addTextViewRightWithReturn(getString(R.string.action_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticAgent.pingbackSendClick(QISModifyPasswdActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()),
                        "11111", "modifypasswd");
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                String phoneVerify = mEtAuthcode.getText().toString();
                if (!StringUtils.isPasswdValid(oldPassword)) {
                    mTvErrorPromptOldPasswd.setText(R.string.prompt_modify_passwd_rule);
                    showView(mTvErrorPromptOldPasswd);
                } else if (!StringUtils.isPasswdValid(passwd)) {
                    mTvErrorPromptPasswd.setText(R.string.prompt_modify_passwd_rule);
                    showView(mTvErrorPromptPasswd);
                } else if (!passwd.equals(passwdConfirm)) {
                    mTvErrorPromptPasswdConfirm.setText(R.string.error_inconsistent_passwd);
                    showView(mTvErrorPromptPasswdConfirm);
                } else if (TextUtils.isEmpty(phoneVerify)) {
                    // The phone prompt is switched to red here because a successful code request
                    // leaves it in the grey hint colour.
                    mTvErrorPromptPhoneVerify.setTextColor(ResLoader.getColor(R.color.qis_red));
                    mTvErrorPromptPhoneVerify.setText("验证码输入不能为空");
                    showView(mTvErrorPromptPhoneVerify);
                } else {
                    goneView(mTvErrorPromptOldPasswd);
                    goneView(mTvErrorPromptPasswd);
                    goneView(mTvErrorPromptPasswdConfirm);
                    goneView(mTvErrorPromptPhoneVerify);
                    // Only the strength request starts here. The code is checked after the user
                    // accepts the confirm dialog.
                    requestPasswdScore();
                }
            }
        });
        // The colour state list gives the action its disabled look until a watcher enables it.
        mTvTitlebarRight.setTextColor(ResLoader.getColorStateList(R.color.qis_title_right_confirm_selector));
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public void setViewsValue() {
        // Fills the account line from the prompt_account_display format with the signed-in
        // account.
        mTvAccount.setText(String.format(getString(R.string.prompt_account_display), QISApp.getUserInfo().getAccount()));
        mViewVcode.setTextColor(getResources().getColor(R.color.qis_modify_text));
        mViewVcode.setHintTextColor(getResources().getColor(R.color.qis_modify_text_hint_40));
        // Clicks on the send button go to this activity's onClick below.
        mBtnSendAuthcode.setOnClickListener(this);
        mBtnSendAuthcode.setEnabled(true);

        // All three password fields start masked. The visibility check boxes switch them between
        // masked and visible.
        mEtOldPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPasswdConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The watchers are attached only after the fields are found, because each one reads all
        // four fields.
        mEtPasswd.addTextChangedListener(mWatcherPasswd);
        mEtOldPasswd.addTextChangedListener(mWatcherOldPasswd);
        mEtPasswdConfirm.addTextChangedListener(mWatcherPasswdConfirm);
        mEtAuthcode.addTextChangedListener(mWatcherPhoneVerify);

        // Listeners are attached before the boxes are reset to unchecked, so a box that starts
        // checked triggers onCheckedChanged and its field is masked.
        mCbOldPasswd.setOnCheckedChangeListener(this);
        mCbPasswd.setOnCheckedChangeListener(this);
        mCbPasswdConfirm.setOnCheckedChangeListener(this);

        mCbOldPasswd.setChecked(false);
        mCbPasswd.setChecked(false);
        mCbPasswdConfirm.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_authcode:
                // The phone number is checked first. An invalid number shows a toast and stops
                // here, before any password prompt is touched.
                if (!StringUtils.isPhoneNumValid(input_phone_num.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                String oldPassword = mEtOldPasswd.getText().toString();
                String passwd = mEtPasswd.getText().toString();
                String passwdConfirm = mEtPasswdConfirm.getText().toString();
                LogMgr.i("btn_send_authcode");
                // The same password rules as confirm, except the mismatch text is a literal string
                // rather than the resource. The code field is not required to send a code.
                if (!StringUtils.isPasswdValid(oldPassword)) {
                    LogMgr.i("btn_send_authcode show old passwd err");
                    mTvErrorPromptOldPasswd.setText(R.string.prompt_modify_passwd_rule);
                    showView(mTvErrorPromptOldPasswd);
                } else if (!StringUtils.isPasswdValid(passwd)) {
                    mTvErrorPromptPasswd.setText(R.string.prompt_modify_passwd_rule);
                    showView(mTvErrorPromptPasswd);
                } else if (!passwd.equals(passwdConfirm)) {
                    mTvErrorPromptPasswdConfirm.setText("新密码输入不一致");
                    showView(mTvErrorPromptPasswdConfirm);
                } else {
                    LogMgr.i("btn_send_authcode gone old passwd err");
                    goneView(mTvErrorPromptOldPasswd);
                    goneView(mTvErrorPromptPasswd);
                    goneView(mTvErrorPromptPasswdConfirm);
                    // The request type must match the one verifyAuthcode sends for this screen.
                    requsetAuthCode(QISConstants.VCODE_REQUEST_TYPE_MODIFY_PASSWD);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box controls only its own field: checked shows the text as a visible password,
        // unchecked masks it again.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_passwd_visible:
                    mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes, the cursor is put back at the end so typing
                    // continues after the existing text.
                    mEtPasswd.setSelection(mEtPasswd.getText().length());
                    break;
                case R.id.cb_old_passwd_visible:
                    mEtOldPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEtOldPasswd.setSelection(mEtOldPasswd.getText().length());
                    break;
                case R.id.cb_passwd_visible_confirm:
                    mEtPasswdConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEtPasswdConfirm.setSelection(mEtPasswdConfirm.getText().length());
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.cb_passwd_visible:
                    mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtPasswd.setSelection(mEtPasswd.getText().length());
                    break;
                case R.id.cb_old_passwd_visible:
                    mEtOldPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtOldPasswd.setSelection(mEtOldPasswd.getText().length());
                    break;
                case R.id.cb_passwd_visible_confirm:
                    mEtPasswdConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtPasswdConfirm.setSelection(mEtPasswdConfirm.getText().length());
                    break;
            }
        }
    }

    /**
     * Sends the auth cookie, request type, phone number and current image code text. The loading
     * view stays up until one of the two callbacks hides it.
     */
    private void requsetAuthCode(int requestType) {
        mLoadingRequestVerifyCode.showLoadingView();
        HttpActionHandler.requestAuthcodeSecure(this, QISApp.getUserInfo().getAuthCookie(), requestType, input_phone_num.getText().toString(), mViewVcode.getText().toString(), new UIUtils.UIResponseCallback2<Boolean>() {
            @Override
            public void uiCallback(Context context, Boolean resultObj) {
                mLoadingRequestVerifyCode.hideLoadingView();
                mTvErrorPromptPhoneVerify.setTextColor(ResLoader.getColor(R.color.qis_modify_text_hint_40));
                mTvErrorPromptPhoneVerify.setText("已发送验证码至: " + input_phone_num.getText().toString());
                showView(mTvErrorPromptPhoneVerify);
                // The button stays disabled until the countdown's onFinish decides whether to
                // enable it again.
                mBtnSendAuthcode.setEnabled(false);
                mTimerCount.start();
                // The image code is no longer needed once a code has been sent, so the view is
                // hidden if it was showing.
                if (mViewVcode.getVisibility() == View.VISIBLE) {
                    goneView(mViewVcode);
                }
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                mLoadingRequestVerifyCode.hideLoadingView();
                mTvErrorPromptPhoneVerify.setTextColor(ResLoader.getColor(R.color.qis_red));
                mTvErrorPromptPhoneVerify.setText(message);
                showView(mTvErrorPromptPhoneVerify);
                if (mViewVcode.getVisibility() == View.VISIBLE) {
                    mViewVcode.refreshVcode();
                }
                // With P00107 the image code view is shown. With any other code the message is
                // also shown as a toast and the image is refreshed, which can refresh it twice
                // when the view was already visible.
                if (code.equals("P00107")) {
                    showView(mViewVcode);
                } else {
                    showToast(message);
                    mViewVcode.refreshVcode();
                }

            }
        });
    }

    /**
     * An inner, non-static class so its callbacks can reach the activity's send button and image
     * code view.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnSendAuthcode.setText(ResLoader.getString(R.string.action_send_authcode));
            // The button is enabled again only if the image code view is hidden, or it is visible
            // and holds some text. For example, a visible but empty image code leaves the button
            // disabled after the countdown.
            if ((mViewVcode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mViewVcode.getText().toString()))
                    || (mViewVcode.getVisibility() != View.VISIBLE)) {
                mBtnSendAuthcode.setEnabled(true);
            }
            // The label goes back to 15 dip after running at 13 dip during the countdown, since
            // the countdown text is longer.
            mBtnSendAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnSendAuthcode.setText(millisUntilFinished / 1000 + "s后重新发送");
            mBtnSendAuthcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    private boolean isPasswdValid(String passwd, String passwdConfirm) {
        if (TextUtils.isEmpty(passwdConfirm) || !(passwd.equalsIgnoreCase(passwdConfirm))) {
            showToast(R.string.error_inconsistent_passwd);
            return false;
        }
        if (!StringUtils.isPasswdValid(passwd)) {
            showToast(R.string.error_invalid_passwd);
            return false;
        }
        return true;
    }

    /**
     * Sends only the new password for scoring. On success it asks the user to confirm, and nothing
     * is changed until they do.
     */
    private void requestPasswdScore() {
        mLoadingRequestVerifyCode.showLoadingView();
        HttpActionHandler.requestPasswdScore(this, mEtPasswd.getText().toString(), new UIUtils.UIResponseCallback2<Integer>() {
            @Override
            public void uiCallback(Context context, Integer resultObj) {
                mLoadingRequestVerifyCode.hideLoadingView();
                // StringUtils.getPwdLevel turns the returned score into the level word. The
                // description shows the new password itself alongside that level.
                String desc = "新密码" + mEtPasswd.getText().toString() + "强度为" + StringUtils.getPwdLevel(resultObj) + "，确定修改？";
                if (mDialogPasswdModifyConfirm == null) {
                    // The listener passed here is fixed when the dialog is first built. It always
                    // reads the code field at the moment confirm is pressed, so later edits are
                    // picked up.
                    mDialogPasswdModifyConfirm = new PasswdModifyConfirmDialog(QISModifyPasswdActivity.this, new PasswdModifyConfirmDialog.IPasswdModifyConfirm() {
                        @Override
                        public void onConfirm() {
                            // The code check starts before the dialog is dismissed. Its result
                            // arrives in verifyAuthcode's callbacks, not here.
                            verifyAuthcode(mEtAuthcode.getText().toString());
                            mDialogPasswdModifyConfirm.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            mDialogPasswdModifyConfirm.dismiss();
                        }
                    });
                }
                mDialogPasswdModifyConfirm.setTitle(getResources().getString(R.string.prompt_confirm_new_passwd));
                mDialogPasswdModifyConfirm.setDesc(desc);
                mDialogPasswdModifyConfirm.show();
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                mLoadingRequestVerifyCode.hideLoadingView();
                // On a scoring error no dialog is shown, and the user has to press confirm again.
                showToast(message);
            }
        });
    }

    /**
     * Runs only after the dialog's confirm. A passing check goes on to modifyPasswd, while a
     * failing one shows a red prompt and leaves the form filled so the code can be corrected and
     * confirmed again. No loading view covers this call.
     */
    private void verifyAuthcode(String authCode) {
        // The phone field is read again at verify time, not when the code was sent, so it must
        // still hold the number the code went to. The request type matches the one that
        // requsetAuthCode is given for this screen.
        HttpActionHandler.verifyAuthcode(this, QISApp.getUserInfo().getAuthCookie(), input_phone_num.getText().toString(), authCode, QISConstants.VCODE_REQUEST_TYPE_MODIFY_PASSWD, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String resultData) {
                modifyPasswd();
                LogMgr.i("verifyAuthcode modify passwd sucesss");
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                mTvErrorPromptPhoneVerify.setTextColor(ResLoader.getColor(R.color.qis_red));
                mTvErrorPromptPhoneVerify.setText("验证码不正确");
                showView(mTvErrorPromptPhoneVerify);
                LogMgr.i("verifyAuthcode modify passwd failed");
            }
        });
    }

    private void modifyPasswd() {
        mLoadingRequestVerifyCode.showLoadingView();
        // Sends the old and new passwords as they are in the fields now, so edits made while the
        // dialog was open are included.
        HttpActionHandler.modifyPasswd(this, mEtOldPasswd.getText().toString(), mEtPasswd.getText().toString(), new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String resultObj) {
                mLoadingRequestVerifyCode.hideLoadingView();
                showToast("修改密码成功");
                // The result string is the new auth cookie. It is written through UserInfoUtils
                // and into QISApp's user info, which is where this screen's requests read the
                // cookie from.
                UserInfoUtils.setUserAuthcookie(resultObj);
                QISApp.getUserInfo().setAuthCookie(resultObj);

                // Sets the global flag refresh_sec to true before leaving this screen.
                ApplicationUtils.putGlobalData("refresh_sec", true);
                // Opens the success screen with its title and description passed as extras, then
                // finishes so back does not return to this form.
                Intent intent = new Intent(QISModifyPasswdActivity.this, ModifySuccessActivity.class);

                intent.putExtra("modify_title", "修改密码");
                intent.putExtra("modify_describe", "重置密码成功！");
                startActivity(intent);
                finish();
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                // On failure the loading view is hidden and the server message is shown as a
                // toast. The form is left as it is for another try.
                mLoadingRequestVerifyCode.hideLoadingView();
                showToast(message);
            }
        });
    }
}
