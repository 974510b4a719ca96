/*
 * Keeps one process-wide list of refresh listeners and, when publish is called, calls each of them
 * in the order they subscribed. Subscribe, unSubscribe and publish all lock on the single instance
 * that getInstance returns.
 */
package com.iqiyi.qis.publisher;

import java.util.ArrayList;
import java.util.List;

public final class DataRefreshPublisher {
    public interface OnDataRefreshListener {
        void onDataRefresh();
    }

    /** 订阅事件源. */
    private List<OnDataRefreshListener> sSubscriberList;

    private static DataRefreshPublisher sInstance;

    private DataRefreshPublisher() {
        sSubscriberList = new ArrayList<OnDataRefreshListener>();
    }

    public static DataRefreshPublisher getInstance() {
        if (sInstance == null) {
            sInstance = new DataRefreshPublisher();
        }
        return sInstance;
    }

    /** 订阅 */
    public synchronized void subscribe(OnDataRefreshListener subscriber) {
        sSubscriberList.add(subscriber);
    }

    /** 解除某订阅事件源. */
    public synchronized void unSubscribe(OnDataRefreshListener subscriber) {
        sSubscriberList.remove(subscriber);
    }

    /** 消息推送分发 */
    public synchronized void publish() {
        // Listeners run on the caller's thread while the lock is held. A listener that subscribes
        // or unsubscribes from inside onDataRefresh changes this list while it is being iterated.
        for (OnDataRefreshListener subscriber : sSubscriberList) {
            subscriber.onDataRefresh();
        }
    }
}
