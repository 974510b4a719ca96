/*
 * Runs a network diagnosis with SolleTorConnector as soon as the screen is set up and again on
 * each tap of the start button. initData configures the connector and creates the progress dialog.
 * setViewsValue installs the result listener, starts detection, shows the dialog and posts a 15
 * second timeout message to mHandler. A non-empty result is stored, parsed and opened in
 * QISNetDoctorResult. Either outcome dismisses and nulls the dialog. onDestroy drops pending
 * messages, the dialog and the connector.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.SolleTorDetectDialog;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.solletor.safeshield.SolleTorConnector;
import com.solletor.safeshield.SolleTorListener;

public class QISNetDoctor extends BaseActivity {
    /**
     * The only message mHandler handles; it is always posted delayed and acts as the detection
     * timeout.
     */
    public static final int KMSG_DETECT_STOP = 0;

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mBtnStart;

    private SolleTorConnector mSolleTorConnector = null;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KMSG_DETECT_STOP:
                    if (mSolleTorConnector != null) {
                        mSolleTorConnector.stopNetDoctorDetect();
                    }
                    // A null dialog means the listener already finished this run, so no timeout
                    // toast is shown.
                    if (mDialogDetect != null) {
                        mDialogDetect.dismiss();
                        mDialogDetect = null;
                        showToast("诊断超时");
                        mBtnStart.setText("诊断失败，请重试");
                    }
                    break;
            }
        }
    };

    /**
     * Read from the sec_type extra, defaulting to -1; onResume resets it so only the first resume
     * shows the in-progress label.
     */
    private int mFrom = -1;
    private SolleTorDetectDialog mDialogDetect = null;

    /**
     * Returns "" for a null context, for any exception from the telephony lookup, or when the
     * device id is null. The caller always gets a non-null string.
     */
    private String getImei(Context context) {
        if (context == null) {
            return "";
        }

        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            LogMgr.i("getImei failed: " + e.toString());
            return "";
        }

        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mFrom = intent.getIntExtra("sec_type", -1);

        mSolleTorConnector = new SolleTorConnector(this);
        LogMgr.i("libversion: " + mSolleTorConnector.getLibVersion());
        String imei = getImei(this);
        // All setNetDoctor calls come before initNetDoctor. Its boolean result is only logged, and
        // setup continues even when it is false.
        mSolleTorConnector.setNetDoctor(0, imei);
        mSolleTorConnector.setNetDoctor(1, imei);
        mSolleTorConnector.setNetDoctor(3, 4);
        boolean code = mSolleTorConnector.initNetDoctor();
        LogMgr.i("initSucc: " + code);

        // Created here and first shown in setViewsValue, so initData must run before
        // setViewsValue.
        mDialogDetect = new SolleTorDetectDialog(this);
    }

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_net_doctor;
    }

    @Override
    public void findViews() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mBtnStart = (TextView) findViewById(R.id.tv_solletor_start);
    }

    @Override
    public void setViewsValue() {
        mTvTitle.setText("网络诊断");
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSolleTorConnector.setListener(new SolleTorListener() {
            @Override
            protected void onFinished(String code) {
                LogMgr.i("result: " + code);

                // 设置结果
                if (!code.isEmpty()) {
                    // 保存诊断结果
                    SolleTorResult.getInstance().setRawContent(code);

                    // The raw string is kept in SolleTorResult before parsing. Detection is then
                    // stopped and the result screen opened.
                    JsonParseUtils.parseSolleTorResult(code);

                    // 停止网络诊断
                    mSolleTorConnector.stopNetDoctorDetect();

                    // 展示
                    startActivity(QISNetDoctorResult.class);
                } else {
                    showToast("诊断失败： " + code);

                    mBtnStart.setText("诊断失败，请重试");
                }

                // Runs for both outcomes, so a pending timeout cannot later report failure for a
                // run that already ended.
                mHandler.removeMessages(KMSG_DETECT_STOP);
                if (mDialogDetect != null) {
                    mDialogDetect.dismiss();
                    mDialogDetect = null;
                }
            }
        });

        // The first run starts automatically during setup, before any tap.
        mSolleTorConnector.startNetDoctorDetect();
        mDialogDetect.show();
        // The timeout message is removed when a result arrives. Each start replaces any pending
        // 15 s timeout.
        mHandler.sendEmptyMessageDelayed(KMSG_DETECT_STOP, 15000);

        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSolleTorConnector != null) {
                    mBtnStart.setText("诊断中...");

                    // The dialog is recreated only when an earlier run nulled it. A run still in
                    // progress keeps its current dialog.
                    if (mDialogDetect == null) {
                        mDialogDetect = new SolleTorDetectDialog(QISNetDoctor.this);
                        mDialogDetect.show();
                    }

                    mSolleTorConnector.startNetDoctorDetect();
                    // Removing before resending restarts the window. A tap 10 s into a run moves
                    // the timeout to 15 s after the tap.
                    mHandler.removeMessages(KMSG_DETECT_STOP);
                    mHandler.sendEmptyMessageDelayed(KMSG_DETECT_STOP, 15000);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after a launch with the SOLLETOR type shows the in-progress label.
        // Later resumes, such as returning from the result screen, show the retry label.
        if (mFrom == Extra.SecurityType.SOLLETOR) {
            mBtnStart.setText("诊断中...");
            mFrom = -1;
        } else {
            mBtnStart.setText("请重新诊断");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null token removes every pending message, so the timeout cannot fire after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialogDetect != null) {
            mDialogDetect.dismiss();
            mDialogDetect = null;
        }

        if (mSolleTorConnector != null) {
            // Nulling after uninit makes the handler and click checks treat the connector as gone.
            mSolleTorConnector.uninitNetDoctor();
            mSolleTorConnector = null;
        }
    }
}
