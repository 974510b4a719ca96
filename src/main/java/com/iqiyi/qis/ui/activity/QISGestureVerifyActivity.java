/*
 * Checks a drawn gesture against the stored one and routes the user onward according to the
 * PARAM_FROM extra read in initData. The widget built in setViewsValue does the comparison and
 * reports through checkedSuccess or checkedFail. Success resets the retry budget and then opens
 * the home or edit screen, clears the gesture, or just closes. Each failure uses one of five
 * tries, and the last one clears user info and exits the app. When launched from login or on
 * return to the foreground, the back control is hidden and the back key needs a second press
 * within two seconds to end the process.
 */
package com.iqiyi.qis.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.widget.patternlock.GestureContentView;
import com.iqiyi.qis.ui.widget.patternlock.GestureDrawline;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

/**
 * 手势密码确认
 */
@SuppressLint("SetTextI18n")
public class QISGestureVerifyActivity extends BaseActivity {

    private TextView mTvBack;
    /**
     * 消息提示
     */
    private TextView mTvPhoneNum;
    /**
     * 手势密码
     */
    private GestureContentView mGestureContentView;
    /**
     * 手势密码显示
     */
    private FrameLayout mLayoutGestureContainer;

    private TextView mTvTitle;
    /**
     * 剩余重试次数
     */
    private int mNumRetry;

    /**
     * 最多限制错误5次
     */
    private static final int KRetryMax = 5;
    /**
     * 从哪里启动手势密码
     */
    private String mLaunchFrom;
    /**
     * 退出确认
     */
    private long mTimeFirst;

    @Override
    public void initData() {
        // May be null when the extra is missing. Every comparison calls equals on the literal, so
        // null simply matches none of the cases.
        mLaunchFrom = getIntent().getStringExtra("PARAM_FROM");
        mNumRetry = KRetryMax;
    }

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_gesture_verify;
    }

    @Override
    public void findViews() {
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvPhoneNum = (TextView) findViewById(R.id.text_phone_number);
        mLayoutGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
    }

    @Override
    public void setViewsValue() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // For the login and foreground-return entries the back control is hidden, leaving the
        // gesture or the back key as the only ways out; this match is case-sensitive.
        if ("login".equals(mLaunchFrom) || "back_to_foreground".equals(mLaunchFrom)) {
            goneView(mTvBack);
        } else {
            showView(mTvBack);
        }

        mTvTitle.setText(getString(R.string.prompt_gesture_desc));
        // Built with true and the stored gesture. Results arrive through checkedSuccess and
        // checkedFail, so onGestureCodeInput is left empty.
        mGestureContentView = new GestureContentView(this, true, UserInfoUtils.getUserGesture(), new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {

            }

            @Override
            public void checkedSuccess() {
                StatisticAgent.pingbackSendClick(QISGestureVerifyActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "verifygesturepwd");
                mNumRetry = KRetryMax;
                mTvPhoneNum.setText("手势密码正确");

                mGestureContentView.clearDrawlineState(0L);
                // An unrecognised or null launch source matches no branch, so the screen stays
                // open after a correct gesture.
                if ("Modify_Gesture".equalsIgnoreCase(mLaunchFrom)) {
                    startActivity(QISGestureEditActivity.class);
                    finish();
                } else if ("login".equalsIgnoreCase(mLaunchFrom)) {
                    startActivity(QISHomeActivity.class);
                    finish();
                } else if ("Close_Gesture".equalsIgnoreCase(mLaunchFrom)) {
                    // Close_Gesture does not finish here; clearUserConfig closes the screen only
                    // once the server accepts the change.
                    clearUserConfig();
                } else if ("back_to_foreground".equalsIgnoreCase(mLaunchFrom)) {
                    finish();
                }
            }

            @Override
            public void checkedFail() {
                StatisticAgent.pingbackSendClick(QISGestureVerifyActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "gesturepwderror");
                // Example: starting from 5, four failures leave 4, 3, 2 and 1, and each count is
                // shown. The fifth failure reaches 0 and takes the else branch.
                --mNumRetry;
                if (mNumRetry > 0) {
                    mGestureContentView.clearDrawlineState(1300L);
                    mTvPhoneNum.setText(Html.fromHtml("<font color='#BD2121'>密码绘制错误，还可尝试" + mNumRetry + "次" + "</font>"));

                    Animation shakeAnimation = AnimationUtils.loadAnimation(QISGestureVerifyActivity.this, R.anim.shake);
                    mTvPhoneNum.startAnimation(shakeAnimation);
                } else {
                    StatisticAgent.pingbackSendClick(QISGestureVerifyActivity.this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "gesturepwderror5");
                    UserInfoUtils.clear();
                    QISApp.exit();
                }
            }
        });
        mGestureContentView.setParentView(mLayoutGestureContainer);
    }

    /**
     * Sends an empty gesture to the server. The local gesture, preferences, database and show flag
     * are cleared only on success. An error leaves the screen open with the server's reason shown.
     */
    private void clearUserConfig() {
        HttpActionHandler.modifyUserConfig(this, "", new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context cxt, String response) {
                QISApp.getUserInfo().setGesture("");
                UserInfoUtils.setUserGesture("");
                Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());
                UserInfoUtils.setUserShowGesture(false);
                finish();
            }

            @Override
            public void uiCallbackError(Context cxt, String code, String reason) {
                showToast(reason);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("login".equalsIgnoreCase(mLaunchFrom) || "back_to_foreground".equalsIgnoreCase(mLaunchFrom)) {
            long secondTime = SystemClock.elapsedRealtime();
            // mTimeFirst starts at 0, so the first press normally shows the toast. Example: a
            // press at 50000 ms records that time. Another press at 51500 ms is 1500 ms later and
            // exits, while one at 53000 ms shows the toast again.
            if (secondTime - mTimeFirst > 2000) {
                showToast("再按一次退出程序");
                mTimeFirst = secondTime;
            } else {
                // Ends the whole process instead of just this screen.
                System.exit(0);
            }
        } else {
            finish();
        }
    }
}
