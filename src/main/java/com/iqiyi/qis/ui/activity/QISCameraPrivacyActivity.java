/*
 * Shows camera or album privacy text, chosen by the "stringid" extra, with the embedded
 * privacy-policy title turned into a coloured link to the help screen. initData reads the extra,
 * initTitleBar picks the title and string resource from it, and setViewsValue builds the spannable
 * text from that resource, so the three must run in that order.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

public class QISCameraPrivacyActivity extends BaseActivity {

    /**
     * String resource chosen in initTitleBar and read in setViewsValue.
     */
    private int resid;

    private int stringid;


    private TextView mTvDetail;

    @Override
    public int getContentViewId() {
        return R.layout.activity_camera_privacy ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        // Defaults to -1 when the extra is absent; only 0 and 1 choose a title and a resource.
        stringid = getIntent().getIntExtra("stringid", -1);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        if (stringid == 0) {
            titlebar.addTextViewMid("相机信息");
            resid = (R.string.camera_privacy_detail);
        } else if (stringid == 1) {
            resid = (R.string.pic_privacy_detail);
            titlebar.addTextViewMid("相册信息");
        }
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mTvDetail = (TextView) findViewById(R.id.tv_camera_privacy_detail);
    }

    @Override
    public void setViewsValue() {
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(QISCameraPrivacyActivity.this, QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_PRIVACY_POLICY);
                startActivity(intent);
            }
        };

        String string = getResources().getString(resid);

        SpannableString spannableString = new SpannableString(string);

        // The marker must appear in the chosen string. begin is its index and end is one past its
        // last character, so a nine-character marker at index 10 spans 10 to 19.
        int begin = string.indexOf("《爱奇艺隐私政策》");
        int end = begin + "《爱奇艺隐私政策》".length();
        LogMgr.i("begin: " + begin + " end: " + end);
        // The click span and the colour span cover the same range; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside them.
        spannableString.setSpan(click, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#19c46a"));
        spannableString.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvDetail.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        mTvDetail.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
