/*
 * Backs a fragment pager with a list that starts as null and is created by the add methods when
 * first needed. getCount and getItem treat a null list as empty. None of the mutators here call
 * notifyDataSetChanged.
 */
package com.rendalio.lib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rendalio.lib.LogMgr;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPagerAdapterEx<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> mTs;

    private String TAG = getClass().getSimpleName();

    public FragmentPagerAdapterEx(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public T getItem(int position) {
        if(mTs == null) {
            return null;
        }
        T t = null;
        // An out-of-range position is logged and yields null instead of throwing.
        try {
            t = mTs.get(position);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return t;
    }

    @Override
    public int getCount() {
        return mTs == null ? 0 : mTs.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Stores the caller's list itself, not a copy; null makes the pager empty.
     */
    public void setData(List<T> ts) {
        mTs = ts;
    }

    public void add(T t) {
        if(t == null) {
            return;
        }

        if(mTs == null) {
            mTs = new ArrayList<>();
        }
        mTs.add(t);
    }

    public void add(int location, T t) {
        if(t == null) {
            return;
        }
        if(mTs == null) {
            mTs = new ArrayList<>();
        }

        mTs.add(location, t);
    }

    public void addAll(List<T> ts) {
        if(ts == null) {
            return;
        }

        // With no list yet, the argument is adopted as the backing list rather than copied.
        if(mTs == null) {
            mTs = ts;
        } else {
            mTs.addAll(ts);
        }
    }

    public void addAll(int location, List<T> ts) {
        // Does nothing until a list exists, unlike addAll(List), which would adopt ts.
        if(mTs == null || ts == null) {
            return;
        }

        mTs.addAll(location, ts);
    }

    public List<T> getData() {
        return mTs;
    }
}
