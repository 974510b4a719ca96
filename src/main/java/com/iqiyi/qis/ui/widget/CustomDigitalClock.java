package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.utils.TimeUtil;

/**
 * Text clock showing the NTP-corrected time (NtpUtils.getNtpTime) in the set format. It ticks once
 * a second while attached to a window.
 */
public class CustomDigitalClock extends TextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mFormat = "HH:mm";

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long now = NtpUtils.getNtpTime();
            setText(TimeUtil.getLocalTime(now, mFormat));
            // The next tick lands on the next whole second of the corrected time.
            mHandler.postDelayed(this, 1000 - now % 1000);
        }
    };

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormat(String format) {
        mFormat = format;
        setText(TimeUtil.getLocalTime(NtpUtils.getNtpTime(), mFormat));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mTicker);
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTicker);
    }
}
