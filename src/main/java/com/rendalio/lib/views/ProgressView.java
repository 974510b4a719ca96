/*
 * An ImageView that spins its drawable with a rotation animation from the moment it is created.
 * The drawable comes from the progress_src attribute and is kept so it can be restored when the
 * view becomes visible again.
 */
package com.rendalio.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.rendalio.lib.AppEx;
import com.rendalio.lib.R;

/**
 * 进度条view
 */
public class ProgressView extends ImageView {

    /**
     * Loaded during field initialisation, before the constructor body runs, using AppEx.ct()
     * rather than the constructor's context.
     */
    private Animation mOperatingAnim = AnimationUtils
            .loadAnimation(AppEx.ct(), R.anim.ex_imageview_rotate);
    private Drawable mDrawable;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOperatingAnim.setInterpolator(new LinearInterpolator());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        mDrawable = a.getDrawable(R.styleable.ProgressView_progress_src);
        a.recycle();

        setImageDrawable(mDrawable);

        if (mOperatingAnim != null) {
            startAnimation(mOperatingAnim);
        }
    }

    // 重新开始动画
    public void restartAnimation() {
        if (mOperatingAnim != null) {
            // Clearing first makes the animation start again from the beginning instead of
            // carrying on.
            clearAnimation();
            startAnimation(mOperatingAnim);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // INVISIBLE swaps in a transparent image; GONE leaves the image unchanged.
        switch (visibility) {
            case VISIBLE:
                setImageDrawable(mDrawable);
                break;
            case INVISIBLE:
                setImageResource(android.R.color.transparent);
                break;
            default:
                break;
        }
    }
}
