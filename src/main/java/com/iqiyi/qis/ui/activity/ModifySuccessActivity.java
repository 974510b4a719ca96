/*
 * Confirms a finished change. The title-bar text and the description come from the launching
 * intent's "modify_title" and "modify_describe" extras, and the confirm button returns to the home
 * screen. initTitleBar must have created the title view before setViewsValue writes to it.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

public class ModifySuccessActivity extends BaseActivity{

    private Button mBtnConfirm;
    private TextView mTvDesc;

    private String mStrTitle;
    private String mStrDesc;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_success;
    }

    private TextView mTvTitlebarMid;
    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept so setViewsValue can replace the empty title later.
        mTvTitlebarMid = titlebar.addTextViewMidWithReturn("");

    }

    @Override
    public void initData() {
        mStrTitle = getIntent().getStringExtra("modify_title");
        mStrDesc = getIntent().getStringExtra("modify_describe");
    }

    @Override
    public  void findViews(){
        mBtnConfirm = (Button)findViewById(R.id.btn_modify_success_confirm);
        mTvDesc = (TextView)findViewById(R.id.tv_modify_success_desc);
    }

    @Override
    public void setViewsValue() {
        // A missing extra leaves the empty title, or the layout's own description text, in place.
        if (null != mStrTitle) {
            mTvTitlebarMid.setText(mStrTitle);
        }
        if (null != mStrDesc) {
            mTvDesc.setText(mStrDesc);
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ModifySuccessActivity.this, QISHomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes every activity above an existing home instance
                // and hands that instance the intent instead of creating a new one; finish then
                // closes this screen as well.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                finish();
            }
        });
    }

}
