/*
 * Settings menu with two rows, privacy and notifications. Clicking either row opens
 * QISSettingsItemsActivity with a "settingType" extra naming that row, and the target screen reads
 * the extra to decide what it shows.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

public class QISSettingsActivity extends BaseActivity{

    /**
     * Row containers looked up in findViews. They must be non-null before setViewsValue attaches
     * this activity as their click listener.
     */
    private View mLayoutPrivacy, mLayoutNotify;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.action_settings);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    public void findViews() {
        mLayoutPrivacy = findViewById(R.id.layout_setting_privacy);
        mLayoutNotify = findViewById(R.id.layout_setting_notify);
    }

    @Override
    public void setViewsValue() {
        mLayoutPrivacy.setOnClickListener(this);
        mLayoutNotify.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One intent serves both rows. A click on any other view reaches the default branch, and
        // the intent is dropped without starting anything.
        Intent intent = new Intent(this, QISSettingsItemsActivity.class);
        switch (v.getId()) {
        case R.id.layout_setting_notify:
            intent.putExtra("settingType", Extra.SettingType.TYPE_NOTIFY);
            startActivity(intent);
            break;
        case R.id.layout_setting_privacy:
            intent.putExtra("settingType", Extra.SettingType.TYPE_PRIVACY);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings;
    }

}
