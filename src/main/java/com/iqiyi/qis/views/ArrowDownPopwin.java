/*
 * Shows a full-screen drop-down menu with a help entry and a verify-info entry, and animates its
 * panel in and out by hand instead of using the window animation. The constructor finds the views,
 * then attaches the click listeners, then adds a touch listener for closing the menu.
 * showAsDropDown plays the slide-in on mViewAnim, and dismissWithAnim plays the slide-out and
 * dismisses once it ends. The three user-driven ways of closing the menu (an outside tap, help,
 * verify info) each call the IGetVerifyInfo callback's updateUIIfNeed.
 */
package com.iqiyi.qis.views;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.qis.R;
import com.iqiyi.qis.interfaces.IGetVerifyInfo;
import com.iqiyi.qis.ui.activity.QISHelpActivity;
import com.rendalio.lib.ex.PopupWindowEx;

public class ArrowDownPopwin extends PopupWindowEx {
    private View mViewAnim = null;

    private View mLayoutHelp;
    private View mLayoutVerifyInfo;

    private Context ctx = null;
    private ArrowDownPopwin mInstance;

    private IGetVerifyInfo mIGetVerifyInfo;
    public ArrowDownPopwin(Context ctx, IGetVerifyInfo callback) {
        super(ctx);

        this.ctx = ctx;
        mInstance = this;

        mIGetVerifyInfo = callback;

        // findViews must run before setViewsValue, which dereferences the help and verify layouts
        // it assigns; the touch listener below also reads mViewAnim.
        initData();
        findViews();
        setViewsValue();

        // Turning off the window animation leaves the push_top_in and push_top_out view animations
        // as the only motion, so the two don't overlap.
        setAnimationStyle(0);//关闭弹窗自带动画

        /*

        点击空白区域收起
         */
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The window is MATCH_PARENT in both directions, so the content view covers the
                // screen. A press below the animated panel counts as a tap on empty space: with
                // the panel bottom at 300px, a press at y=450 closes the menu and one at y=200
                // does nothing. Returning false leaves the event unconsumed.
                if(v.equals(getContentView())&& event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > mViewAnim.getBottom()){
                    dismissWithAnim();
                    mIGetVerifyInfo.updateUIIfNeed();
                }
                return false;
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        if(mViewAnim !=null && ctx !=null){
            mViewAnim.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.push_top_in));
        }

    }

    /**
     *
     * 关闭附带动画
     */
    public void dismissWithAnim() {
        // The real dismiss is deferred to onAnimationEnd so the window stays up until the
        // slide-out finishes; without the panel or context it falls back to an immediate dismiss.
        if(mViewAnim !=null && ctx !=null){
            Animation animOut = AnimationUtils.loadAnimation(ctx, R.anim.push_top_out);
            animOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mInstance.dismiss();
                }
            });
            mViewAnim.startAnimation(animOut);
        }else{
            mInstance.dismiss();
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.popwin_arrow_down;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    void initData() {

    }

    void findViews() {
        mViewAnim = findViewById(R.id.layout_tool_arrow_down_action);

        mLayoutHelp = findViewById(R.id.layout_tool_arrow_down_help);
        mLayoutVerifyInfo = findViewById(R.id.layout_tool_arrow_down_verify_info);
    }

    void setViewsValue() {
        mLayoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help closes the menu with a plain dismiss, so there is no slide-out, and then
                // notifies the callback.
                ctx.startActivity(new Intent(ctx,QISHelpActivity.class));

                dismiss();
                mIGetVerifyInfo.updateUIIfNeed();
            }
        });

        mLayoutVerifyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order here: the slide-out starts, the UI update is requested, and only then is
                // verification asked of the callback.
                dismissWithAnim();
                mIGetVerifyInfo.updateUIIfNeed();

                mIGetVerifyInfo.verifyInfo();
            }
        });
    }
}
