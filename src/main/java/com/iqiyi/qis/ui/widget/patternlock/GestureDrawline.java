/*
 * Turns touches into a gesture code and draws it. onSizeChanged lays out the nine centres and
 * radius that hit tests and drawing rely on. Touch events fill mSelected in the order points are
 * hit, mStates holds each point's colour index, and every event ends in invalidate so onDraw
 * repaints from that state. mClear, posted by clearDrawlineState or cancelled by a new press,
 * resets both.
 */
package com.iqiyi.qis.ui.widget.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.qis.constants.QISConstants;
import com.rendalio.lib.encrypt.EncoderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad. Points are numbered 1 to 9, row by row; a drawn gesture is the string of
 * the numbers it passed, e.g. "1235". In input mode the code goes to onGestureCodeInput; in verify
 * mode its MD5 is compared with the stored gesture (the edit screen stores the MD5) and the result
 * goes to checkedSuccess or checkedFail, a failed gesture staying red until it is cleared.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    /**
     * Indexed by the QISConstants point states, so those constants must stay in the range 0 to 2.
     */
    private static final int[] COLORS = {0xFFB0B0B0, 0xFF3399FF, 0xFFE53935};

    private final boolean mIsVerify;
    private final String mPassword;
    private final GestureCallBack mCallBack;
    /**
     * One QISConstants point state per point, used directly as an index into COLORS.
     */
    private final int[] mStates = new int[9];
    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    /**
     * Zero-based point indices in the order they were hit; the code string adds 1 to each.
     */
    private final List<Integer> mSelected = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mTouchX, mTouchY;
    private boolean mDrawing;
    private boolean mDrawEnable = true;

    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mSelected.clear();
            setStates(QISConstants.POINT_STATE_NORMAL);
            mDrawing = false;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String password, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassword = password;
        mCallBack = callBack;
        // The line width is 4 dp in pixels; at density 3 it is 12 px.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height resolves against the width, so the pad is square whenever the parent allows
        // it.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w=900 and h=1200 give cell=300, left=0 and top=150, so index 4 centres at (450,
        // 600) and the radius is 75.
        float cell = Math.min(w, h) / 3f;
        float left = (w - 3 * cell) / 2, top = (h - 3 * cell) / 2;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + cell * (i % 3 + 0.5f);
            mCenterY[i] = top + cell * (i / 3 + 0.5f);
        }
        mRadius = cell / 4;
    }

    public void setDrawEnable(boolean enable) {
        mDrawEnable = enable;
    }

    /**
     * Clears the drawn gesture after delayTime ms, so a result can stay on screen for a moment.
     */
    public void clearDrawlineState(long delayTime) {
        // Cancelling any pending clear first means only the latest delay counts.
        removeCallbacks(mClear);
        postDelayed(mClear, delayTime);
    }

    private void setStates(int state) {
        for (int i = 0; i < 9; i++) {
            // Only selected points take the new state and all others return to normal; a wrong
            // gesture therefore colours just its own points.
            mStates[i] = mSelected.contains(i) ? state : QISConstants.POINT_STATE_NORMAL;
        }
    }

    /**
     * Only sampled touch positions are tested, so a fast move can pass over a point without
     * selecting it. With radius 75 a point is hit within 112.5 px of its centre.
     */
    private void selectPointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // A point is hit within 1.5 radii of its centre; each point counts once.
            if (!mSelected.contains(i) && Math.hypot(x - mCenterX[i], y - mCenterY[i]) < 1.5 * mRadius) {
                mSelected.add(i);
                mStates[i] = QISConstants.POINT_STATE_SELECTED;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawEnable) {
            // While drawing is disabled, touches are still consumed, so nothing under the pad
            // receives them.
            return true;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture replaces what is still shown of the last one.
                removeCallbacks(mClear);
                mSelected.clear();
                setStates(QISConstants.POINT_STATE_NORMAL);
                mDrawing = true;
                selectPointAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    selectPointAt(mTouchX, mTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    onGestureEnd();
                }
                break;
            default:
                break;
        }
        // Every event redraws, which keeps the line to the finger following each move.
        invalidate();
        return true;
    }

    private void onGestureEnd() {
        // A touch that hit no point ends without any callback.
        if (mSelected.isEmpty()) {
            return;
        }
        StringBuilder code = new StringBuilder();
        for (int i : mSelected) {
            // For example, mSelected [0, 1, 2, 4] gives "1235".
            code.append(i + 1);
        }
        if (!mIsVerify) {
            mCallBack.onGestureCodeInput(code.toString());
        } else if (EncoderUtils.encodeMD5(code.toString()).equals(mPassword)) {
            mCallBack.checkedSuccess();
        } else {
            // The selection is kept and marked wrong before checkedFail, so the failed path stays
            // visible until cleared.
            setStates(QISConstants.POINT_STATE_WRONG);
            mCallBack.checkedFail();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setStates marks all selected points alike, so the first point's state tells whether the
        // whole path is wrong.
        boolean wrong = !mSelected.isEmpty() && mStates[mSelected.get(0)] == QISConstants.POINT_STATE_WRONG;
        mPaint.setColor(COLORS[wrong ? QISConstants.POINT_STATE_WRONG : QISConstants.POINT_STATE_SELECTED]);
        for (int n = 1; n < mSelected.size(); n++) {
            int a = mSelected.get(n - 1), b = mSelected.get(n);
            canvas.drawLine(mCenterX[a], mCenterY[a], mCenterX[b], mCenterY[b], mPaint);
        }
        // While the finger is down, a line runs from the last hit point to the current touch.
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(COLORS[mStates[i]]);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Selected and wrong points get a filled inner dot one third of the ring's radius.
            if (mStates[i] != QISConstants.POINT_STATE_NORMAL) {
                canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3, mPaint);
            }
        }
    }
}
