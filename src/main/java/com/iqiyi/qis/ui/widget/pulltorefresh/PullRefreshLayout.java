package com.iqiyi.qis.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one content view (a list or a scroll view). Pulling the content down past the spinner's
 * height while it is scrolled to its top starts a refresh. setRefreshing(true) starts one as well,
 * so screens load their first data through the listener; setRefreshing(false) ends it.
 */
public class PullRefreshLayout extends FrameLayout implements IPullRefresh {

    private final ProgressBar mProgress;
    private final int mHeightHeader;
    private final int mTouchSlop;
    private View mScrollUpTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeightHeader = (int) (48 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(mHeightHeader, mHeightHeader, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** The view whose scroll position decides whether a pull may start; by default the content. */
    public void setScrollUpTarget(View target) {
        mScrollUpTarget = target;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mProgress.setVisibility(View.VISIBLE);
            moveContent(mHeightHeader);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else {
            mProgress.setVisibility(View.GONE);
            moveContent(0);
            if (mListener != null) {
                mListener.onRefreshEnd();
            }
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private boolean canContentScrollUp() {
        View target = mScrollUpTarget != null ? mScrollUpTarget : getContent();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        }
        if (!isEnabled() || mRefreshing || canContentScrollUp()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        // The content follows the finger at half speed, at most twice the spinner's height.
        float offset = Math.max(0, Math.min(dy / 2, 2 * mHeightHeader));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press: keep the gesture so a pull can still start.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dy > mTouchSlop) {
                    mPulling = true;
                }
                if (mPulling) {
                    moveContent(offset);
                    mProgress.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = mPulling && ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mHeightHeader;
                mPulling = false;
                if (release) {
                    setRefreshing(true);
                } else {
                    moveContent(0);
                    mProgress.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
