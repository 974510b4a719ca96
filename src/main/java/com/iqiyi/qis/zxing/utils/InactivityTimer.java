package com.iqiyi.qis.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan, so the camera does not stay on.
 */
public class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFinishTask;

	public InactivityTimer(final Activity activity) {
		mFinishTask = new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	public void onActivity() {
		mHandler.removeCallbacks(mFinishTask);
		mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		mHandler.removeCallbacks(mFinishTask);
	}

	public void onResume() {
	}

	public void shutdown() {
		mHandler.removeCallbacks(mFinishTask);
	}
}
