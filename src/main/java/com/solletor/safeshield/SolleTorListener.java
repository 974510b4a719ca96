/*
 * Receives a result from native code and delivers it to the subclass on the main thread, whichever
 * thread reported it.
 */
package com.solletor.safeshield;

import android.os.Handler;
import android.os.Looper;

/**
 * @class SolleTorListener
 * 收集操作回调
 */
public abstract class SolleTorListener {
    /**
     * Posting to the main looper makes onFinished run later on the UI thread, so it does not run
     * on the caller's thread.
     */
    protected void jNIOnFinished(final String finalResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFinished(finalResult);
            }
        });
    }

    protected abstract void onFinished(String finalResult);
};
