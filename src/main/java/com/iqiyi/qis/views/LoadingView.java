/*
 * Draws two touching dots that pulse against each other as a loading indicator. A TimerUtil
 * repeatedly calls onTimerTick, which reads a linear 0..1 fraction from InterpolatorUtil. From
 * that fraction it moves one dot from the max radius to the min radius while the other grows, and
 * cross-fades their two fixed RGB colors; then it invalidates. When the fraction reaches 1 the
 * roles flip and the interpolator restarts, so the motion ping-pongs. Radii and the first dot's
 * centre come from the first non-zero global layout unless setRadius supplied them. Nothing is
 * drawn until startLoading, and stopLoading stops the timer and clears the view.
 */
package com.iqiyi.qis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rendalio.lib.ex.interfaces.ILoadingView;
import com.rendalio.lib.timer.InterpolatorUtil;
import com.rendalio.lib.timer.OnTimerCallback;
import com.rendalio.lib.timer.TimerUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

/**
 *
 * 加载进度圆点
 */
public class LoadingView  extends View implements OnTimerCallback,ILoadingView{

    private InterpolatorUtil mInUtil;
    private TimerUtil mTimerUtil;

    private final int KDefaultDuration = 625;
    private final int KAlpha = 0xFF;
    private final int R1 = 0x19;
    private final int G1 = 0x8B;
    private final int B1 = 0x61;
    private final int R2 = 0x1A;
    private final int G2 = 0x6B;
    private final int B2 = 0x5F;
    private final int KRadiusMaxDp = 16;
    private final int KRadiusMinDp = 6;

    private Paint mPaintCircle1;
    private Paint mPaintCircle2;

    private int mRadius1 = 0;
    private int mRadius2 = 0;

    private int mRadiusMax;
    private int mRadiusMin;

    private boolean mRevert = false;

    private int mDuration = KDefaultDuration;

    private int mWidth;
    private int mHeight;

