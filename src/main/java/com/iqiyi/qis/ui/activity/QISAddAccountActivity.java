/*
 * Hosts a QISLoginFragment under a titled bar so the user can add an account.
 */
package com.iqiyi.qis.ui.activity;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.fragment.QISLoginFragment;

public class QISAddAccountActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.form_add_account;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitlebar().addTextViewMid(R.string.action_add_account);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setViewsValue() {
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // this check keeps a second login fragment from stacking on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.frag_container) == null) {
            QISLoginFragment qisLoginFragment = new QISLoginFragment();
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the risk of losing it on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container, qisLoginFragment).commitAllowingStateLoss();
        }
    }
}
