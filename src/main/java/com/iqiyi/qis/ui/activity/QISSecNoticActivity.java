/*
 * Shows a paged list of the current user's security notices. The list is filled first from the
 * local database, then a pull-to-refresh asks the server for newer notices and saves them back.
 * Scrolling to the bottom loads the next local page, and when the database has none it asks the
 * server for older notices. An edit mode, entered from the title bar or by a long press and left
 * the same way or with back, lets the user tick notices and delete them from both the list and the
 * database after a confirmation. mInfosNoticAll is the list the adapter draws and
 * mInfosNoticSelected is the ticked subset, so both must change together and the adapter must then
 * be notified.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.SecNoticListAdapter;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 安全通知页
 */

public class QISSecNoticActivity extends BaseActivity {
    /**
     * These labels are read once when the class loads; onClick compares them with the text shown
     * in mTvSelect, so the select toggle depends on that text matching one of them exactly.
     */
    private static final String EDIT = ResLoader.getString(R.string.action_edit);
    private static final String CANCEL = ResLoader.getString(R.string.action_cancel);
    private static final String SELETEALL = ResLoader.getString(R.string.action_selete_all);
    private static final String SELETENONE = ResLoader.getString(R.string.action_selete_none);
    private static final String DELETE = ResLoader.getString(R.string.action_delete);
    private static final String DELETE_WITH_NUM = ResLoader.getString(R.string.action_delete_with_num);

    // 是否处于删除模式
    private boolean mIsEditing = false;
    // 是否正在加载更多
    private boolean mIsLoading = false;

    /**
     * The same instance is handed to the adapter in initData and is only changed in place, so
     * notifyDataSetChanged picks up every add or remove.
     */
    private List<NoticInfo> mInfosNoticAll;
    /**
     * Holds the ticked notices; it is cleared by seleteNone and after a deletion.
     */
    private List<NoticInfo> mInfosNoticSelected;
    private SecNoticListAdapter mAdapterSecNotic;
    // 删除模式时列表底部选择栏
    private LinearLayout mLayoutPop;
    private PullRefreshLayout mPullRefreshLayout;
    private PullRefreshLayout mPullRefreshLayoutErr;
    private ListView mLvNotices;
    private View mViewSeparateLine;
    private View mViewSeparateLine2;
    private TextView mTvTitlebarRight;
    private TextView mTvSelect;
    private TextView mTvDelete;
    // 加载错误或无网络
    private TextView mTvErrPrompt;
    // 无结果界面
    private TextView mTvNoResult;
    // 加载更多
    private RelativeLayout mLayoutFooter;
    private TextView mTvLoadMore;
    private ProgressBar mPbLoading;

