/*
 * Shows a six-digit time-based one-time password and lets the user check it against the server.
 * registerOpt subscribes to OtpManager, which asks for the user's TOTP secret and pushes each new
 * code with a progress value. Each push fills the six digit views, moves the progress bar and
 * keeps the code in mStrCodePin, which verifyTOTP sends. The listener is removed in onDestroy.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.otplibrary.api.OtpCallback;
import com.iqiyi.otplibrary.api.OtpManager;
import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;

public class QISDynamicPasswdActivity extends BaseActivity {


    private ProgressBar mBarProgress;
    private TextView mTvPincode1;
    private TextView mTvPincode2;
    private TextView mTvPincode3;
    private TextView mTvPincode4;
    private TextView mTvPincode5;
    private TextView mTvPincode6;
    /**
     * Built in findViews; onUpdate indexes digits into it, so it must exist before the first
     * update arrives.
     */
    private TextView[] mTvListPin;
    private Button mBtnVerify;
    private LinearLayout mLayoutHelp;
    /**
     * Latest code pushed by OtpManager and sent by verifyTOTP; it is null until the first update.
     */
    private String mStrCodePin;

    public int getContentViewId() {
        return R.layout.form_dynamic_passwd;
    }

    public void initData() {
    }

    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.title_dynamic_passwd);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener(){
            public void onClick(View paramView) {
                finish();
            }
        });
    }

    public void findViews() {
        mBarProgress = (ProgressBar) findViewById(R.id.progressbar);
        mTvPincode1 = (TextView) findViewById(R.id.tv_pincode_1);
        mTvPincode2 = (TextView) findViewById(R.id.tv_pincode_2);
        mTvPincode3 = (TextView) findViewById(R.id.tv_pincode_3);
        mTvPincode4 = (TextView) findViewById(R.id.tv_pincode_4);
        mTvPincode5 = (TextView) findViewById(R.id.tv_pincode_5);
        mTvPincode6 = (TextView) findViewById(R.id.tv_pincode_6);
        mBtnVerify = (Button) findViewById(R.id.btn_verity);
        mLayoutHelp = (LinearLayout) findViewById(R.id.ll_help);
        mTvListPin = new TextView[]{mTvPincode1, mTvPincode2, mTvPincode3, mTvPincode4, mTvPincode5, mTvPincode6};
    }

    public void setViewsValue() {
        // The activity itself is the click listener; onClick tells the button and the help row
        // apart by view id.
        mBtnVerify.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verity:
                verifyTOTP();
                break;
            case R.id.ll_help:
                Intent intent = new Intent(QISDynamicPasswdActivity.this, QISHelpActivity.class);
                // Tells the help screen which topic to show.
                intent.putExtra("helpType", Extra.HelpType.TYPE_DYNAMIC_PASSWD);
                startActivity(intent);
                break;
        }
    }

    private void verifyTOTP() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final BaseProgressDialog mProgressDialog = BaseProgressDialog.show(this, null, "验证中，请稍候...", false);

        // Sends whichever code was last displayed, not one computed at tap time.
        HttpActionHandler.verifyTOTP(QISDynamicPasswdActivity.this, mStrCodePin, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String response) {
                mProgressDialog.dismiss();
                showToast("验证成功啦");
            }

            @Override
            public void uiCallbackError(Context context, String errcode, String errmsg) {
                mProgressDialog.dismiss();
                showToast("验证失败：" + errmsg);
            }
        });
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // registerOpt uses mBarProgress and mTvListPin, so it must run after super.onCreate, by
        // which point the views have been found.
        registerOpt();
    }

    private void registerOpt(){

        // The bar's range is 0 to 30000 (30 * 1000), the scale of the progress value that onUpdate
        // passes in.
        mBarProgress.setMax(30 * 1000);
        OtpManager.getInstance().addListener(new OtpCallback() {
            @Override
            public String getOtpSecret() {
                // Read from the current user's info every time the OTP manager asks, never stored
                // here.
                return QISApp.getUserInfo().getTotpSecret();
            }

            @Override
            public void onUpdate(String paramString, int progress) {
                mStrCodePin = paramString;
                int i = 0;
                // Writes one character per digit view. For "123456", view i shows character i; any
                // characters past the sixth are skipped by the i < 6 check.
                while (i < mStrCodePin.length()) {
                    if ((i + 1 <= mStrCodePin.length()) && (i < 6)) {
                        mTvListPin[i].setText(mStrCodePin.substring(i, i + 1));
                    }
                    i += 1;
                }
                mBarProgress.setProgress(progress);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops updates after the activity is gone, so onUpdate does not touch destroyed views.
        OtpManager.getInstance().removeListener();
    }
}
