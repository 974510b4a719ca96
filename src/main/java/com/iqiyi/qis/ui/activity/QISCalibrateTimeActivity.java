/*
 * Shows the date from the stored NTP time beside a clock view and lets the user recalibrate
 * against network time servers. The confirm button starts an AsyncTask that queries the servers
 * off the main thread behind a progress dialog. Its result replaces the date, records an offset
 * through NtpUtils and opens a result dialog, while a failure dialog offers a retry. The running
 * task is held in mTaskNtp so that onStop can cancel it.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseConfirmDialog;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.widget.CustomDigitalClock;
import com.iqiyi.qis.utils.TimeUtil;

/**
 * 显示并校准时间
 */
public class QISCalibrateTimeActivity extends BaseActivity {
    private TextView mTvDate;
    private CustomDigitalClock mTvTime;
    private Button mBtnCalibrate;
    /**
     * This time is read once in initData and is used only to format the date line.
     */
    private long mTimeNtp;
    /**
     * Holds the latest task, including one started from the retry dialog; it is null when no task
     * has been started or after onStop.
     */
    private AsyncTask<String, Void, Long> mTaskNtp;

    @Override
    public int getContentViewId() {
        return R.layout.form_calibrate_time;
    }

    @Override
    public void initData() {
        mTimeNtp = NtpUtils.getNtpTime();
    }

    @Override
    public void initTitleBar() {
        getTitlebar().addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitlebar().addTextViewMid(R.string.title_calibrate_time);
    }

    @Override
    public void findViews() {
        mTvDate = (TextView)findViewById(R.id.tv_time_date);
        mBtnCalibrate = (Button)findViewById(R.id.btn_confirm);
        mTvTime = (CustomDigitalClock)findViewById(R.id.tv_time_time);
    }

    @Override
    public void setViewsValue() {
        mBtnCalibrate.setOnClickListener(this);
        String text = TimeUtil.getLocalTime(mTimeNtp, "yyyy年MM月dd日");
        mTvDate.setText(text);

        mTvTime.setFormat("HH:mm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Each tap starts a new task and replaces the reference, so onStop cancels only
                // the latest one.
                mTaskNtp = new NTPOperation(this).execute("");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTaskNtp != null) {
            // cancel(true) may interrupt the background query; onPostExecute then does not run,
            // and onCancelled closes the progress dialog.
            mTaskNtp.cancel(true);
            mTaskNtp = null;
        }
    }

    private class NTPOperation extends AsyncTask<String, Void, Long> {
        private Context mCtx;
        private BaseProgressDialog mDialogProgress = null;

        public NTPOperation(Context context) {
            mCtx = context;
        }

        @Override
        protected Long doInBackground(String... params) {
            if (isCancelled()) {
                return 0L;
            }
            long timeOfInternet = 0;
            // Tries the hosts in array order and stops at the first answer other than -1. If every
            // host fails, the last -1 is returned; with an empty host list, or when cancelled
            // before starting, the result is 0. Both cases fall into the failure branch of
            // onPostExecute, which needs a positive time.
            for (int i = 0; i < NtpUtils.ntpServerHost.length; i++) {
                timeOfInternet = NtpUtils.getTimeFromNtpServer(NtpUtils.ntpServerHost[i]);
                if (timeOfInternet != -1) {
                    break;
                }
            }
            return timeOfInternet;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onCancelled() {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the query starts; onCancelled and onPostExecute both
            // dismiss it.
            mDialogProgress = BaseProgressDialog.show(mCtx,  null, "数据获取中...", false);

        }

        @Override
        protected void onPostExecute(Long time) {
            if (isCancelled()) {
                return;
            }
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
            if (time > 0) {
                String text = TimeUtil.getLocalTime(mTimeNtp, "yyyy年MM月dd日");
                mTvDate.setText(text);
                CharSequence dateStr = DateFormat.format("yyyy年MM月dd日", time);
                mTvDate.setText(dateStr);
                // The offset is network time minus milliseconds since boot: a result of 1,000,000
                // with elapsedRealtime at 200,000 stores 800,000.
                long duration = time - SystemClock.elapsedRealtime();
                NtpUtils.setNtpTimeInterval(duration);
                text = TimeUtil.getLocalTime(time, "yyyy年MM月dd日 HH:mm");
                String title =  getResources().getString(R.string.title_calibrate_time);
                String[] btns = new String[] {
                        getResources().getString(R.string.action_confirm)
                };
                BaseConfirmDialog.show(mCtx, title, text, btns, true, new BaseConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                String title = "校准时间失败";
                String text = "请检查您的网络情况";
                String[] btns = new String[] {
                        getResources().getString(R.string.action_back),
                        getResources().getString(R.string.action_confirm)
                };
                // The switch reacts only to id 1, which starts a fresh task with the same context
                // and stores it so onStop can still cancel it; id 0 is ignored here.
                BaseConfirmDialog.show(mCtx, title, text, btns, true, new BaseConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onClick(Context context, int id) {
                        switch (id) {
                            case 1:
                                mTaskNtp = new NTPOperation(mCtx).execute("");
                                break;
                        }
                    }
                });
            }
        }

    }
}
