/*
 * Fits text to the view by recomputing its pixel size just before drawing. A pre-draw listener
 * measures either the current text or a fixed sample string with a private Paint, scales the size
 * to the padded width, reduces it to the padded height, and then clamps it to a reference size
 * when growing or shrinking is turned off. setText sets a flag, so sizing reruns only after the
 * content changes.
 */
package com.rendalio.lib.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 文字自适应缩放 TextView
 */
public class AutoScaleTextView extends TextView {
    /**
     * Stays true until the first pre-draw pass with non-empty text; that pass cancels drawing
     * once, so the frame is redrawn at the new size.
     */
    private boolean mInit = true;
    // 内容是否更新了
    private boolean mContentChanged = true;
    private boolean mZoomInEnable = true;
    private boolean mZoomOutEnable = true;
    /**
     * Reference size in pixels, taken at first from the initial text size; it is the bound used
     * when zooming in or out is disabled.
     */
    private float mSizeOrc;
    private Paint mPaint;

    // 利用初始化字符串计算文字大小
    private String mTextCalc;
    /**
     * When true, sizing uses mTextCalc once instead of following each text change.
     */
    private boolean mUseInitSize = false;

    public AutoScaleTextView(Context context) {
        super(context);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        mContentChanged = true;
    }

    private void init() {
        mPaint = new Paint();
        mSizeOrc = getTextSize();
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Empty text is drawn without sizing, and mInit stays set for a later
                        // pass.
                        if (getText().length() == 0) {
                            return true;
                        }
                        if (mUseInitSize) {
                            if (mInit) {
                                computeTextSize(mTextCalc);
                                mInit = false;
                                // Returning false skips this frame; the new size set above leads
                                // to another layout and draw.
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            if (mContentChanged) {
                                computeTextSize(getText().toString());
                                mContentChanged = false;
                            }
                            if (mInit) {
                                mInit = false;
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                });
    }

    private void computeTextSize(String text) {
        // A wrap-content height gives no fixed box to fit into, so the size is left as it is.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }
        // The extra character makes the measured width a little larger than the real text, which
        // leaves spare room at the edge.
        text += "a";
        float oldTextSize = getTextSize();
        mPaint.setTextSize(oldTextSize);
        float textW = mPaint.measureText(text);
        float displayW = getWidth() - getPaddingLeft() - getPaddingRight();
        if (displayW <= 0) {
            return;
        }

        // 计算宽度
        float newTextSize = oldTextSize * (displayW / textW);
        mPaint.setTextSize(newTextSize);
        textW = mPaint.measureText(text);
        while (textW >= displayW) {
            newTextSize -= 1;
            mPaint.setTextSize(newTextSize);
            textW = mPaint.measureText(text);
        }

        mPaint.setTextSize(newTextSize);
        float textH = mPaint.descent() - mPaint.ascent();
        float displayH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (displayH <= 0) {
            return;
        }

        // When the line is too tall, sizing starts from the available height and steps down 1px
        // until ascent-to-descent fits.
        if (textH > displayH) {
            newTextSize = displayH;
        }

        while (textH > displayH) {
            mPaint.setTextSize(newTextSize);
            textH = mPaint.descent() - mPaint.ascent();
            newTextSize -= 1;
        }

        // When zooming is disabled in one direction, a result past mSizeOrc in that direction is
        // replaced by mSizeOrc.
        if (newTextSize > mSizeOrc && !mZoomInEnable) {
            newTextSize = mSizeOrc;
        }
        if (newTextSize < mSizeOrc && !mZoomOutEnable) {
            newTextSize = mSizeOrc;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    public void setZoomEnable(boolean enable) {
        mZoomInEnable = enable;
        mZoomOutEnable = enable;
    }

    public void setZoomInEnable(boolean enable) {
        mZoomInEnable = enable;
    }

    public void setZoomOutEnable(boolean enable) {
        mZoomOutEnable = enable;
    }

    public void setOrcTextSize(float size) {
        mSizeOrc = size;
    }

    /**
     * Resets mInit so the next pre-draw sizes from calc once; while this mode is on, later text
     * changes don't resize.
     */
    public void useInitSize(String calc) {
        mInit = true;
        mTextCalc = calc;
        mUseInitSize = true;
    }

    public void unUseInitSize() {
        mUseInitSize = false;
    }
}
