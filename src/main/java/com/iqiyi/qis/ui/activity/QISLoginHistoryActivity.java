/*
 * Shows the signed-in user's login history as a paged list. initData seeds the list from a
 * per-user cache read through Dao, findViews binds the views and builds a load-more footer, and
 * setViewsValue wires up clicks, scroll paging and pull-to-refresh, so setViewsValue needs both to
 * run first. Every network page goes through fetchData, whose callbacks share mDataDeviceInfos,
 * mPageCurr, mIsLoading and mCanLoadMore with the scroll listener. When nothing is listed, a
 * failure or empty reply hides the refresh layout behind an error tip; otherwise the footer shows
 * the outcome.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.DeviceInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.LoginHistoryAdapter;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.adapter.MultiplyAdapterEx;

import java.util.ArrayList;
import java.util.List;

public class QISLoginHistoryActivity extends BaseActivity
{
    private TextView mTvTitle;
    private TextView mTvBack;

    private TextView mTvErrTip;
    private TextView mTvLoginRecent;

    private ListView mLvLoginHistory;
    private RelativeLayout mLayoutFooter;
    private TextView mTvLoadMore;
    private ProgressBar mProgressBarLoading;
    private PullRefreshLayout mLayoutPullRefresh;

    private String mStrLoginRecent;

    private LoginHistoryAdapter mAdapterLoginHistory;
    private List<DeviceInfo> mDataDeviceInfos = new ArrayList<DeviceInfo>();

    /**
     * Next page to request. It stays 0 until a fetch returns rows, which keeps the scroll listener
     * from paging before a first successful load.
     */
    private int mPageCurr = 0;
    /**
     * Set while a request is in flight so that scrolling at the list end does not start a second
     * one.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared when a reply comes back empty while rows are listed, and set again only by a page-0
     * fetch that returns rows.
     */
    private boolean mCanLoadMore = true;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reports a show event tagged with the current uid, which assumes QISApp already holds
        // user info at this point.
        StatisticAgent.pingbackSendShow(QISLoginHistoryActivity.this,"",String.valueOf(QISApp.getUserInfo().getUid()),"11111",
            "loginlog");
    }

    @Override public void initData()
    {
        if (null != getIntent()) {
            // Puts the recent-login value from the intent into the subtitle format string; a
            // missing extra is formatted as the text null.
            mStrLoginRecent = String.format(getString(R.string.prompt_recently_login_title), getIntent().getStringExtra("recentlyLogin"));
        }
        mDataDeviceInfos = new ArrayList<DeviceInfo>();
        // Cached history JSON for this uid. When it is present and parses, those rows are listed
        // before any network page arrives.
        String strJson = Dao.loginhistory.getData(String.valueOf(QISApp.getUserInfo().getUid()));
        if (null != strJson) {
            List<DeviceInfo> tempList = JsonParseUtils.parseLoginHistoryList(strJson);
            if (null != tempList) {
                mDataDeviceInfos.addAll(tempList);
            }
        }
        mAdapterLoginHistory = new LoginHistoryAdapter();
        mAdapterLoginHistory.setData(mDataDeviceInfos);
    }

    private SpannableString getSpannedString(String text)
    {
        SpannableString spanString = new SpannableString(text);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(48, true);
        // Enlarges the characters from index 3 up to, but not including, the last two to 48 dip
        // (the true flag). For a 10-character text, indices 3 to 7 grow. A text shorter than 5
        // gives an end before the start, which setSpan rejects.
        spanString.setSpan(absoluteSizeSpan, 3, spanString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    @Override public void initTitleBar() { getTitlebar().hide(); }

    @Override public int getContentViewId()
    {
        return R.layout.activity_login_history;
    }

    @Override public void findViews()
    {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mLayoutPullRefresh = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mLvLoginHistory = (ListView) findViewById(R.id.list);

        // Inflated against the list without attaching it, so it gets list layout params, and added
        // as a footer later. Only the progress bar starts out visible.
        mLayoutFooter = (RelativeLayout) getLayoutInflater().inflate(R.layout.load_more_footer, mLvLoginHistory, false);
        mTvLoadMore = (TextView) mLayoutFooter.findViewById(R.id.tv_loadmore);
        mProgressBarLoading = (ProgressBar) mLayoutFooter.findViewById(R.id.progressbar);
        goneView(mTvLoadMore);

        mTvErrTip = (TextView) findViewById(R.id.tv_err);
        mTvLoginRecent = (TextView) findViewById(R.id.tv_subtitle);
    }

    @Override public void setViewsValue()
    {
        mTvLoginRecent.setText(mStrLoginRecent);

        mTvTitle.setText(R.string.title_login_log);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        mLvLoginHistory.setAdapter(mAdapterLoginHistory);
        mAdapterLoginHistory.setOnAdapterClickListener(new MultiplyAdapterEx.OnAdapterClickListener() {
            @Override public void onAdapterClick(int position, View view)
            {
                switch (view.getId()) {
                    case R.id.rl_base:
                        Intent intent = new Intent(QISLoginHistoryActivity.this, QISLoginDetailActivity.class);
                        // Indexes mDataDeviceInfos by the adapter position, so the adapter rows
                        // must follow that list's order. The cast throws at runtime if the
                        // DeviceInfo instance does not implement Parcelable.
                        intent.putExtra("deviceInfo", (Parcelable) mDataDeviceInfos.get(position));
                        startActivity(intent);
                        break;
                }
            }
        });

        mLvLoginHistory.addFooterView(mLayoutFooter);

        mLvLoginHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Fires when the last row, with the footer counted, is on screen: for example,
                // first 5 plus visible 6 equals a total of 11. The other checks block overlapping
                // requests, paging before the first successful fetch, and paging after the end has
                // been reached.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mIsLoading && mPageCurr != 0 && mCanLoadMore) {
                    showView(mProgressBarLoading);
                    goneView(mTvLoadMore);
                    fetchData(mPageCurr);
                }
            }
        });

        mLayoutPullRefresh.setScrollUpTarget(mLvLoginHistory);
        mLayoutPullRefresh.setOnRefreshListener(new IPullRefresh.OnRefreshListener() {
            @Override public void onRefresh(IPullRefresh layout) { fetchData(0); }

            @Override public void onRefreshEnd() {}
        });

        //刚开始显示刷新中
        mLayoutPullRefresh.setRefreshing(true);
    }

    private void fetchData(final int currPage)
    {
        // Both callbacks clear this flag again and stop the refresh spinner.
        mIsLoading = true;
        HttpActionHandler.requestLoginHistory(this, currPage, new UIUtils.UIResponseCallback2<List<DeviceInfo>>() {
            @Override public void uiCallback(Context context, List<DeviceInfo> result)
            {
                // On an empty reply with nothing listed, the error tip is shown. Otherwise the
                // current rows are kept, even on a refresh, the footer says there is no more, and
                // paging stops until a page-0 fetch returns rows.
                if (null == result || result.size() <= 0) {
                    if (0 == mAdapterLoginHistory.getCount()) {
                        showNoResult();
                    } else {
                        goneView(mProgressBarLoading);
                        showView(mTvLoadMore);
                        mTvLoadMore.setText("没有更多啦");
                        mCanLoadMore = false;
                    }
                } else {
                    // A refresh (page 0) replaces the list, a later page is appended to it.
                    // mPageCurr then points at the page after the one just shown; a refresh with
                    // page 0 sets it back to 1.
                    if (0 == currPage) {
                        mDataDeviceInfos.clear();
                        mCanLoadMore = true;
                    }
                    mDataDeviceInfos.addAll(result);
                    mAdapterLoginHistory.notifyDataSetChanged();

                    showLvPullRefresh();
                    mPageCurr = currPage + 1;
                }

                mIsLoading = false;
                mLayoutPullRefresh.setRefreshing(false);
            }

            @Override public void uiCallbackError(Context context, String errorCode, String errorMessage)
            {
                // A failure leaves mPageCurr and mCanLoadMore unchanged, so the next scroll to the
                // end retries the same page. With an empty list, only the error code NETWORK001,
                // compared ignoring case, shows the no-network tip.
                if (0 == mAdapterLoginHistory.getCount()) {
                    if (errorCode.equalsIgnoreCase("NETWORK001")) {
                        showNoNetwork();
                    } else {
                        showNoResult();
                    }
                } else {
                    goneView(mProgressBarLoading);
                    showView(mTvLoadMore);
                    mTvLoadMore.setText("加载失败");
                }

                mIsLoading = false;
                mLayoutPullRefresh.setRefreshing(false);
            }
        });
    }

    private void showNoResult()
    {
        // Hides the refresh layout together with its list and shows the tip in its place, with an
        // empty-history icon drawn above the text.
        goneView(mLayoutPullRefresh);
        showView(mTvErrTip);

        mTvErrTip.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_sec_device_none_ic), null, null);
        mTvErrTip.setText(getResources().getString(R.string.prompt_no_login_history));
    }

    private void showNoNetwork()
    {
        goneView(mLayoutPullRefresh);
        showView(mTvErrTip);

        mTvErrTip.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.qis_no_network_ic), null, null);
        mTvErrTip.setText(getResources().getString(R.string.prompt_no_network_and_refresh));
    }

    private void showLvPullRefresh()
    {
        // Undoes showNoResult or showNoNetwork once a fetch returns rows. It also hides the footer
        // spinner so the footer stays idle until the next page load.
        showView(mLayoutPullRefresh);

        goneView(mTvErrTip);
        goneView(mProgressBarLoading);
    }
}
