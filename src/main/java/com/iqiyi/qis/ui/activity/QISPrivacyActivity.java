/*
 * Shows the privacy agreement on a page with its title bar hidden and returns RESULT_OK to the
 * caller once the user accepts. Agreeing starts a fingerprint lookup whose outcome is only logged,
 * clears the show-privacy flag and finishes. Disagreeing opens PrivacyConfirmDialog, where
 * confirming takes the same accept path and cancelling calls QISApp.exit. The agreement text gets
 * three clickable, colored ranges, and each one opens QISHelpActivity with its own helpType.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.PrivacyConfirmDialog;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

public class QISPrivacyActivity extends BaseActivity{

    private TextView mBtnAgree;
    private TextView mBtnDisagree;
    private TextView mTvPrivacy;

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        mBtnAgree = findViewById(R.id.btn_privacy_agree);
        mBtnDisagree = findViewById(R.id.btn_privacy_disagree);
        mTvPrivacy = findViewById(R.id.tv_privacy_content);
    }

    @Override
    public void setViewsValue() {

        mBtnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks only log the string; finishing below does not wait for either of
                // them.
                FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(QISPrivacyActivity.this,
                        new Callback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Log.i("",s);
                            }

                            @Override
                            public void onFailed(String s) {
                                Log.i("",s);
                            }
                        });
                // The same three steps as the dialog's onConfirm: clear the flag, set RESULT_OK,
                // then finish.
                UserInfoUtils.setShowPrivacy(false);
                setResult(RESULT_OK);
                finish();
            }
        });

        mBtnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(QISPrivacyActivity.this, new PrivacyConfirmDialog.IPrivacyConfirm() {
                    @Override
                    public void onConfirm() {
                        UserInfoUtils.setShowPrivacy(false);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        //退出app
                        QISApp.exit();
                    }
                });
                dialog.show();
            }
        });
        ClickableSpan clickServiceUse = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(QISPrivacyActivity.this, QISHelpActivity.class);
                // helpType 7 opens the service agreement page, 8 the privacy policy page and 9
                // the third-party SDK list.
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_PPS_NET_PROTOCOL);
                startActivity(intent);
            }
        };
        ClickableSpan clickPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(QISPrivacyActivity.this, QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_PRIVACY_POLICY);
                startActivity(intent);
            }
        };
        ClickableSpan clickSdk = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(QISPrivacyActivity.this, QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_SDK_POLICY);
                startActivity(intent);
            }
        };
        // The order must match SPAN_MARK, because index i pairs spans[i] with SPAN_MARK[i].
        ClickableSpan[] spans = new ClickableSpan[]{clickServiceUse, clickPolicy, clickSdk};
        String privacyContent = getResources().getString(R.string.privacy_content);
        SpannableString ss = new SpannableString(privacyContent);
        // Each mark must appear exactly as written in R.string.privacy_content. If one is missing,
        // indexOf gives -1, and setSpan throws for a start below 0.
        final String[] SPAN_MARK = new String[]{"《爱奇艺服务协议》", "《爱奇艺隐私政策》", "《爱奇艺第三方SDK类服务商目录》"};
        // The bound 3 equals the length of both arrays.
        for (int i = 0; i < 3; i++) {
            // indexOf finds only the first occurrence; for example, a 9-character mark starting at
            // 20 gives the range 20 to 29, and any later repeat stays plain.
            int start = privacyContent.indexOf(SPAN_MARK[i]);
            int end = start + SPAN_MARK[i].length();
            LogMgr.i("begin: " +start + " end: " + end);
            ss.setSpan(spans[i], start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color is a separate span over the same range as the click span.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#19c46a")),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTvPrivacy.setText(ss);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_privacy;
    }
}
