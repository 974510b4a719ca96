package com.iqiyi.qis.ui.activity;

import android.view.View;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.MultiplyAdapterEx;

/**
 * A tap on a stored account in QISAccountManageActivity: remember it and offer to switch to it or
 * verify it.
 */
class AccountListListener implements MultiplyAdapterEx.OnAdapterClickListener {
    private final QISAccountManageActivity activity;

    AccountListListener(QISAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdapterClick(int position, View view) {
        activity.userInfo = activity.adapter.getItem(position);
        activity.headerText.setText(activity.getString(R.string.prompt_account_display, activity.userInfo.getAccount()));
        activity.showPopup();
    }
}
