package com.iqiyi.qis.ui.widget.pulltorefresh;

/**
 * A view that can be pulled down to refresh its content.
 */
public interface IPullRefresh {

    interface OnRefreshListener {
        /** A refresh started, by a pull or by setRefreshing(true). */
        void onRefresh(IPullRefresh refreshView);

        /** The refresh ended with setRefreshing(false). */
        void onRefreshEnd();
    }
}
