package com.rendalio.lib.timer;

import android.os.SystemClock;

/**
 * Time-based interpolation from 0 to 1 over a duration, counted from start(). Once the duration
 * (after the delay) has passed, getInterpolation returns exactly 1.0f.
 */
public class InterpolatorUtil {

    public enum TInterpolatorType {
        ELinear
    }

    private int mDuration = 1;
    private int mDelay;
    private long mStartTime;

    /**
     * @param duration ms
     * @param type     curve (linear)
     * @param delay    ms before the value starts to move
     */
    public void setAttrs(int duration, TInterpolatorType type, int delay) {
        mDuration = Math.max(duration, 1);
        mDelay = Math.max(delay, 0);
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
    }

    public float getInterpolation() {
        long elapsed = SystemClock.uptimeMillis() - mStartTime - mDelay;
        if (elapsed <= 0) {
            return 0f;
        }
        if (elapsed >= mDuration) {
            return 1.0f;
        }
        // ELinear is the only curve.
        return (float) elapsed / mDuration;
    }
}
