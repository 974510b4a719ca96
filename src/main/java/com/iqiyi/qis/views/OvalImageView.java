/*
 * Shows a Fresco image inside two concentric bands, with the image clipped to an oval. On the
 * first pre-draw, three oval paths are built from the measured size, inset by multiples of a 3 dp
 * stroke width. onDraw paints the KColorGreen oval, then the white oval on top, then the image
 * clipped to the innermost oval. With the Paint's default fill style each path is drawn filled, so
 * the visible result is a green band, then a white band, then the image.
 */
package com.iqiyi.qis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

/**
 *
 * 自定义的圆形图
 */
public class OvalImageView extends SimpleDraweeView {
    private Path mContourGray = new Path();
    private Path mContourWhite = new Path();
    private Paint mPaint = new Paint();
    private Path mContourClip = new Path();

    private float mStrokeWidthPx;
    private final static int KStrokeWidthDp = 3;

    private static final String KColorGreen = "#22b16c";
    private static final String KColorWhite = "#ffffff";

    public OvalImageView(Context context) {
        super(context);
        init();
    }

    public OvalImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OvalImageView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mStrokeWidthPx = FitDpUtil.dpToPx(KStrokeWidthDp, getContext());
        mPaint.setStrokeWidth(mStrokeWidthPx);

        mPaint.setAntiAlias(true);

        if (getViewTreeObserver().isAlive()) {
            this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = getWidth();
                    int height = getHeight();

                    // Worked example with a 6px stroke width and a 100px-wide view: the green oval
                    // spans 3..97, the white one 9..91 and the clip 12..88. That leaves a 6px
                    // green band and a 3px white band around the image.
                    mContourGray.addOval(new RectF(mStrokeWidthPx/2, mStrokeWidthPx/2, width-mStrokeWidthPx/2, height-mStrokeWidthPx/2), Path.Direction.CW);

                    mContourWhite.addOval(new RectF(3 * mStrokeWidthPx/2, 3 * mStrokeWidthPx/2, width-3 * mStrokeWidthPx/2, height-3 * mStrokeWidthPx/2), Path.Direction.CW);

                    mContourClip.addOval(new RectF(2 * mStrokeWidthPx, 2 * mStrokeWidthPx, width-2 * mStrokeWidthPx, height-2 * mStrokeWidthPx), Path.Direction.CW);
                    // The listener removes itself, so the paths are built once; a later size
                    // change does not rebuild them. Returning false cancels this one draw pass.
                    OvalImageView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrayStroke(canvas);
        drawWhiteStroke(canvas);

        // Saving and restoring the canvas limits the oval clip to the image drawn by super.onDraw,
        // so the bands drawn before it are not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(mContourClip);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void drawGrayStroke(Canvas canvas){
        mPaint.setColor(Color.parseColor(KColorGreen));
        canvas.drawPath(mContourGray, mPaint);
    }

    private void drawWhiteStroke(Canvas canvas){
        mPaint.setColor(Color.parseColor(KColorWhite));
        canvas.drawPath(mContourWhite, mPaint);
    }
}
