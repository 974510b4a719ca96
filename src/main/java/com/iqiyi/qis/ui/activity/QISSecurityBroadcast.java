/*
 * Activity that lists the security articles: initData creates the list and the adapter, and
 * setViewsValue binds them, wires taps and the pull-to-refresh listener, and turns the refresh
 * indicator on. Each refresh runs fetchData, which either stops at once when there is no network
 * or requests the list and, on the response, refills mItems in place and notifies the adapter.
 * Failures go through showPrompt, which picks between the inline error text and a toast depending
 * on whether articles are already shown.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.http.QISRequest;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.SecurityBroadcastAdapter;
import com.iqiyi.qis.ui.adapter.bean.SecurityBroadcastItem;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全播报: the article list at Extra.HelpUrl.SECURITY_BROADCAST. The answer has the usual
 * code/data/msg form; data is an array of {title, date, pic, url}. A tap opens the article.
 */
public class QISSecurityBroadcast extends BaseActivity {

    private PullRefreshLayout mLayoutPullRefresh;
    private ListView mLvBroadcast;
    private TextView mTvErrPrompt;
    private SecurityBroadcastAdapter mAdapter;
    /**
     * Shared by the adapter and the click handler, so it is cleared and refilled, never replaced.
     */
    private List<SecurityBroadcastItem> mItems;

    @Override
    public int getContentViewId() {
        return R.layout.activity_security_broadcast;
    }

    @Override
    public void initData() {
        mItems = new ArrayList<SecurityBroadcastItem>();
        mAdapter = new SecurityBroadcastAdapter();
    }

    @Override
    public void initTitleBar() {
        getTitlebar().addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitlebar().addTextViewMid(R.string.tool_security_broadcast);
    }

    @Override
    public void findViews() {
        mLayoutPullRefresh = (PullRefreshLayout) findViewById(R.id.prl_security_broadcast);
        mLvBroadcast = (ListView) findViewById(R.id.lv_security_broadcast);
        mTvErrPrompt = (TextView) findViewById(R.id.tv_security_broadcast_err);
    }

    @Override
    public void setViewsValue() {
        mAdapter.setData(mItems);
        mLvBroadcast.setAdapter(mAdapter);
        mLvBroadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose url is empty, including those whose JSON had no url key, ignore the
                // tap.
                String url = mItems.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        mLayoutPullRefresh.setScrollUpTarget(mLvBroadcast);
        mLayoutPullRefresh.setOnRefreshListener(new IPullRefresh.OnRefreshListener() {
            @Override
            public void onRefresh(IPullRefresh refreshView) {
                fetchData();
            }

            @Override
            public void onRefreshEnd() {
            }
        });
        mLayoutPullRefresh.setRefreshing(true);
    }

    private void fetchData() {
        if (ApplicationUtils.showNoNetworkToast(this)) {
            // the toast has told it already: only an empty list gets the prompt too
            if (mItems.isEmpty()) {
                showPrompt(getString(R.string.prompt_no_network_and_refresh));
            }
            // No request is sent on this path, so nothing else would stop the refresh indicator.
            mLayoutPullRefresh.setRefreshing(false);
            return;
        }
        QISRequest.start(this, Extra.HelpUrl.SECURITY_BROADCAST, "securityBroadcast", new QISRequest.OnResponseListener() {
            @Override
            public void onResponse(HttpResult result) {
                // Stopped before the branch so that both success and failure end the indicator.
                mLayoutPullRefresh.setRefreshing(false);
                if (!result.isSuccess()) {
                    // Example: the local network error code shows the no-network prompt; a server
                    // error with msg "x" shows x; one with an empty msg shows the generic failure
                    // text.
                    showPrompt(QISRequest.QIS_NETWORK_ERROR_CODE.equals(result.getCode())
                            ? getString(R.string.prompt_no_network_and_refresh)
                            : TextUtils.isEmpty(result.getMsg()) ? getString(R.string.frag_broadcast_failed) : result.getMsg());
                    return;
                }
                // Cleared only after a success, so a failed refresh keeps the old articles on
                // screen.
                mItems.clear();
                JSONArray array = new JSONArray();
                try {
                    // Null or malformed data throws here and leaves the empty array, so the list
                    // ends up empty and the empty prompt shows.
                    array = new JSONArray(result.getData());
                } catch (Exception e) {
                }
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not objects are skipped; optString turns a missing key into
                    // an empty string.
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        mItems.add(new SecurityBroadcastItem(obj.optString("title"), obj.optString("date"),
                                obj.optString("pic"), obj.optString("url")));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The error text is hidden only when at least one article was parsed.
                if (mItems.isEmpty()) {
                    showPrompt(getString(R.string.frag_broadcast_empty));
                } else {
                    goneView(mTvErrPrompt);
                }
            }
        });
    }

    private void showPrompt(String text) {
        // With articles on screen a failed refresh keeps them and only tells why.
        if (mItems.isEmpty()) {
            mTvErrPrompt.setText(text);
            showView(mTvErrPrompt);
        } else {
            showToast(text);
        }
    }
}
