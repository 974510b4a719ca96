/*
 * Lists the devices where the user's account is signed in and lets the user sign one out.
 * fetchData loads the device list over HTTP into mInfosAuthCookie, the list handed to
 * DeviceListAdapter. Tapping a row opens a shared confirm dialog; confirming deletes that device's
 * auth cookie and removes the row. After a fetch or a delete, the count is rebuilt into mNumLogin,
 * shown in the subtitle and written to CacheMgr's login info. setViewsValue uses the list and
 * adapter made in initData and the views found in findViews, so it must run after both.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CacheMgr;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.bean.AuthCookieInfo;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.DeviceListAdapter;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.dialog.PasswdModifyConfirmDialog;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.adapter.MultiplyAdapterEx;

import java.util.ArrayList;
import java.util.List;

public class QISDeviceManageActivity extends BaseActivity {

    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvNumLogin;

    private PullRefreshLayout mPullRefreshLayout;
    private TextView mErrText;
    private ListView mListView;

    /**
     * Backing list for mAdapter. It is created once and then refilled in place by refreshList,
     * never replaced.
     */
    private List<AuthCookieInfo> mInfosAuthCookie;
    private DeviceListAdapter mAdapter;

    /**
     * 当前在线数量
     */
    private String mNumLogin;

    /**
     * Created on the first row tap and reused for every later tap, so its listener reads the row
     * from mSelectedPosition and not from a captured parameter.
     */
    private PasswdModifyConfirmDialog mDialogDeleteAuthcookieConfirm;
    private LoadingDialog mDialogLoading;

    // 待下线条目的位置
    private int mSelectedPosition;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login_history_new;
    }

    @Override
    public void initData() {
        // Both must exist before setViewsValue, which hands this list to the adapter and registers
        // the click listener.
        mInfosAuthCookie = new ArrayList<>();
        mAdapter = new DeviceListAdapter();

        if (getIntent() != null) {
            mNumLogin = getIntent().getStringExtra("currentLogin");
        }
    }

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvNumLogin = (TextView) findViewById(R.id.tv_subtitle);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mListView = (ListView) findViewById(R.id.list);
        mErrText = (TextView) findViewById(R.id.tv_err);
    }

    @Override
    public void setViewsValue() {

        mTvTitle.setText(R.string.title_device_manage);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter gets the same list instance that refreshList later clears and refills.
        mAdapter.setData(mInfosAuthCookie);
        mAdapter.setOnAdapterClickListener(new MultiplyAdapterEx.OnAdapterClickListener() {
            @Override
            public void onAdapterClick(final int position, View view) {
                // Store the tapped row in a field, because the reused dialog's listener was built
                // on an earlier tap and cannot see this call's position.
                mSelectedPosition = position;
                if (mDialogDeleteAuthcookieConfirm == null) {
                    mDialogDeleteAuthcookieConfirm = new PasswdModifyConfirmDialog(QISDeviceManageActivity.this, new PasswdModifyConfirmDialog.IPasswdModifyConfirm() {
                        @Override
                        public void onConfirm() {
                            // Copy the position now, so the async callback removes the row that
                            // was confirmed even if another tap changes mSelectedPosition before
                            // the reply.
                            final int selected = mSelectedPosition;
                            if (mDialogLoading == null) {
                                mDialogLoading = new LoadingDialog(QISDeviceManageActivity.this);
                            }
                            mDialogLoading.showLoadingView();
                            try {
                                // The device is identified to the server by its auth cookie, taken
                                // from the backing list at the confirmed position.
                                HttpActionHandler.deleteAuthCookie(QISDeviceManageActivity.this, mInfosAuthCookie.get(selected).getAuthCookie(), new UIUtils.UIResponseCallback2<Boolean>() {
                                    @Override
                                    public void uiCallback(Context context, Boolean response) {
                                        mDialogLoading.hideLoadingView();
                                        showToast("下线成功");
                                        // Only the local row is dropped; the list is not fetched
                                        // again. For example, 3 rows minus one leaves getCount()
                                        // at 2, which becomes the new count.
                                        mAdapter.remove(selected);
                                        mAdapter.notifyDataSetChanged();
                                        mNumLogin = String.valueOf(mAdapter.getCount());
                                        // Keep the cached login info in step with the count on
                                        // screen.
                                        CacheMgr.getLoginInfo().setLoginNum(mNumLogin);
                                        String title = String.format(getResources().getString(R.string.prompt_current_login_title), mNumLogin);
                                        mTvNumLogin.setText(getSpannedString(title));
                                    }

                                    @Override
                                    public void uiCallbackError(Context context, String errcode, String errmsg) {
                                        mDialogLoading.hideLoadingView();
                                        showToast("下线失败");
                                    }
                                });
                            } catch (Exception e) {

                            }
                            // The dialog is dismissed as soon as the request is sent; the loading
                            // view covers the wait for the reply.
                            mDialogDeleteAuthcookieConfirm.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            mDialogDeleteAuthcookieConfirm.dismiss();
                        }
                    });
                }
                mDialogDeleteAuthcookieConfirm.setTitle("确认下线");
                AuthCookieInfo item = mAdapter.getItem(position);
                String deviceName = item.getDeviceName();
                // Fall back to the agent type name when the device has no name, so the prompt
                // never shows an empty pair of quotes.
                deviceName = TextUtils.isEmpty(deviceName) ? item.getAgentTypeName() : deviceName;
                mDialogDeleteAuthcookieConfirm.setDesc(String.format("确定下线\"%s\"吗？", deviceName));
                mDialogDeleteAuthcookieConfirm.show();
            }
        });
        mListView.setAdapter(mAdapter);

        // Show the count from the intent until the first fetch replaces it.
        String title = String.format(getResources().getString(R.string.prompt_current_login_title), mNumLogin);
        mTvNumLogin.setText(getSpannedString(title));

        // Links the pull gesture to the list's scroll state.
        mPullRefreshLayout.setScrollUpTarget(mListView);

        // The refresh listener is registered before the refreshing state is turned on below, so a
        // refresh leads to fetchData.
        initRefresh();

        mPullRefreshLayout.setRefreshing(true);

        // Sends a page-shown statistic tagged with the current user's uid.
        StatisticAgent.pingbackSendShow(QISDeviceManageActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "devicemanagement");
    }

    /**
     * Enlarges everything except the first two and last two characters to 48dp (the true flag
     * means dip units). For a 10-character title, indices 2 through 7 are enlarged, since end
     * index 8 is exclusive. The title must therefore be at least 4 characters long.
     */
    private SpannableString getSpannedString(String text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(48, true), 2, ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void initRefresh() {
        mPullRefreshLayout.setOnRefreshListener(new IPullRefresh.OnRefreshListener() {
            @Override
            public void onRefreshEnd() {

            }

            @Override
            public void onRefresh(IPullRefresh iPullRefresh) {
                fetchData();
            }
        });
    }

    private void fetchData() {
        // When there is no network, stop before any request, show the no-network view and end the
        // spinner, which would otherwise keep spinning.
        if (ApplicationUtils.showNoNetworkToast(this)) {
            showNoNetwork();
            mPullRefreshLayout.setRefreshing(false);

            return;
        }

        HttpActionHandler.getAuthCookieList(this, new UIUtils.UIResponseCallback2<List<AuthCookieInfo>>() {
            @Override
            public void uiCallback(Context context, List<AuthCookieInfo> response) {
                // A null or empty reply is treated the same as no devices and shows the empty
                // view, not a list.
                if (null != response && response.size() != 0) {
                    refreshList(response);

                    // The count comes from the reply size, so it replaces whatever the intent
                    // supplied.
                    mNumLogin = String.valueOf(response.size());
                    String title = String.format(getResources().getString(R.string.prompt_current_login_title), mNumLogin);
                    mTvNumLogin.setText(getSpannedString(title));
                    CacheMgr.getLoginInfo().setLoginNum(mNumLogin);
                } else {
                    // 否则提示无结果
                    showNoResult();
                }
                // The spinner is stopped on every path of both callbacks.
                mPullRefreshLayout.setRefreshing(false);
            }

            @Override
            public void uiCallbackError(Context context, String errcode, String errmsg) {
                // Only the NETWORK001 code gets the no-network view; every other error code falls
                // back to the no-devices view.
                if (errcode.equalsIgnoreCase("NETWORK001")) {
                    showNoNetwork();
                } else {
                    // 否则提示无结果
                    showNoResult();
                }
                mPullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Refills the backing list in place instead of assigning a new one, then makes the list
     * visible again in case an error view had hidden it.
     */
    private void refreshList(List<AuthCookieInfo> list) {
        mInfosAuthCookie.clear();
        mInfosAuthCookie.addAll(list);

        showView(mPullRefreshLayout);
        goneView(mErrText);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and shows the error text with the no-device icon above it.
     */
    private void showNoResult() {
        goneView(mPullRefreshLayout);
        showView(mErrText);
        mErrText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_sec_device_none_ic), null, null);
        mErrText.setText(getResources().getString(R.string.prompt_no_device));
    }

    /**
     * Same layout as showNoResult but with the no-network icon and a message asking the user to
     * refresh.
     */
    private void showNoNetwork() {
        goneView(mPullRefreshLayout);
        showView(mErrText);
        mErrText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_no_network_ic), null, null);
        mErrText.setText(getResources().getString(R.string.prompt_no_network_and_refresh));
    }
}
