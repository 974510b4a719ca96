/*
 * Licence screen whose title bar carries a title and a back button. Tapping the licence row opens
 * QISLicencePhotoActivity, and this screen stays underneath it.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

public class QISAboutLicenceActivity extends BaseActivity {
    private RelativeLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the base class's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_qisabout_licence;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.action_about_licence);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        // findViews must run before setViewsValue, which attaches the click listener to this
        // layout.
        layout = (RelativeLayout) findViewById(R.id.layout_licence);
    }

    @Override
    public void setViewsValue() {
        // The whole row is the touch target, not a single child view.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QISAboutLicenceActivity.this, QISLicencePhotoActivity.class);
                startActivity(intent);
            }
        });
    }
}
