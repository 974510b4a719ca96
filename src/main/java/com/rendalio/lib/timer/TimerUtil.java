/*
 * Calls a callback on the main looper every 16 ms, about 62 times a second, from start until stop.
 * Each tick calls back and then posts itself again.
 */
package com.rendalio.lib.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread about 60 times a second between start and stop.
 */
public class TimerUtil {

    private static final long KTickMs = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnTimerCallback mCallback;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when stop ran inside onTimerTick. In that case the re-post below
            // still happens, and this check stops it on the next run.
            if (!mRunning) {
                return;
            }
            mCallback.onTimerTick();
            mHandler.postDelayed(this, KTickMs);
        }
    };

    public TimerUtil(OnTimerCallback callback) {
        mCallback = callback;
    }

    public void start() {
        // Drops a pending tick so that calling start twice does not run two chains.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mHandler.post(mTick);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
