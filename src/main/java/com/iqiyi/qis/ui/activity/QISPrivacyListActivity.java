/*
 * Lists two rows that each open QISHelpActivity with a different helpType: one for the privacy
 * policy and one for the network service agreement. The title bar shows the user-protocol title
 * and a back icon that finishes the page.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

public class QISPrivacyListActivity extends BaseActivity {

    private View mLayoutPolicy;
    private View mLayoutNetService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.action_usr_protocol);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        // Both ids must exist in activity_privacy_list_items, because setViewsValue attaches click
        // listeners to them without null checks.
        mLayoutPolicy = findViewById(R.id.layout_privacy_item_policy);
        mLayoutNetService = findViewById(R.id.layout_privacy_item_net_service);
    }

    @Override
    public void setViewsValue() {
        mLayoutPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QISPrivacyListActivity.this, QISHelpActivity.class);
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_PRIVACY_POLICY);
                startActivity(intent);
            }
        });

        mLayoutNetService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QISPrivacyListActivity.this, QISHelpActivity.class);
                // This is the same helpType that the service-agreement link in QISPrivacyActivity
                // sends.
                intent.putExtra("helpType", Extra.HelpType.TYPE_QY_PPS_NET_PROTOCOL);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_privacy_list_items;
    }
}
