/*
 * Handles a scanned QR code in one of two modes chosen by the "qrcode_type" extra: LOGIN carries a
 * login token, AUTH carries a record id. initData reads and checks the extra for that mode.
 * setViewsValue sends the first request (tokenLogin, or getQrcodeMsg to show the action text) and
 * sets a success flag. onClick sends a confirm or cancel only once that flag is true. Every
 * outcome shows a toast and finishes the activity, except a successful first request, which calls
 * hideLoadingView and waits for a tap.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.QrcodeInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;

public class QISSecScanLoginActivity extends BaseActivity {
    private Button mBtnAccess;
    private TextView mBtnAppeal;
    private TextView mTvMsg;
    private TextView mTvTitle;

    /**
     * Record id for AUTH mode; -1 means the extra was absent.
     */
    private long mRecodeId;
    private String mStrToken;
    private int mIntAuthType;

    /**
     * Set only by the first request's success callback. onClick checks them, so a tap before that
     * request succeeds ends in the unknown-type branch instead of sending a confirm or cancel.
     */
    private boolean mSuccessGetQrcodeMsg = false;
    private boolean mSuccessTokenLogin = false;

    @Override
    public int getContentViewId() {
        return R.layout.form_scan_login;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mIntAuthType = intent.getIntExtra("qrcode_type", -1);
        if (mIntAuthType == Extra.QrcodeType.LOGIN) { //token登录
            mStrToken = intent.getStringExtra("login_token");

            // A missing or empty token closes the screen. finish() does not end this method or
            // stop later setup calls, which is why setViewsValue checks the token again.
            if (mStrToken == null || mStrToken.length() <= 0) {
                Toast.makeText(getApplicationContext(), "登录失败：token is empty", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (Extra.QrcodeType.AUTH == mIntAuthType) {// 接口授权
            mRecodeId = intent.getLongExtra("record_id", -1);

            // Only -1 is rejected here: a record id of 0 passes, then fails the > 0 check in
            // setViewsValue and ends with the unknown-type toast.
            if (mRecodeId == -1) {
                Toast.makeText(getApplicationContext(), "授权失败： auth url is empty", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void initTitleBar() {
        TitlebarEx tb = getTitlebar();
        tb.addTextViewMid("用户授权");
        tb.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mBtnAccess = (Button) findViewById(R.id.btn_confirm);
        mBtnAppeal = (TextView) findViewById(R.id.btn_appeal);

        // mTvMsg holds the view with id tv_scan_result_title, and mTvTitle the view with id
        // tv_scan_result_msg.
        mTvMsg = (TextView) findViewById(R.id.tv_scan_result_title);
        mTvTitle = (TextView) findViewById(R.id.tv_scan_result_msg);
    }

    @Override
    public void setViewsValue() {
        // Both buttons use this activity as listener, and onClick tells them apart by view id.
        mBtnAppeal.setOnClickListener(this);
        mBtnAccess.setOnClickListener(this);

        if (Extra.QrcodeType.AUTH == mIntAuthType && mRecodeId > 0) { // 接口授权
            showLoadingView();

            HttpActionHandler.getQrcodeMsg(this, mRecodeId, new UIUtils.UIResponseCallback2<QrcodeInfo>() {
                @Override
                public void uiCallback(Context context, QrcodeInfo info) {
                    String msg = info.getActionTitle();
                    String title = info.getActionMsg();

                    LogMgr.i( "actionTitle= " + msg);
                    LogMgr.i( "actionMsg= " + title);

                    mTvTitle.setText(msg);
                    mTvMsg.setText(title);

                    // Unlocks confirm and cancel for AUTH mode; on error the flag stays false and
                    // the screen closes.
                    mSuccessGetQrcodeMsg = true;

                    hideLoadingView();
                }

                @Override
                public void uiCallbackError(Context context, String code, String message) {
                    mSuccessGetQrcodeMsg = false;

                    Toast.makeText(getApplicationContext(), "获取二维码信息：" + message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else if (mIntAuthType == Extra.QrcodeType.LOGIN && mStrToken != null && mStrToken.length() > 0) { //token登录
            showLoadingView();

            HttpActionHandler.tokenLogin(this, mStrToken, new UIUtils.UIResponseCallback2<String>() {
                @Override
                public void uiCallback(Context context, String result) {
                    LogMgr.i("tokenLoginConfirm=" + result);

                    // The token has only been sent, not confirmed. The user must still tap
                    // confirm, which calls tokenLoginConfirm, or cancel, which calls
                    // tokenLoginCancel.
                    mSuccessTokenLogin = true;

                    hideLoadingView();
                }

                @Override
                public void uiCallbackError(Context context, String code, String message) {
                    mSuccessTokenLogin = false;

                    Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "unknown qrcode type", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: //确认授权
                // Confirm sends tokenLoginConfirm in LOGIN mode or qrcodeConfirm with code 2 in
                // AUTH mode; either needs its mode's first request to have succeeded.
                if (mIntAuthType == Extra.QrcodeType.LOGIN && mSuccessTokenLogin) {
                    tokenLoginConfirm(mStrToken);
                } else if (Extra.QrcodeType.AUTH == mIntAuthType && mSuccessGetQrcodeMsg) {
                    HttpActionHandler.qrcodeConfirm(this, mRecodeId, 2, new UIUtils.UIResponseCallback2<String>() {
                        @Override
                        public void uiCallback(Context context, String result) {
                            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();

                            finish();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String message) {
                            Toast.makeText(getApplicationContext(), "授权失败：" + message, Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "未知授权类型", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case R.id.btn_appeal: //取消登录
                if (mIntAuthType == Extra.QrcodeType.LOGIN && mSuccessTokenLogin) {
                    HttpActionHandler.tokenLoginCancel(this, mStrToken, new UIUtils.UIResponseCallback2<String>() {
                        @Override
                        public void uiCallback(Context context, String result) {
                            Toast.makeText(getApplicationContext(), "取消授权成功", Toast.LENGTH_SHORT).show();

                            finish();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String message) {
                            Toast.makeText(getApplicationContext(), "取消授权失败: " + message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else if (Extra.QrcodeType.AUTH == mIntAuthType && mSuccessGetQrcodeMsg) {
                    // Cancel in AUTH mode reuses qrcodeConfirm, with code 3 instead of 2.
                    HttpActionHandler.qrcodeConfirm(this, mRecodeId, 3, new UIUtils.UIResponseCallback2<String>() {
                        @Override
                        public void uiCallback(Context context, String result) {
                            LogMgr.i( "取消 qrcodeConfirm success");
                            Toast.makeText(getApplicationContext(), "取消授权成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String message) {
                            Toast.makeText(getApplicationContext(), "取消授权失败：" + message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "未知授权类型", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Last step of a LOGIN-mode scan, reached only from the confirm button after tokenLogin
     * succeeded; success and failure each show a toast and close the screen.
     */
    private void tokenLoginConfirm(String token) {
        LogMgr.i(TAG, "tokenLoginConfirm");
        HttpActionHandler.tokenLoginConfirm(this, token, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String result) {
                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
