/*
 * A ListView measured tall enough to show all its items, using the same oversized AT_MOST height
 * bound as the grid.
 */
package com.rendalio.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按内容完全展开高度的 ListView
 */
public class AbsListView extends ListView {
    public AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is passed through unchanged; only the height limit is lifted.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
