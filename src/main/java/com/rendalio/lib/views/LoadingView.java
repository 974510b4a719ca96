/*
 * Draws two touching circles that swap size and colour back and forth while loading. A TimerUtil
 * calls onTimerTick repeatedly; each tick reads a 0-to-1 value from InterpolatorUtil, blends both
 * colours and both radii by it, and redraws. When the value reaches 1 the direction flips and the
 * interpolation restarts. A layout listener sets default radii from dp and places the pair, and
 * startLoading and stopLoading control both the timer and the drawing.
 */
package com.rendalio.lib.views;

import android.annotation.SuppressLint;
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
 * 自定义的loading视图
 */
public class LoadingView extends View implements OnTimerCallback, ILoadingView {
    /**
     * Default length of one sweep, passed to InterpolatorUtil.
     */
    private final int KDefaultDuration = 625;
    private final int KAlpha = 255;
    /**
     * Colour 1 is the darker start colour; each component of colour 2 is larger, so the blends in
     * onTimerTick stay between the two.
     */
    private final int R1 = 0x27, G1 = 0x8c, B1 = 0xde;
    private final int R2 = 0xa9, G2 = 0xd1, B2 = 0xf2;
    private final int KRadiusMaxDp = 16, KRadiusMinDp = 6; // 大小球的半径
    private int mRadiusMin, mRadiusMax;

    /**
     * Centre of the left circle; the right circle is placed to its right in onDraw.
     */
    private float mX, mY;
    private Paint mPaintCircle1, mPaintCircle2;
    private int mWidth, mHeight;

    private InterpolatorUtil mInUtil;
    private TimerUtil mTimerUtil;

    // 小球1和小球2的半径
    private int mRadius1 = 0, mRadius2 = 0;

    // 转向
    private boolean mRevert = false;

    // 持续时间
    private int mDuration = KDefaultDuration;

    // 是否正在加载
    private boolean mIsLoading = false;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化本类
     */
    @Override
    public void init() {
        mPaintCircle1 = new Paint();
        mPaintCircle2 = new Paint();
        mPaintCircle1.setAntiAlias(true);
        mPaintCircle2.setAntiAlias(true);
        mPaintCircle1.setColor(Color.argb(KAlpha, R1, G1, B1));
        mPaintCircle2.setColor(Color.argb(KAlpha, R2, G2, B2));

        mInUtil = new InterpolatorUtil();
        mTimerUtil = new TimerUtil(this);
        // The duration is handed over here, and again whenever setDuration is called.
        mInUtil.setAttrs(mDuration, InterpolatorUtil.TInterpolatorType.ELinear, 0);

        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            mWidth = getWidth();
                            mHeight = getHeight();
                            // A non-zero mRadiusMax means radii were already set, for example by
                            // setRadius, so they are kept and only the position is updated.
                            if (mRadiusMax != 0) {
                                mX = mWidth / 2 - mRadiusMax / 2 - mRadiusMin / 2;
                                mY = mHeight / 2;
                                // The listener stays registered until a layout reports a non-zero
                                // width, so a pass before the view is sized gets retried.
                                if (mWidth != 0) {
                                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                return;
                            }
                            mRadiusMax = FitDpUtil.dpToPx(KRadiusMaxDp, getContext());
                            mRadiusMin = FitDpUtil.dpToPx(KRadiusMinDp, getContext());
                            mRadius1 = mRadiusMax;
                            mRadius2 = mRadiusMin;

                            mX = mWidth / 2 - mRadiusMax / 2 - mRadiusMin / 2;
                            mY = mHeight / 2;

                            if (mWidth != 0) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    /**
     * 可以自行设置大小球的半径
     * @param min 小球半径
     * @param max 大球半径
     */
    public void setRadius(int min, int max) {
        mRadiusMin = min;
        mRadiusMax = max;
        mRadius1 = max;
        mRadius2 = min;

        // Before layout the width is unknown, so the pair is placed one max radius in from the
        // top-left corner; the layout listener repositions it later.
        if (mWidth == 0) {
            mX = max;
            mY = max;
        } else {
            mX = mWidth / 2 - mRadiusMax / 2 - mRadiusMin / 2;
            mY = mHeight / 2;
        }
    }

    /**
     * 设置小球来回动的时长
     * 
     * @param p 时长
     */
    public void setDuration(int p) {
        mDuration = p;
        mInUtil.setAttrs(mDuration, InterpolatorUtil.TInterpolatorType.ELinear, 0);
    }

    @Override
    public void onTimerTick() {
        float interpolatedTime = mInUtil.getInterpolation();
        // With t = 0.5 the red delta is (int)(130 * 0.5) = 65, so one circle's red becomes 0x27 +
        // 65 = 104 and the other's 0xa9 - 65 = 104.
        int deltaR = (int) (Math.abs(R2 - R1) * interpolatedTime);
        int deltaG = (int) (Math.abs(G2 - G1) * interpolatedTime);
        int deltaB = (int) (Math.abs(B2 - B1) * interpolatedTime);
        int deltaR2 = R1 + deltaR;
        int deltaG2 = G1 + deltaG;
        int deltaB2 = B1 + deltaB;
        int deltaR3 = R2 - deltaR;
        int deltaG3 = G2 - deltaG;
        int deltaB3 = B2 - deltaB;
        // With radii 6 and 16 at t = 0.5 the delta is 5, so both circles are 11; r1 + r2 always
        // equals min + max.
        int deltaRadius = (int) (Math.abs(mRadiusMax - mRadiusMin) * interpolatedTime);
        int deltaRadius2 = mRadiusMin + deltaRadius;
        int deltaRadius3 = mRadiusMax - deltaRadius;
        if (!mRevert) {
            mPaintCircle1.setColor(Color.argb(KAlpha, deltaR2, deltaG2, deltaB2));
            mRadius1 = deltaRadius3;
            mPaintCircle2.setColor(Color.argb(KAlpha, deltaR3, deltaG3, deltaB3));
            mRadius2 = deltaRadius2;
        } else {
            mPaintCircle1.setColor(Color.argb(KAlpha, deltaR3, deltaG3, deltaB3));
            mRadius1 = deltaRadius2;
            mPaintCircle2.setColor(Color.argb(KAlpha, deltaR2, deltaG2, deltaB2));
            mRadius2 = deltaRadius3;
        }
        invalidate();
        // At the end of a sweep the circles have fully swapped; flipping mRevert and restarting
        // makes the next sweep run back the other way.
        if (interpolatedTime == 1.0f) {
            mRevert = !mRevert;
            mInUtil.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // While stopped nothing is drawn, which is how stopLoading hides the circles.
        if (!mIsLoading) {
            return;
        }
        canvas.drawCircle(mX, mY, mRadius1, mPaintCircle1);
        // The second centre is offset by both radii so the circles touch; since their sum is
        // constant, this centre stays fixed.
        canvas.drawCircle(mX + mRadius2 + mRadius1, mY, mRadius2, mPaintCircle2);
    }

    @Override
    public void startLoading() {
        // mRevert is not reset here, so a restart continues in the direction the last sweep had.
        mInUtil.start();
        mTimerUtil.start();
        mIsLoading = true;
    }

    @Override
    public void stopLoading() {
        mTimerUtil.stop();
        mIsLoading = false;
        // Redraws so that a frame without circles replaces the last animated one.
        invalidate();
    }

    @Override
    public ILoadingView copy() {
        // The new view is built from the context alone, so a duration or radii set on this one
        // aren't carried over.
        return new LoadingView(getContext());
    }
}
