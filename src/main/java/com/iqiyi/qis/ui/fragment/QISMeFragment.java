/*
 * Builds the "me" tab and reacts to its taps. findViews caches the views, and setViewsValue then
 * wires every tappable entry to onClick and fills in the user and account rows. Each tap takes one
 * of three paths: a table lookup that opens a screen, a switch to a stored account through QISApp
 * and UserInfoUtils, or an unbind request whose success callback clears the stored data and
 * restarts at login. QISApp.getUserInfo() is the shared current user that every path reads, and
 * switchAccount replaces it.
 */
package com.iqiyi.qis.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.stat.PingbackParam;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.AccountLockActivity;
import com.iqiyi.qis.ui.activity.LoginProtectActivity;
import com.iqiyi.qis.ui.activity.QISAboutActivity;
import com.iqiyi.qis.ui.activity.QISAddAccountActivity;
import com.iqiyi.qis.ui.activity.QISCalibrateTimeActivity;
import com.iqiyi.qis.ui.activity.QISFeedbackActivity;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISPrivacyListActivity;
import com.iqiyi.qis.ui.activity.QISSettingsActivity;
import com.iqiyi.qis.ui.activity.QISStartupPasswdEditActivity;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.TimeUtil;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.util.List;

/**
 * Home tab "me": the current user, the accounts stored on this device (a tap switches to one),
 * and entries to the account and app screens.
 */
public class QISMeFragment extends BaseFragment {

    private TextView mTvName, mTvAccount, mTvLastBindTime;
    private ViewGroup mLayoutAccounts;
    private LoadingDialog mLoadingUnbind;

    /** Entry ids and the screens they open; the other entries are handled in onClick. */
    private final int[] mEntryIds = {
            R.id.tv_me_login_protect,
            R.id.tv_me_account_lock,
            R.id.tv_me_startup_passwd,
            R.id.tv_me_calibrate_time,
            R.id.tv_me_settings,
            R.id.tv_me_feedback,
            R.id.tv_me_privacy,
            R.id.tv_me_about
    };
    /**
     * Indexed in step with mEntryIds, so entry i here opens for id i. Both arrays must keep the
     * same length and order: an id past the end of this array would throw on click.
     */
    private final Class<?>[] mEntryClasses = {
            LoginProtectActivity.class,
            AccountLockActivity.class,
            QISStartupPasswdEditActivity.class,
            QISCalibrateTimeActivity.class,
            QISSettingsActivity.class,
            QISFeedbackActivity.class,
            QISPrivacyListActivity.class,
            QISAboutActivity.class
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitlebar().addTextViewMid(R.string.frag_me_title);
    }

    @Override
    public void findViews() {
        mTvName = (TextView) findViewById(R.id.tv_me_name);
        mTvAccount = (TextView) findViewById(R.id.tv_me_account);
        mTvLastBindTime = (TextView) findViewById(R.id.tv_me_last_bind_time);
        mLayoutAccounts = (ViewGroup) findViewById(R.id.layout_me_accounts);
    }

