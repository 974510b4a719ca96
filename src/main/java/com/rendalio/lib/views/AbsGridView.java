/*
 * A GridView whose measured height grows to fit every row, because it swaps the parent's height
 * limit for a very large AT_MOST bound.
 */
package com.rendalio.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按内容完全展开高度的 GridView
 */
public class AbsGridView extends GridView {
    public AbsGridView(Context context) {
        super(context);
    }

    public AbsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its size in the low 30 bits, so shifting right by two keeps the value
        // inside that field while staying above any real content height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