    //view坐标系中x的左边，前提是要获得视图的宽高
    private float mX;
    //view坐标系中y的坐标，前提是要获得视图的宽高
    private float mY;
    private boolean mIsLoading = false;//正在加载状态


    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    public void init() {
        mPaintCircle1 = new Paint();
        mPaintCircle2 = new Paint();


        mPaintCircle1.setAntiAlias(true);
        mPaintCircle2.setAntiAlias(true);

        mPaintCircle1.setColor(Color.argb(KAlpha,R1,G1,B1));
        mPaintCircle2.setColor(Color.argb(KAlpha,R2,G2,B2));

        mInUtil = new InterpolatorUtil();
        mTimerUtil = new TimerUtil(LoadingView.this);
        // A linear curve with this duration makes the fraction rise evenly from 0 to 1 over each
        // cycle.
        mInUtil.setAttrs(mDuration, InterpolatorUtil.TInterpolatorType.ELinear, 0);



        if (getViewTreeObserver().isAlive()) {
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    mWidth = LoadingView.this.getWidth();
                    mHeight = LoadingView.this.getHeight();

                    // A non-zero max radius means setRadius already ran, so the custom radii are
                    // kept and only the centre is recomputed.
                    if(mRadiusMax !=0){
                        // mX is the first dot's centre. With width 200, max 32 and min 12 px it is
                        // 100 - 16 - 6 = 78 in integer arithmetic, and the second dot then sits at
                        // 78 + 32 + 12 = 122.
                        mX = mWidth / 2 - mRadiusMax / 2 - mRadiusMin / 2;
                        mY = mHeight / 2;

                        // The listener is removed only once a non-zero width has been measured, so
                        // a zero-size first layout is retried on the next pass.
                        if (mWidth != 0) {
                            LoadingView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        return;
                    }

                    // The 16 dp and 6 dp defaults are converted to pixels here, on first layout,
                    // because they are only needed once the view has a size.
                    mRadiusMax = FitDpUtil.dpToPx(KRadiusMaxDp,getContext());
                    mRadiusMin = FitDpUtil.dpToPx(KRadiusMinDp,getContext());

                    mRadius1 = mRadiusMax;
                    mRadius2 = mRadiusMin;

                    mX = mWidth/2 - mRadiusMax/2 - mRadiusMin/2 ;
                    mY = mHeight / 2;

                    if (mWidth != 0) {
                        LoadingView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    public void setRadius(int min,int max){
        mRadiusMin = min;
        mRadiusMax = max;

        mRadius1 = mRadiusMax;
        mRadius2 = mRadiusMin;

        // Before layout the width is unknown, so the first dot is placed at (max, max), which puts
        // its full circle in the top-left corner. A later global layout still recentres it,
        // because mRadiusMax is now non-zero.
        if(mWidth == 0){
            mX = mRadiusMax;
            mY = mRadiusMax;
        }else{
            mX = mWidth/2 - mRadiusMax/2 - mRadiusMin/2 ;
            mY = mHeight / 2;
        }
    }
    /**
     * Stores the duration and passes it to mInUtil.
     */
    public void setDuration(int duration){
        mDuration = duration;
        // The new duration takes effect when the interpolator is next started, at startLoading or
        // at the end of a cycle.
        mInUtil.setAttrs(mDuration, InterpolatorUtil.TInterpolatorType.ELinear, 0);
    }

    @Override
    public void onTimerTick() {
        float fraction = mInUtil.getInterpolation();

        // 两个圆点的颜色互相过渡
        int ra = (int) ((R2 - R1) * fraction);
        int ga = (int) ((G2 - G1) * fraction);
        int ba = (int) ((B2 - B1) * fraction);
        // ra2 is how far each radius has moved. With max 32, min 12 and fraction 0.5, ra2 = 10 and
        // both dots are 22; at fraction 1 they become 12 and 32, swapped. The color deltas do the
        // same, so at fraction 1 ra3 equals R2 and ra4 equals R1.
        int ra2 = (int) (Math.abs(mRadiusMax - mRadiusMin) * fraction);

        int ra3 = R1 + ra;
        int ga3 = G1 + ga;
        int ba3 = B1 + ba;

        int ra4 = R2 - ra;
        int ga4 = G2 - ga;
        int ba4 = B2 - ba;

        int ra5 = mRadiusMin + ra2;
        int ra6 = mRadiusMax - ra2;

        // In the reversed cycle the dots trade formulas. At fraction 0, circle 1 starts at the min
        // radius with the second color, exactly where the previous cycle ended, so the motion
        // stays continuous.
        if(mRevert == false){
            mPaintCircle1.setColor(Color.argb(KAlpha,ra3,ga3,ba3));
            mRadius1 = ra6;

            mPaintCircle2.setColor(Color.argb(KAlpha,ra4,ga4,ba4));
            mRadius2 = ra5;
        }else{
            mPaintCircle1.setColor(Color.argb(KAlpha,ra4,ga4,ba4));
            mRadius1 = ra5;

            mPaintCircle2.setColor(Color.argb(KAlpha,ra3,ga3,ba3));
            mRadius2 = ra6;
        }

        invalidate();

        // The exact comparison with 1 is what ends a cycle: mRevert toggles and the interpolator
        // starts again from 0.
        if(fraction == 1){
            mRevert = mRevert == true? false : true;
            mInUtil.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // With loading off only the transparent fill is drawn, which is how stopLoading's
        // invalidate clears the dots.
        if(mIsLoading == false){
            return;
        }
        canvas.drawCircle(mX,mY,mRadius1,mPaintCircle1);
        // The second centre is offset by the sum of both radii, so the two circles always touch
        // edge to edge.
        canvas.drawCircle(mX+mRadius2+mRadius1,mY,mRadius2,mPaintCircle2);
    }

    @Override
    public void startLoading() {
        mInUtil.start();

        mTimerUtil.start();

        mIsLoading = true;
    }

    @Override
    public void stopLoading() {
        mTimerUtil.stop();

        mIsLoading = false;
        invalidate();
    }

    @Override
    public ILoadingView copy() {
        // The copy is built only from the context, so it starts with default radii and duration
        // rather than this view's settings.
        return new LoadingView(getContext());
    }
}