    @Override
    public void setViewsValue() {
        for (int id : mEntryIds) {
            // Every id in mEntryIds must exist in fragment_me, otherwise findViewById returns null
            // and this line throws.
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tv_me_add_account).setOnClickListener(this);
        findViewById(R.id.tv_me_check_update).setOnClickListener(this);
        findViewById(R.id.tv_me_unbind).setOnClickListener(this);
        // Both updates run here, after findViews, so their null guards let them through on the
        // first fill.
        updateUsersUI();
        updateLastBindTime();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatisticAgent.pingbackSendShow(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", PingbackParam.PAGE_MINE);
    }

    /**
     * Shows the last bind time of the current user. May run before the views exist.
     */
    public void updateLastBindTime() {
        // findViews sets all view fields together, so one null field means none are bound yet and
        // nothing can be shown.
        if (mTvLastBindTime == null) {
            return;
        }
        long time = QISApp.getUserInfo().getLastBindTime();
        // A time of zero or less counts as "never bound" and leaves the line blank instead of
        // showing a formatted epoch.
        mTvLastBindTime.setText(time > 0 ? getString(R.string.frag_me_last_bind_time, TimeUtil.getLocalTime(time, Extra.TimeFormat.Full)) : "");
    }

    /**
     * Shows the current user and the stored accounts. May run before the views exist.
     */
    public void updateUsersUI() {
        // mTvName stands in for all the views set in findViews, since they are assigned together.
        if (mTvName == null) {
            return;
        }
        UserInfo current = QISApp.getUserInfo();
        mTvName.setText(getUserName(current));
        // A stored phone number is preferred and shown as StringUtils.getEncryptPhone formats it;
        // the account name is shown only when the phone is empty.
        mTvAccount.setText(TextUtils.isEmpty(current.getPhoneNum()) ? current.getAccount() : StringUtils.getEncryptPhone(current.getPhoneNum()));

        // The rows are rebuilt from scratch, so calling this again after a change never duplicates
        // them.
        mLayoutAccounts.removeAllViews();
        // An empty list leaves the account area with no rows.
        List<UserInfo> users = Dao.userinfo.getAllList();
        for (final UserInfo user : users) {
            TextView row = new TextView(getActivity());
            row.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
            // The current account is matched by uid, not by object identity, because the Dao
            // returns fresh instances.
            boolean isCurrent = user.getUid() == current.getUid();
            row.setText(isCurrent ? getString(R.string.frag_me_current_account, getUserName(user)) : getUserName(user));
            // The current account's row gets no listener, so tapping it does nothing instead of
            // switching to itself.
            if (!isCurrent) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAccount(user);
                    }
                });
            }
            mLayoutAccounts.addView(row);
        }
    }

    private static String getUserName(UserInfo user) {
        // The account name is used when there is no nickname.
        return TextUtils.isEmpty(user.getNickName()) ? user.getAccount() : user.getNickName();
    }

    /**
     * Makes a stored account the current one and returns to the security tab, which rescans and
     * fetches the new user's data (QISHomeActivity.onNewIntent, QISSecurityFragment.onResume).
     */
    private void switchAccount(UserInfo user) {
        StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(user.getUid()), "11111", PingbackParam.PAGE_ACCOUNT_CHANGE);
        // The in-memory user and the UserInfoUtils fields are replaced together, so later requests
        // use the new uid, auth cookie and token as one set.
        QISApp.setUserInfo(user);
        UserInfoUtils.setUserUid(Long.toString(user.getUid()));
        UserInfoUtils.setUserAuthcookie(user.getAuthCookie());
        UserInfoUtils.setUserToken(user.getToken());
        UserInfoUtils.setUserGesture(user.getGesture());
        // Both flags are set before startActivity, so they are already in place when the home
        // screen handles the intent.
        ApplicationUtils.putGlobalData(QISConstants.GLOBAL_DADA_KEY_SELECT_SEC_AND_FETCH_USERINFO, true);
        ApplicationUtils.putGlobalData(QISConstants.GLOBAL_DADA_KEY_REFESH_SEC_FRAG, true);
        Intent intent = new Intent(getActivity(), QISHomeActivity.class);
        // CLEAR_TOP finishes the screens above the existing home activity, and SINGLE_TOP hands
        // that instance the intent instead of creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The entry table is tried first, and the switch handles only the ids that are not in it.
        for (int i = 0; i < mEntryIds.length; i++) {
            if (v.getId() == mEntryIds[i]) {
                startActivity(mEntryClasses[i]);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_me_add_account:
                StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", PingbackParam.PAGE_ACCOUNT_ADD);
                startActivity(QISAddAccountActivity.class);
                break;
            case R.id.tv_me_check_update:
                // The manual check: the answer comes back to BaseActivity as a broadcast.
                VersionController.checkUpdateInfo(getActivity(), true);
                break;
            case R.id.tv_me_unbind:
                // The buttons are passed as {cancel, unbind}, so "which" is 0 for cancel and 1 for
                // unbind.
                ConfirmDialog.show(getActivity(), "", getString(R.string.frag_me_unbind_confirm),
                        new String[]{getString(R.string.frag_me_cancel), getString(R.string.frag_me_unbind)}, true,
                        new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onClick(Context context, int which) {
                                // Only the second button (index 1) goes on to unbind, and any
                                // other choice just closes the dialog.
                                if (which == 1) {
                                    unbindAccount();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Unbinds the current account from this device, forgets it and goes to the login screen.
     */
    private void unbindAccount() {
        StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", PingbackParam.PAGE_ACCOUNT_UNBIND);
        // The loading dialog is created once and reused for later unbind attempts.
        if (mLoadingUnbind == null) {
            mLoadingUnbind = new LoadingDialog(getActivity());
        }
        mLoadingUnbind.showLoadingView();
        // The uid is captured before the request so the success callback removes the account that
        // was current when unbinding began.
        final long uid = QISApp.getUserInfo().getUid();
        HttpActionHandler.unBindAccount(getActivity(), uid, QISApp.getUserInfo().getToken(), new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String obj) {
                // On success the account leaves the Dao and UserInfoUtils is cleared before login
                // opens, so the login screen starts with no stored session.
                mLoadingUnbind.hideLoadingView();
                Dao.userinfo.remove(uid);
                UserInfoUtils.clear();
                Intent intent = new Intent(context, QISLoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from login cannot
                // return to the home screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMsg) {
                // On error only the dialog closes and the message shows; the stored account and
                // session stay as they were.
                mLoadingUnbind.hideLoadingView();
                showToast(errorMsg);
            }
        });
    }
}
