/*
 * Shows a looping countdown while a network check runs. A Timer ticks every 100 ms and posts a
 * message, and the Handler advances a counter that drives the score text and a circular arc. The
 * counter wraps after 150, so the display cycles until dismiss stops the timer and drops pending
 * messages.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.views.ScoreCircleView;
import com.rendalio.lib.ex.dialog.DialogEx;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络检测的loading过渡页面
 */
public class SolleTorDetectDialog extends DialogEx {
    private ScoreCircleView mScvProgress;
    private TextView mTvProgress;
    /**
     * Tick count, kept in the range 0 to 150.
     */
    private int mProgressCurr;
    private int mProgressFinal;
    private Timer mTimer;
    private static final int KMsgWhatLoading = 1;
    private Handler mHandler;
    private ImageView mIvRabbitLoading;

    public SolleTorDetectDialog(Context context) {
        super(context);
        setDimAmount(0.5f);
    }

    @Override
    public void initData() {
        mProgressCurr = 0;
        mTimer = new Timer();
        // Bound to the looper of the thread that runs initData, so view updates happen there; the
        // Timer thread only sends messages.
        mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                if (msg.what == KMsgWhatLoading) {
                    mProgressCurr++;
                    if (mProgressCurr > 150) {
                        mProgressCurr = 0;
                    }
                    updatePanel();
                }
            }
        };
    }

    /**
     * At 75 ticks the text reads 16 - 7 = 9 and the arc spans 180 degrees. At 150 it reads 1 with
     * a full 360 degrees, and the next tick resets the count to 0.
     */
    private void updatePanel() {
        mTvProgress.setText(String.valueOf(16 - mProgressCurr / 10));
        mScvProgress.setSweepAngle(mProgressCurr * 2.4f);
    }

    @Override
    public void findViews() {
        mTvProgress = (TextView) findViewById(R.id.tv_net_detect_score);
        mScvProgress = (ScoreCircleView) findViewById(R.id.scv_net_detect_score_panel);
        mIvRabbitLoading = (ImageView) findViewById(R.id.iv_rabbit_loading);
    }

    @Override
    public void setViewsValue() {
        mTvProgress.setText(String.valueOf(16 - mProgressCurr / 10));
        mScvProgress.setSweepAngle(mProgressCurr * 2.4f);
        mTimer.schedule(new TimerTask() {
            @Override public void run() {
                mHandler.sendEmptyMessage(KMsgWhatLoading);
            }
        }, 0, 100);
        // The image's drawable must be an AnimationDrawable, or this cast fails.
        AnimationDrawable drawable = (AnimationDrawable) mIvRabbitLoading.getDrawable();
        drawable.start();
    }

    @Override
    public void dismiss() {
        // Stops new ticks and removes queued ones, so no view update arrives after dismissal.
        mTimer.cancel();
        mHandler.removeMessages(KMsgWhatLoading);
        super.dismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_solletor_detect;
    }
}
