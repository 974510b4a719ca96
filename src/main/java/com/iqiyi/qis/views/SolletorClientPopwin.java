/*
 * Shows a full-width drop-down offering two client-platform choices as TextViews. The constructor
 * finds the panel and the two labels, then registers this object as their click listener.
 * showAsDropDown and dismissWithAnim slide the panel in and out by hand, with the window animation
 * turned off. A tap on either label closes the popup with the slide-out and passes that label's
 * text to INetdocClient.updateClientPlat.
 */
package com.iqiyi.qis.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.interfaces.INetdocClient;
import com.rendalio.lib.ex.PopupWindowEx;

public class SolletorClientPopwin extends PopupWindowEx implements View.OnClickListener {
    private View mViewAnim = null;
    private TextView mTvAndroid;
    private TextView mTvIos;

    private Context ctx = null;
    private SolletorClientPopwin mInstance;

    private INetdocClient mISolletorClient;
    public SolletorClientPopwin(Context ctx, INetdocClient callback) {
        super(ctx);

       this.ctx = ctx;
       mInstance = this;

       mISolletorClient = callback;

        // findViews must run before setViewsValue, which registers listeners on the TextViews it
        // assigns.
        initData();
        findViews();
        setViewsValue();

        //关闭弹窗自带动画
        setAnimationStyle(0);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        if(mViewAnim !=null && ctx !=null){
            mViewAnim.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.push_top_in));
        }
    }


    public void dismissWithAnim() {
        // The dismiss waits for onAnimationEnd so the panel finishes sliding out; without the
        // panel or context it dismisses at once.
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
        return R.layout.popwin_solletor_client;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    void initData() {

    }

    void findViews() {
        mViewAnim = findViewById(R.id.layout_solletor_client);
        mTvAndroid = (TextView) findViewById(R.id.tv_client_android);
        mTvIos = (TextView) findViewById(R.id.tv_client_ios);
    }

    void setViewsValue() {
        mTvAndroid.setOnClickListener(this);
        mTvIos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissWithAnim();
        // The cast holds because this listener is registered only on the two TextViews. The
        // displayed label text itself is the platform value the callback receives.
        mISolletorClient.updateClientPlat(((TextView)v).getText().toString());
    }
}
