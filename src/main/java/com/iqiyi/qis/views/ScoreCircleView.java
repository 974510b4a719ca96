package com.iqiyi.qis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score dial: a faint full ring with an arc over it, drawn clockwise from the top through the
 * sweep angle (0..360 degrees).
 */
public class ScoreCircleView extends View {

    private final float KStrokeDp = 6;

    private Paint mPaintRing;
    private Paint mPaintArc;
    private RectF mRect = new RectF();
    private float mSweepAngle = 0;

    public ScoreCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = KStrokeDp * getResources().getDisplayMetrics().density;
        mPaintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRing.setStyle(Paint.Style.STROKE);
        mPaintRing.setStrokeWidth(stroke);
        mPaintRing.setColor(0x4DFFFFFF);
        mPaintArc = new Paint(mPaintRing);
        mPaintArc.setColor(0xFFFFFFFF);
        mPaintArc.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSweepAngle(float sweepAngle) {
        mSweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaintRing.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mRect, 0, 360, false, mPaintRing);
        canvas.drawArc(mRect, -90, mSweepAngle, false, mPaintArc);
    }
}
