/*
 * About screen that uses its own back text instead of the shared title bar. It shows the app
 * version, an id from UserInfoUtils and a licence link. Both texts are filled once in
 * setViewsValue. Tapping the version swaps it for the id and tapping the id swaps back, so one of
 * the two is visible after each tap.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

public class QISAboutActivity extends BaseActivity {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvVersion;
    private TextView mTvUuid;
    private TextView mTvLicence;

    @Override
    public int getContentViewId() {
        return R.layout.form_concern;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        // The layout supplies its own back and title views, so the shared title bar is hidden.
        getTitlebar().hide();
    }

    @Override
    public void findViews() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvUuid = (TextView) findViewById(R.id.tv_uuid);
        mTvLicence = (TextView) findViewById(R.id.tv_licence);
    }

    @Override
    public void setViewsValue() {
        mTvTitle.setText(this.getResources().getString(R.string.action_about));
        // The version string from StringUtils is inserted into the format resource's placeholder.
        mTvVersion.setText(String.format(this.getResources().getString(R.string.prompt_version_concern), StringUtils
                .getVersion(this)));
        mTvUuid.setText(UserInfoUtils.getUUid());
        showView(mTvVersion);
        // The screen starts with the version showing and the id hidden.
        hideView(mTvUuid);

        mTvBack.setOnClickListener(this);
        mTvVersion.setOnClickListener(this);
        mTvUuid.setOnClickListener(this);
        mTvLicence.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back: {
            finish();
        }
            break;
        case R.id.tv_version: {
            hideView(mTvVersion);
            showView(mTvUuid);
        }
            break;
        case R.id.tv_uuid: {
            showView(mTvVersion);
            hideView(mTvUuid);
        }
            break;
        case R.id.tv_licence: {
            // Opens the licence screen; this screen stays on the back stack underneath it.
            Intent intent = new Intent(QISAboutActivity.this, QISAboutLicenceActivity.class);
            startActivity(intent);
        }
            break;
        }
    }



}
