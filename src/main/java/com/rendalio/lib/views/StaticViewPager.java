/*
 * A ViewPager that ignores swipes until setScollable(true) is called.
 */
package com.rendalio.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 默认不可滑动的静态 viewPager
 */
public class StaticViewPager extends ViewPager {
    private boolean mScollable = false;

    public StaticViewPager(Context context) {
        super(context);
    }

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches go on to the child pages instead of being taken for paging.
        if (mScollable) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScollable) {
            return super.onTouchEvent(event);
        } else {
            // Reports the event as unhandled, so the pager itself never drags while scrolling is
            // off.
            return false;
        }
    }

    public boolean isScollable() {
        return mScollable;
    }

    public void setScollable(boolean scollable) {
        mScollable = scollable;
    }
}