    /**
     * Set to false once a load-more server call returns nothing; nothing here sets it back, so
     * scrolling then stops asking for older notices.
     */
    private boolean mCanLoadMore = true;
    /**
     * Counts successful local page loads and every server success callback; while it is still 0,
     * onScroll ignores the bottom of the list, so the first layout pass cannot start a load-more.
     */
    private int mPageCurr = 0;
    /**
     * A refresh that already has items asks the server for three times this, i.e. 60 notices.
     */
    private int mSizePage = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends a page-show statistics event tagged with the user's uid.
        StatisticAgent.pingbackSendShow(this, "","" + QISApp.getUserInfo().getUid(), "11111", "notice");
    }

    @Override
    public void initData() {
        mInfosNoticAll = new ArrayList<>();
        mInfosNoticSelected = new ArrayList<>();
        mAdapterSecNotic = new SecNoticListAdapter(mInfosNoticAll);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebarEx = getTitlebar();
        titlebarEx.addTextViewMid(R.string.title_sec_notic);
        titlebarEx.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right title text toggles edit mode; when leaving it, the selection is cleared before
        // the bottom bar is hidden so no ticks remain.
        mTvTitlebarRight = titlebarEx.addTextViewRightWithReturn(getString(R.string.action_edit), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeDeleteMode();
                if (mIsEditing) {
                    showPop();
                } else {
                    seleteNone();
                    dismissPop();
                }
            }
        });
        // Stays disabled until a server callback leaves at least one notice in the list.
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public void findViews() {
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayoutErr = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout_err);
        mLvNotices = (ListView) findViewById(R.id.lv_account);
        mTvNoResult = (TextView) findViewById(R.id.tv_no_result);
        mTvErrPrompt = (TextView) findViewById(R.id.tv_err);
        mLayoutPop = (LinearLayout) findViewById(R.id.ll_pop);
        mTvSelect = (TextView) findViewById(R.id.tv_select_all);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mViewSeparateLine = findViewById(R.id.v_pop_seperate);
        mViewSeparateLine2 = findViewById(R.id.v_pop_seperate2);
        // The footer is inflated with the list as parent only for layout parameters and is not
        // attached; addFooterView attaches it later.
        mLayoutFooter = (RelativeLayout) getLayoutInflater().inflate(R.layout.load_more_footer, mLvNotices, false);
        mTvLoadMore = (TextView) mLayoutFooter.findViewById(R.id.tv_loadmore);
        mPbLoading = (ProgressBar) mLayoutFooter.findViewById(R.id.progressbar);
    }

    @Override
    public void setViewsValue() {
        goneView(mLayoutPop);
        goneView(mViewSeparateLine);
        goneView(mViewSeparateLine2);
        mTvSelect.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvSelect.setText(ResLoader.getString(R.string.action_selete_all));
        mTvDelete.setText(ResLoader.getString(R.string.action_delete));
        // Keeps mInfosNoticSelected in step with each row's checkbox, and the contains check stops
        // duplicates. With 3 of 20 ticked, the delete button shows the count 3 and the select
        // label reads select-all; once all 20 are ticked it reads select-none, so the next tap
        // deselects.
        mAdapterSecNotic.setDeleteCheckedListener(new SecNoticListAdapter.OnDeleteCheckedListener() {

            @Override
            public void onCheckedChanged(NoticInfo info, boolean isChecked) {
                if (isChecked) {
                    if (!mInfosNoticSelected.contains(info)) {
                        mInfosNoticSelected.add(info);
                    }
                } else {
                    mInfosNoticSelected.remove(info);
                }
                int seleteSum = mInfosNoticSelected.size();
                if (seleteSum == 0) {
                    mTvDelete.setText(DELETE);
                } else {
                    mTvDelete.setText(String.format(DELETE_WITH_NUM, seleteSum));
                }
                if (seleteSum == mInfosNoticAll.size()) {
                    mTvSelect.setText(SELETENONE);
                } else {
                    mTvSelect.setText(SELETEALL);
                }
            }
        });
        mLvNotices.setAdapter(mAdapterSecNotic);
        // 更多footer
        goneView(mTvLoadMore);
        mLvNotices.addFooterView(mLayoutFooter);
        mLvNotices.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部时先加载本地更多数据，本地没有时从服务器加载
                if (mPageCurr == 0) {
                    return;
                }
                // The total includes the footer, so this holds only when the footer is on screen.
                // With 20 items plus the footer, total is 21, and first 11 plus visible 10 reaches
                // it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!mIsLoading && mCanLoadMore) {
                        showView(mPbLoading);
                        goneView(mTvLoadMore);
                        // The offset is the number already shown, so after 20 items the database
                        // is asked for rows 20 to 39; if it has none, the server is asked for
                        // notices older than the oldest stored send time.
                        if (!loadLocalData(mSizePage, mInfosNoticAll.size())) {
                            fetchData(Dao.noticinfo.getMinSendTime(QISApp.getUserInfo().getUid()), 0, 1, mSizePage);
                        }
                    }
                }
            }
        });

        // 先显示本地缓存数据
        loadLocalData(mSizePage, mInfosNoticAll.size());

        mLvNotices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits right after the items, so its position equals the item count.
                if (position >= mInfosNoticAll.size()) { // 点击了footer
                    return;
                }
                if (!mIsEditing) {   // 非删除模式时打开详情
                    NoticInfo info = mInfosNoticAll.get(position);
                    // Marks the notice read in memory and in the database, then opens the detail
                    // screen with the notice passed as an extra.
                    info.setIsRead(true);
                    mAdapterSecNotic.notifyDataSetChanged();

                    // 更新数据库中已读状态
                    Dao.noticinfo.updateReadStatus(info.getId(), info.isRead());

                    Intent intent = new Intent(QISSecNoticActivity.this, QISSecNoticDetailActivity.class);
                    intent.putExtra("notic", info);
                    startActivity(intent);
                }
            }
        });

        mLvNotices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only enters edit mode and never leaves it; returning true consumes
                // the press so a normal item click is not also handled.
                if (!mIsEditing) {
                    changeDeleteMode();
                    seleteNone();
                    showPop();
                }
                return true;
            }
        });

        // One listener serves both the list layout and the error layout, so pulling on the error
        // view retries the same request.
        IPullRefresh.OnRefreshListener onRefreshListener = new IPullRefresh.OnRefreshListener() {

            @Override
            public void onRefresh(IPullRefresh refreshView) {
                // 最新更新时间
                long latestTime = Dao.noticinfo.getMaxSendTime(QISApp.getUserInfo().getUid());
                if (mInfosNoticAll.size() > 0) {
                    // A stored time of -1 is treated as none, and the first item's time is used
                    // instead.
                    long time = latestTime == -1 ? mInfosNoticAll.get(0).getTime() : latestTime;
                    // 下拉刷新3页
                    fetchData(time, 1, 1, 3 * mSizePage);
                } else {
                    // With an empty list and no stored time, the request starts at the NTP time
                    // and loads older notices; otherwise it asks for notices newer than the latest
                    // stored one.
                    if (latestTime == -1) {
                        // 数据库无更新时间、从当前时间加载数据
                        fetchData(NtpUtils.getNtpTime(), 0, 1, mSizePage);
                    } else {
                        // 数据库有更新时间、加载最新数据
                        fetchData(latestTime, 1, 1, mSizePage);
                    }
                }
            }

            @Override
            public void onRefreshEnd() {
            }
        };
        // Both layouts share the listener, and fetchData's callbacks stop the refresh animation on
        // each of them.
        mPullRefreshLayout.setOnRefreshListener(onRefreshListener);
        mPullRefreshLayoutErr.setOnRefreshListener(onRefreshListener);

        // 进入页面时触发刷新
        mPullRefreshLayout.setRefreshing(true);
    }

    /**
     * 改变删除模式
     */
    private void changeDeleteMode() {
        // Flips the flag, the title text and the adapter's row mode together; callers pair it with
        // showPop or dismissPop and with seleteNone.
        mIsEditing = !mIsEditing;
        mTvTitlebarRight.setText(mIsEditing ? CANCEL : EDIT);
        mAdapterSecNotic.setModeDelete(mIsEditing);
    }

    private void showPop() {
        // The labels are reset only when the bar first appears, so stale counts from an earlier
        // edit session are not shown.
        if (mLayoutPop.getVisibility() != View.VISIBLE) {
            mTvSelect.setText(SELETEALL);
            mTvDelete.setText(DELETE);
            showView(mLayoutPop);
            showView(mViewSeparateLine);
            showView(mViewSeparateLine2);
        }
    }

    private void dismissPop() {
        if (mLayoutPop.getVisibility() == View.VISIBLE) {
            goneView(mLayoutPop);
            goneView(mViewSeparateLine);
            goneView(mViewSeparateLine2);
        }
    }

    /**
     * Every loaded notice is flagged and copied into the selected list, so a delete that follows
     * removes all loaded notices.
     */
    private void selectAll() {
        mTvSelect.setText(SELETENONE);
        for (int i = 0; i < mInfosNoticAll.size(); i++) {
            mInfosNoticAll.get(i).setIsSelected(true);
        }
        mInfosNoticSelected.clear();
        mInfosNoticSelected.addAll(mInfosNoticAll);
        mAdapterSecNotic.notifyDataSetChanged();
    }

    private void seleteNone() {
        mTvSelect.setText(SELETEALL);
        mInfosNoticSelected.clear();
        for (int i = 0; i < mInfosNoticAll.size(); i++) {
            mInfosNoticAll.get(i).setIsSelected(false);
        }
        mAdapterSecNotic.notifyDataSetChanged();
    }

    /**
     * 读取本地数据，返回是否读取到
     */
    private boolean loadLocalData(int limit, int offset) {
        // Only a non-empty result adds rows and counts a page, so the false return tells callers
        // to fall back to the server.
        List<NoticInfo> infosNotic = Dao.noticinfo.getNoticList(QISApp.getUserInfo().getUid(), limit, offset);
        if (infosNotic != null && infosNotic.size() > 0) {
            mInfosNoticAll.addAll(infosNotic);
            mPageCurr++;
            mAdapterSecNotic.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * @param time      请求的起始时间
     * @param direction 1刷新更新数据，0加载更多数据
     * @param sort      排序方式
     * @param pn        请求条数
     */
    private void fetchData(long time, final int direction, int sort, int pn) {
        // Only load-more (direction 0) sets the loading flag, which stops onScroll from sending a
        // second request while one is pending; a refresh does not set it.
        mIsLoading = direction == 0;
        HttpActionHandler.requesNoticList(this, time, direction, sort, pn, new UIUtils.UIResponseCallback2<List<NoticInfo>>() {

            @Override
            public void uiCallback(Context val, List<NoticInfo> infosNotic) {
                if (infosNotic != null && infosNotic.size() > 0) {
                    // Direction 1 brings newer notices and puts them at the top; direction 0
                    // brings older ones and adds them at the end. Each is also saved, so later
                    // local pages include it.
                    if (direction == 1) {
                        mInfosNoticAll.addAll(0, infosNotic);
                    } else {
                        mInfosNoticAll.addAll(infosNotic);
                    }
                    for (int i = 0; i < infosNotic.size(); i++) {
                        Dao.noticinfo.insertOrUpdate(infosNotic.get(i));
                    }
                } else {
                    // An empty load-more result swaps the spinner for the no-more text and turns
                    // off further load-more.
                    if (direction == 0) {
                        goneView(mPbLoading);
                        mTvLoadMore.setVisibility(View.VISIBLE);
                        mTvLoadMore.setText("没有更多啦");
                        mCanLoadMore = false;
                    }
                }
                // Checked after either branch, so an empty refresh on an empty list shows the
                // no-result view.
                if (mInfosNoticAll.size() == 0) {  // 无结果
                    showNoResult();
                } else {  // 有结果
                    mTvTitlebarRight.setEnabled(true);
                    showView(mPullRefreshLayout);
                    showView(mLvNotices);
                    goneView(mPullRefreshLayoutErr);
                    mAdapterSecNotic.notifyDataSetChanged();
                }
                // Counts even an empty response, which lets scrolling to the bottom start
                // load-more after the first server reply.
                mPageCurr++;
                mIsLoading = false;
                mPullRefreshLayout.setRefreshing(false);
                mPullRefreshLayoutErr.setRefreshing(false);
            }

            @Override
            public void uiCallbackError(Context val, String code, String msg) {
                // With nothing shown, the NETWORK001 code selects the no-network prompt and any
                // other code selects no-result. Otherwise the footer shows a failure text, and
                // mCanLoadMore stays true so a later scroll can retry.
                if (mInfosNoticAll.size() == 0) {  // 无网、服务器请求失败
                    if (code.equalsIgnoreCase("NETWORK001")) {
                        showNoNetwork();
                    } else {
                        showNoResult();
                    }
                } else {
                    goneView(mPbLoading);
                    showView(mTvLoadMore);
                    mTvLoadMore.setText("加载失败");
                }
                mIsLoading = false;
                mPullRefreshLayout.setRefreshing(false);
                mPullRefreshLayoutErr.setRefreshing(false);
            }
        });
    }

    /**
     * 显示无结果界面
     */
    private void showNoResult() {
        goneView(mLvNotices);
        showView(mTvNoResult);
        mPullRefreshLayoutErr.setVisibility(View.VISIBLE);
        // The TimerTask runs on the timer's own thread, so it cancels its timer to end that thread
        // and posts the view change to the UI thread; the no-result text hides after 1500 ms.
        final Timer timerNoResult = new Timer();
        timerNoResult.schedule(new TimerTask() {

            @Override
            public void run() {
                timerNoResult.cancel();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        goneView(mTvNoResult);
                    }
                });
            }
        }, 1500);
        // The error layout stays visible with this prompt, so the user can pull on it to refresh.
        mTvErrPrompt.setText(getString(R.string.prompt_no_sec_notic));
        mTvTitlebarRight.setEnabled(false);
    }

    /**
     * 显示无网络界面
     */
    private void showNoNetwork() {
        goneView(mLvNotices);
        showView(mPullRefreshLayoutErr);
        mTvErrPrompt.setText(getString(R.string.prompt_no_network_and_refresh));
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                // The label shown decides the direction: select-all text selects every notice, any
                // other text clears the selection.
                if (SELETEALL.equalsIgnoreCase(mTvSelect.getText().toString())) {
                    StatisticAgent.pingbackSendClick(this, "", "" + QISApp.getUserInfo().getUid(), "11111", "noticeallselect");
                    selectAll();
                } else {
                    seleteNone();
                }
                break;
            case R.id.tv_delete: // 确认删除
                StatisticAgent.pingbackSendClick(this, "", "" + QISApp.getUserInfo().getUid(), "11111", "noticedelete");
                deleteConfirm();
                break;
        }
    }

    /**
     * 确认删除通知提示
     */
    private void deleteConfirm() {
        // Option index 0 is the first button, the confirming one; index 1 and any other index do
        // nothing.
        ConfirmDialog.show(this, "",
                "确定要删除通知吗？", new String[]{"是", "否"}, false, new ConfirmDialog.OnConfirmListener() {

                    @Override
                    public void onClick(Context cxt, int which) {
                        switch (which) {
                            case 0: // 是，删除
                                deleteNotics();
                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 删除通知
     */
    private void deleteNotics() {
        // Deleted from the list and from the database; removeAll matches items through NoticInfo's
        // equals.
        mInfosNoticAll.removeAll(mInfosNoticSelected);
        Dao.noticinfo.removeAll(mInfosNoticSelected);
        mInfosNoticSelected.clear();
        // If every shown notice was deleted, the first local page is reloaded from offset 0,
        // falling back to the server for notices older than the oldest stored one.
        if (mInfosNoticAll.size() == 0) {  // 删除全部时加载本地数据
            if (!loadLocalData(mSizePage, 0)) {
                fetchData(Dao.noticinfo.getMinSendTime(QISApp.getUserInfo().getUid()), 0, 1, mSizePage);
            }
        } else {
            mAdapterSecNotic.notifyDataSetChanged();
        }
        // Deletion is reached only from the bar shown in edit mode, so this toggle always leaves
        // edit mode.
        changeDeleteMode();
        seleteNone();
        dismissPop();
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode and clears the selection instead of closing the
        // screen.
        if (mIsEditing) {
            changeDeleteMode();
            seleteNone();
            dismissPop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_sec_notic;
    }
}
