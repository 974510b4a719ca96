/*
 * Shows a full-width, wrap-content tip popup holding a verification result text. setTipContent
 * puts the text into the TextView, and showTip displays the popup under an anchor. showTip then
 * runs an in animation, starts the out animation when that ends, and dismisses the popup when the
 * out animation ends. So a single showTip call both shows the tip and hides it automatically.
 */
package com.iqiyi.qis.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.ex.PopupWindowEx;

public class NotifyPopwin extends PopupWindowEx {
    /**
     * Field initializers run right after the PopupWindowEx constructor returns, so this lookup
     * depends on the content the base constructor has set up.
     */
    private TextView mViewAnim = (TextView) findViewById(R.id.tv_verify_result);

    public NotifyPopwin(Context ctx) {
        super(ctx);
    }

    @Override
    public int getContentViewId() {
        return R.layout.popwin_verify_result;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setTipContent(final String verifyResult){
        mViewAnim.setText(verifyResult);
    }

    public void showTip(View anchor){
        // mContext is inherited from the base popup; both animations are loaded up front so the in
        // listener can chain to the out one.
        final Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_verify_result_in);
        final Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_verify_result_out);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mViewAnim.startAnimation(animOut);
            }
        });

        animOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });

        // The window is shown before the in animation starts, so the text view is attached when it
        // animates.
        showAsDropDown(anchor);
        mViewAnim.startAnimation(animIn);
    }
}
