/*
 * Shows a list of three login-protection entries under a fixed-height header, with a back button
 * and a help button in the title bar. initData builds the items and the adapter. setViewsValue
 * then attaches the header and that adapter to the list found in findViews, so the adapter must
 * exist before setViewsValue runs.
 */
package com.iqiyi.qis.ui.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.LoginProtectAdapter;
import com.iqiyi.qis.ui.adapter.bean.LoginProtectItem;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.util.res.ResUtil;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.util.ArrayList;

public class LoginProtectActivity extends BaseActivity {
    private ListView mLvLoginProtect;
    private ArrayList<LoginProtectItem> mDataLoginProtect;
    private LoginProtectAdapter mAdapterLoginProtect;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login_protect;
    }

    @Override
    public void initData() {
        // Each entry pairs a title loaded through ResLoader with content loaded through ResUtil
        // against this activity, and starts with its flag false; the order of the adds here is the
        // display order below the header.
        mDataLoginProtect = new ArrayList<>();
        String title1 = ResLoader.getString(R.string.login_protect_handset_pc_title);
        String content1 = ResUtil.getString(this, R.string.login_protect_handset_pc_content);
        mDataLoginProtect.add(new LoginProtectItem(title1, content1, false));
        String title2 = ResLoader.getString(R.string.login_protect_web_title);
        String content2 = ResUtil.getString(this, R.string.login_protect_web_content);
        mDataLoginProtect.add(new LoginProtectItem(title2, content2, false));
        String title3 = ResLoader.getString(R.string.login_protect_tv_title);
        String content3 = ResUtil.getString(this, R.string.login_protect_tv_content);
        mDataLoginProtect.add(new LoginProtectItem(title3, content3, false));
        mAdapterLoginProtect = new LoginProtectAdapter(mDataLoginProtect);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addImageViewLeft(R.mipmap.navigation_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.addImageViewRight(R.mipmap.login_protect_title_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen through the base class's startActivity(Class) helper.
                startActivity(QISHelpActivity.class);
            }
        });
        titlebar.addTextViewMid(R.string.login_protect_title);
    }

    @Override
    public void findViews() {
        mLvLoginProtect = (ListView)findViewById(R.id.lv_login_protect);
    }

    @Override
    public void setViewsValue() {
        // The header is inflated with a null parent, so it has no list layout params of its own;
        // they are set explicitly as AbsListView params, full width by 70 dp converted to pixels
        // for this screen.
        View headerView = getLayoutInflater().inflate(R.layout.layout_login_protect_header, null);
        headerView.setLayoutParams(LayoutUtil.getAbsListParams(AbsListView.LayoutParams.MATCH_PARENT,
                FitDpUtil.dpToPx(70.0F, this)));
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        mLvLoginProtect.addHeaderView(headerView);
        mLvLoginProtect.setAdapter(mAdapterLoginProtect);
    }
}
