/*
 * Lets the user set a new gesture pattern by drawing it twice. The drawing widget is built in
 * findViews and attached to its container in setViewsValue. Every completed drawing arrives in
 * onGestureCodeInput, which rejects short input, stores the first valid drawing and compares the
 * second against it. A matching pair is passed through encodeMD5 and sent to the server by
 * modifyUserConfig. Only a successful reply saves it locally and closes the screen.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.widget.patternlock.GestureContentView;
import com.iqiyi.qis.ui.widget.patternlock.GestureDrawline;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.encrypt.EncoderUtils;

/**
 * 更改手势密码
 */
public class QISGestureEditActivity extends BaseActivity {

    private TextView mTvBack;
    /**
     * 手势密码容器
     */
    private FrameLayout mLayoutGestureContainer;
    /**
     * 提示
     */
    private TextView mTvTip;
    /**
     * 手势密码视图对象
     */
    private GestureContentView mContentViewGesture;

    /**
     * Created on the first save attempt and reused on later attempts.
     */
    private LoadingDialog mLoadingEditGesture;

    /**
     * 是否第一次设定密码
     */
    private boolean mIsFirstInput = true;

    /**
     * 用户第一次输入的密码
     */
    private String mFirstPassword = null;

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_gesture_edit;
    }

    @Override
    public void findViews() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTip = (TextView) findViewById(R.id.text_tip);
        mLayoutGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // Built with false and an empty string, unlike the verify screen, which passes true and
        // the stored gesture; only onGestureCodeInput is handled here, and the two checked
        // callbacks stay empty.
        mContentViewGesture = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                LogMgr.i("onGestureCodeInput");
                // Invalid input returns before mIsFirstInput changes, so a too-short first drawing
                // still leaves the screen on the first step.
                if (!isInputPassValidate(inputCode)) {
                    mTvTip.setText(Html.fromHtml("<font color='#c70c1e'>" + "最少链接4个点, 请重新输入" + "</font>"));
                    mContentViewGesture.clearDrawlineState(0L);
                    return;
                }
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    mContentViewGesture.clearDrawlineState(0L);
                    mTvTip.setText(getString(R.string.prompt_setup_gesture_pattern_again));
                } else {
                    // mFirstPassword is kept after a mismatch, so every later attempt is compared
                    // with the first drawing rather than replacing it.
                    if (inputCode.equals(mFirstPassword)) {
                        mTvTip.setText("设置成功");
                        modifyUserConfig(EncoderUtils.encodeMD5(inputCode));

                    } else {
                        mTvTip.setText(Html.fromHtml("<font color='#c70c1e'>" + "与上一次绘制不一致，请重新绘制" + "</font>"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(QISGestureEditActivity.this, R.anim.shake);
                        mTvTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mContentViewGesture.clearDrawlineState(1300L);
                    }
                }
                // Reached after the first valid drawing and after each second attempt. Once false
                // it stays false for the life of the screen, including after a failed save.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }

        });
    }

    @Override
    public void setViewsValue() {
        // Relies on findViews having created mContentViewGesture and found the container.
        mContentViewGesture.setParentView(mLayoutGestureContainer);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private boolean isInputPassValidate(String inputPassword) {
        // Example: a three-character code is rejected and a four-character one passes; null counts
        // as empty.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * gesture is the encodeMD5 result. It goes to the server first, and to the in-memory user
     * info, preferences and database only after the server accepts it.
     */
    private void modifyUserConfig(final String gesture) {
        if (mLoadingEditGesture == null)
            mLoadingEditGesture = new LoadingDialog(this);
        mLoadingEditGesture.showLoadingView();
        HttpActionHandler.modifyUserConfig(this, gesture, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context cxt, String response) {
                QISApp.getUserInfo().setGesture(gesture);
                UserInfoUtils.setUserGesture(gesture);
                Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());
                // Turns the gesture flag on; the close-gesture path of the verify screen sets the
                // same flag back to false.
                UserInfoUtils.setUserShowGesture(true);
                mLoadingEditGesture.hideLoadingView();
                mContentViewGesture.setDrawEnable(false);
                finish();
            }

            @Override
            public void uiCallbackError(Context cxt, String code, String reason) {
                // On failure the lines are cleared but the first drawing is kept. The user must
                // redraw a match of it, and a match triggers another save.
                mLoadingEditGesture.hideLoadingView();
                mTvTip.setText(Html.fromHtml("<font color='#c70c1e'>" + "设置失败，请重新绘制" + "</font>"));
                mContentViewGesture.clearDrawlineState(0L);
            }
        });
    }
}
