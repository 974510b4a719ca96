/*
 * Shows a pull-to-refresh list of PushInfo entries awaiting one-key confirmation, first filled
 * from the "pushlist" Parcelable extra and later replaced by results from
 * HttpActionHandler.requestUnexpireInfo. mInfosPush is the one list shared by the adapter and
 * every refresh, so each refresh changes it in place and notifies the adapter. setViewsValue uses
 * the adapter built in initData and the views found in findViews, so both must run first. On an
 * empty list or a failed request, the refresh layout is hidden and mTvErrPrompt shows a no-result
 * or no-network prompt instead.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.OneKeyConfirmAdapter;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键确认列表页面
 */

public class QISOneKeyConfirmListActivity extends BaseActivity {

    private PullRefreshLayout mLayoutPullRefresh;
    private ListView mLvOneKeyConfirm;
    private OneKeyConfirmAdapter mAdapterOneKeyConfirm;
    /**
     * Passed once to the adapter's setData; after that it is only cleared and refilled, and
     * notifyDataSetChanged is called.
     */
    private ArrayList<PushInfo> mInfosPush;
    private TextView mTvErrPrompt;

    @Override
    public void initTitleBar() {
        getTitlebar().addTextViewMid(R.string.title_onekey_list);
    }

    @Override
    public void initData() {
        // Allocated even when the extra is absent, so the later size checks never see null.
        mInfosPush = new ArrayList<>();
        ArrayList<PushInfo> pushInfos = getIntent().getParcelableArrayListExtra("pushlist");
        // A null or empty extra leaves the list empty, which setViewsValue turns into the
        // no-result prompt.
        if (pushInfos != null && pushInfos.size() > 0) {
            mInfosPush.addAll(pushInfos);
        }
        mAdapterOneKeyConfirm = new OneKeyConfirmAdapter();
    }

    @Override
    public void findViews() {
        mLayoutPullRefresh = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mLvOneKeyConfirm = (ListView) findViewById(R.id.list);
        mTvErrPrompt = (TextView) findViewById(R.id.tv_err);
    }

    @Override
    public void setViewsValue() {
        // 补充一个间距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutPullRefresh.getLayoutParams();
        // Converts 7 dp to pixels for the current screen density before it is used as a margin.
        layoutParams.topMargin = UIUtils.dp2px(this, 7);
        mLayoutPullRefresh.setLayoutParams(layoutParams);

        mLayoutPullRefresh.setOnRefreshListener(new IPullRefresh.OnRefreshListener() {
            @Override
            public void onRefresh(IPullRefresh refresh) {
                fetchData();
            }

            @Override
            public void onRefreshEnd() {

            }
        });
        mAdapterOneKeyConfirm.setData(mInfosPush);
        mLvOneKeyConfirm.setAdapter(mAdapterOneKeyConfirm);
        if (mInfosPush.size() == 0) {
            showNoResult();
        } else {
            goneView(mTvErrPrompt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // QISOneKeyConfirmActivity records the id it answered: the list is read again without it.
        if (ApplicationUtils.removeGloabalData(QISConstants.GLOBAL_DADA_KEY_REFESH_ONEKEY_LIST) != null) {
            fetchData();
        }
    }

    private void showNoResult() {
        goneView(mLayoutPullRefresh);
        showView(mTvErrPrompt);
        // The icon goes in the top drawable slot, so it sits above the prompt text.
        mTvErrPrompt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_sec_device_none_ic), null, null);
        mTvErrPrompt.setText(getString(R.string.prompt_no_device));
    }

    private void showNoNetwork() {
        goneView(mLayoutPullRefresh);
        showView(mTvErrPrompt);
        mTvErrPrompt.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_no_network_ic), null, null);
        mTvErrPrompt.setText(getString(R.string.prompt_no_network_and_refresh));
    }

    private void fetchData() {
        // When showNoNetworkToast returns true, no request is sent, and the spinner is stopped
        // here because no callback will stop it.
        if (ApplicationUtils.showNoNetworkToast(this)) {
            showNoNetwork();
            mLayoutPullRefresh.setRefreshing(false);
            return;
        }

        HttpActionHandler.requestUnexpireInfo(this, new UIUtils.UIResponseCallback2<List<PushInfo>>() {
            @Override
            public void uiCallback(Context ctx, List<PushInfo> result) {
                // An empty or null result shows the no-result prompt but leaves mInfosPush as it
                // was.
                if (result == null || result.size() == 0) {
                    showNoResult();
                } else {
                    // Clear followed by addAll replaces the contents while keeping the list object
                    // the adapter holds.
                    mInfosPush.clear();
                    mInfosPush.addAll(result);
                    showView(mLayoutPullRefresh);
                    goneView(mTvErrPrompt);
                    mAdapterOneKeyConfirm.notifyDataSetChanged();
                }
                // Runs on both the empty and the non-empty branch, so the refresh indicator always
                // stops after a response.
                mLayoutPullRefresh.setRefreshing(false);
            }

            @Override
            public void uiCallbackError(Context ctx, String errCode, String errMsg) {
                // NETWORK001, matched without regard to case, selects the no-network prompt; any
                // other code shows the no-result prompt.
                if (errCode.equalsIgnoreCase("NETWORK001")) {
                    showNoNetwork();
                } else {
                    showNoResult();
                }
                mLayoutPullRefresh.setRefreshing(false);
            }

        });
    }

    @Override
    public int getContentViewId() {
        // The layout must provide the pull_refresh_layout, list and tv_err ids that findViews
        // looks up.
        return R.layout.activity_login_history;
    }
}
