/*
 * Shows the outcome of a URL scan. initData reads the scanned text and an integer safety level
 * from the launching intent, and setViewsValue uses that level to choose the prompt, icon, text
 * colour and confirm-button style. Levels 1 and 2 are shown as safe, 0 as unknown and 3 to 5 as
 * dangerous. The appeal control stays clickable for level 0 or any level above 2, and forwards the
 * URL to QISUrlAppealActivity. The confirm button opens the URL in a browser through an
 * ACTION_VIEW intent.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.utils.ToastUtil;

public class QISSecScanResultActivity extends BaseActivity {

    /**
     * The appeal control is held as a TextView. It only needs a click listener and a visibility
     * change.
     */
    private TextView mTvScanResultSafety, mTvScanResult,mBtnAppeal;
    private Button mBtnAccess;

    /**
     * Safety level from the "safety" extra. It defaults to 0 when the extra is absent, which the
     * switch in setViewsValue renders as the unknown state.
     */
    private int mTypeSafety;
    /**
     * Scanned URL text. The confirm handler may rewrite it in place by adding a scheme.
     */
    private String mStrScanUrl;


    @Override
    public void initData() {
        Intent intent = getIntent();
        mStrScanUrl = intent.getStringExtra("scanResult");
        mTypeSafety = intent.getIntExtra("safety", 0);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();

        titlebar.addTextViewMid(R.string.title_login_detail);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    public void findViews() {
        mTvScanResultSafety = (TextView) findViewById(R.id.tv_scan_result_safety);
        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);

        mBtnAccess = (Button) findViewById(R.id.btn_confirm);

        mBtnAppeal = (TextView) findViewById(R.id.btn_appeal);
    }

    @Override
    public void setViewsValue() {

        // Example: level 3 or 7 gets the click listener, while level 1 or 2 hides the appeal
        // control through goneView.
        if ((mTypeSafety == 0) || (mTypeSafety > 2)) {
            mBtnAppeal.setOnClickListener(this);
        } else {
            goneView(mBtnAppeal);
        }

        mBtnAccess.setOnClickListener(this);

        // Stays empty for levels the switch does not cover, such as negative values or values
        // above 5. In that case the safety text is blank and the icon and button keep their layout
        // defaults.
        String strSafetyPrompt = "";
        switch (mTypeSafety) {
        // The unknown level reuses the danger icon, colour and red button of levels 3 to 5. Only
        // its prompt text differs.
        case 0:
            strSafetyPrompt = getString(R.string.prompt_scan_result_unknown);
            mTvScanResultSafety.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.mipmap.qis_sec_scan_danger_ic), null, null);
            mTvScanResultSafety.setTextColor(getResources().getColor(R.color.qis_scan_danger));

            mBtnAccess.setBackgroundResource(R.drawable.qis_btn_bg_selector_red);
            mBtnAccess.setText(getString(R.string.action_access_url_danger));
            break;
        case 1:
        case 2:
            strSafetyPrompt = getString(R.string.prompt_scan_result_safe);
            mTvScanResultSafety.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.mipmap.qis_sec_scan_safety_ic), null, null);
            mTvScanResultSafety.setTextColor(getResources().getColor(R.color.qis_scan_safe));

            mBtnAccess.setBackgroundResource(R.drawable.qis_btn_bg_selector);
            mBtnAccess.setText(getString(R.string.action_access_url));
            break;
        case 3:
        case 4:
        case 5:
            strSafetyPrompt = getString(R.string.prompt_scan_result_danger);
            mTvScanResultSafety.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.mipmap.qis_sec_scan_danger_ic), null, null);
            mTvScanResultSafety.setTextColor(getResources().getColor(R.color.qis_scan_danger));

            mBtnAccess.setBackgroundResource(R.drawable.qis_btn_bg_selector_red);
            mBtnAccess.setText(getString(R.string.action_access_url_danger));
            break;
        }

        mTvScanResultSafety.setText(strSafetyPrompt);

        mTvScanResult.setText(String.format(getString(R.string.prompt_scan_result), mStrScanUrl));
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btn_appeal:
            // Only a non-empty URL is forwarded, under the "url_appeal" extra. Otherwise a toast
            // is shown and no activity is started.
            if (mStrScanUrl != null && !TextUtils.isEmpty(mStrScanUrl)) {
                Intent intent = new Intent(QISSecScanResultActivity.this, QISUrlAppealActivity.class);
                intent.putExtra("url_appeal", mStrScanUrl);
                startActivity(intent);
            } else {
                ToastUtil.makeToast("申诉网址不能为空");
            }
            break;
        case R.id.btn_confirm:
            if (!mStrScanUrl.startsWith("http://") &&
                    !mStrScanUrl.startsWith("https://") &&
                    !mStrScanUrl.startsWith("ftp://")) {
                mStrScanUrl = "http://" + mStrScanUrl;
            }

            Uri uri = Uri.parse(mStrScanUrl);
            Intent intentConfirm = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE limits the target to activities that accept browsable links.
            intentConfirm.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intentConfirm);
            break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_scan_result;
    }

}
