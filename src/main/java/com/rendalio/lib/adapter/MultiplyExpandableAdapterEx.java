/*
 * Base adapter for an ExpandableListView whose groups come from a list held by the adapter, while
 * children, view types and layouts are supplied by subclasses. getGroupView and getChildView
 * inflate a layout for the view type only when no recycled view is given, attach a ViewHolderEx as
 * the view tag and auto-fit the view once, then call the subclass fresh method on every bind.
 * Click wiring keeps one wrapper listener per view in a map, so rebinding a recycled view only
 * updates the positions stored in its wrapper. The fit, visibility and activity helpers delegate
 * to shared utilities using the context from AppEx.ct().
 */
package com.rendalio.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rendalio.lib.AppEx;
import com.rendalio.lib.LogMgr;
import com.rendalio.lib.ex.interfaces.IFitParamsMethod;
import com.rendalio.lib.ex.interfaces.IOtherMethod;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MultiplyExpandableAdapterEx<T> extends BaseExpandableListAdapter implements IFitParamsMethod, IOtherMethod {

    /**
     * Log tag taken from the runtime subclass name, so errors logged by getGroup name the concrete
     * adapter rather than this base class.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Group data; it may stay null until setData, add or addAll is called, and every reader here
     * treats null as zero groups.
     */
    private List<T> mTs;
    private LayoutInflater mInflater = null;
    /**
     * One wrapper per group view, kept so that a recycled view is never given a second wrapper.
     */
    private HashMap<View, GroupViewClickListener> mMapGroupClickLsn = null;
    /**
     * Same per-view wrapper lookup for child views.
     */
    private HashMap<View, ChildViewClickListener> mMapChildClickLsn = null;

    public MultiplyExpandableAdapterEx() {
    }

    public MultiplyExpandableAdapterEx(List<T> ts) {
        mTs = ts;
    }

    /**
     * Stores the list by reference; no notifyDataSetChanged is issued here, so the caller must
     * trigger the redraw.
     */
    public void setData(List<T> ts) {
        mTs = ts;
    }

    /**
     * Null items are dropped, and a list is created on the first add when none is held.
     */
    public void add(T t) {
        if (t == null) {
            return;
        }

        if (mTs == null) {
            mTs = new ArrayList<>();
        }

        mTs.add(t);
    }

    /**
     * When no list is held yet, the given list itself is adopted rather than copied, so later add
     * calls also change the caller's list.
     */
    public void addAll(List<T> ts) {
        if (ts == null) {
            return;
        }
        if (mTs == null) {
            mTs = ts;
        } else {
            mTs.addAll(ts);
        }
    }

    public boolean isGroupEmpty() {
        return getGroupCount() == 0;
    }

    @Override
    public int getGroupCount() {
        return mTs == null ? 0 : mTs.size();
    }

    /**
     * Returns null both when there is no data and when List.get throws, for example for a position
     * past the end; the exception is logged instead of propagated.
     */
    @Override
    public T getGroup(int position) {
        if (mTs == null) {
            return null;
        }
        T t = null;
        try {
            t = mTs.get(position);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return t;
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public abstract int getGroupType(int groupPosition);

    @Override
    public abstract int getGroupTypeCount();

    /**
     * Layout resource to inflate for a group view type; it is called only when no recycled view is
     * available.
     */
    public abstract int getGroupConvertViewResId(int type);

    @Override
    public abstract int getChildrenCount(int groupPosition);

    public boolean isChildrenEmpty(int groupPosition) {
        return getChildrenCount(groupPosition) == 0;
    }

    @Override
    public abstract Object getChild(int groupPosition, int childPosition);

    @Override
    public abstract long getChildId(int groupPosition, int childPosition);

    @Override
    public abstract int getChildType(int groupPosition, int childPosition);

    @Override
    public abstract int getChildTypeCount();

    public abstract int getChildConvertViewResId(int type);

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * ExpandableListView hands back recycled views of the same type, so holder creation and
     * auto-fit run once per inflated view, while freshGroupView runs on every bind and must reset
     * any state left by the previous group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(getGroupConvertViewResId(type), null);
            convertView.setTag(initGroupViewHolder(convertView, type));
            initGroupConvertView(groupPosition, convertView, parent, type);
        }
        freshGroupView(groupPosition, isExpanded, convertView, parent, type);

        return convertView;
    }

    /**
     * Hook run once per newly inflated group view; overrides should call super to keep auto-fit.
     */
    protected void initGroupConvertView(int groupPosition, View convertView, ViewGroup parent, int type) {
        if (useAutoFit()) {
            autoFitAll(convertView);
        }
    }

    protected abstract ViewHolderEx initGroupViewHolder(View convertView, int type);

    protected abstract void freshGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, int type);

    /**
     * Same recycling flow as getGroupView, keyed by the child type.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(getChildConvertViewResId(type), null);
            convertView.setTag(initChildViewHolder(convertView, type));
            initChildConvertView(groupPosition, childPosition, isLastChild, convertView, parent, type);
        }
        freshChildView(groupPosition, childPosition, isLastChild, convertView, parent, type);
        return convertView;
    }

    protected void initChildConvertView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, int type) {
        if (useAutoFit()) {
            autoFitAll(convertView);
        }
    }

    protected abstract ViewHolderEx initChildViewHolder(View convertView, int type);

    protected abstract void freshChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, int type);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * If the view already has a wrapper, only its position is updated and the listener argument is
     * ignored; for example, a view first bound at group 3 and recycled for group 7 keeps its
     * wrapper, which then reports 7. A null view or listener leaves the view untouched.
     */
    protected void setOnGroupViewClickListener(int groupPosition, View view, OnGroupViewClickListener listener) {
        if (view == null || listener == null) {
            return;
        }

        if (mMapGroupClickLsn == null) {
            mMapGroupClickLsn = new HashMap<>();
        }

        GroupViewClickListener preLsn = mMapGroupClickLsn.get(view);

        if (preLsn == null) {
            GroupViewClickListener lsn = new GroupViewClickListener(groupPosition, listener);
            view.setOnClickListener(lsn);
            mMapGroupClickLsn.put(view, lsn);
        } else {
            preLsn.mGroupPosition = groupPosition;
        }
    }

    /**
     * Same reuse as for groups, with both positions refreshed, so a click reports the positions
     * from the latest bind.
     */
    protected void setOnChildViewClickListener(int groupPosition, int childPosition, View view, OnChildViewClickListener listener) {
        if (view == null || listener == null) {
            return;
        }

        if (mMapChildClickLsn == null) {
            mMapChildClickLsn = new HashMap<>();
        }

        ChildViewClickListener preLsn = mMapChildClickLsn.get(view);

        if (preLsn == null) {
            ChildViewClickListener lsn = new ChildViewClickListener(groupPosition, childPosition, listener);
            view.setOnClickListener(lsn);
            mMapChildClickLsn.put(view, lsn);
        } else {
            preLsn.mGroupPosition = groupPosition;
            preLsn.mChildPosition = childPosition;
        }
    }

    /**
     * Drops the view from the child wrapper map, so a later setOnChildViewClickListener installs a
     * fresh wrapper, and clears its click handling; it does nothing while no child listener has
     * been registered.
     */
    protected void removeOnViewClickListener(View view) {
        if (mMapChildClickLsn == null) {
            return;
        }
        mMapChildClickLsn.remove(view);
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /**
     * The inflater is created lazily from AppEx.ct() and cached for all later inflations.
     */
    public LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(AppEx.ct());
        }
        return mInflater;
    }

    /**
     * Clears the child wrapper map so that its views are no longer referenced by it.
     */
    public void onDestroy() {
        if (mMapChildClickLsn != null) {
            mMapChildClickLsn.clear();
        }

    }

    public Context getContext() {
        return AppEx.ct();
    }

    @Override
    public void fitRelateParams(View view) {
        FitViewParamsUtil.fitRelateParams(view);
    }

    @Override
    public void fitLinerParams(View view) {
        FitViewParamsUtil.fitLinerParams(view);
    }

    @Override
    public void fitAbsParamsPx(View view, int widthPx, int heightPx) {
        FitViewParamsUtil.fitAbsParamsPx(view, widthPx, heightPx);
    }

    @Override
    public void fitTvTextParams(TextView tv) {
        FitViewParamsUtil.fitTvTextParams(tv);
    }

    @Override
    public int dpToPx(float dp) {
        return FitDpUtil.dpToPx(dp, getContext());
    }

    @Override
    public void autoFitAll(View view) {
        FitViewParamsUtil.autoFitAll(view);
    }

    /**
     * Subclasses return false to skip autoFitAll on newly inflated group and child views.
     */
    protected boolean useAutoFit() {
        return true;
    }

    @Override
    public void showView(View view) {
        LayoutUtil.showView(view);
    }

    @Override
    public void hideView(View view) {
        LayoutUtil.hideView(view);
    }

    @Override
    public void goneView(View view) {
        LayoutUtil.goneView(view);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the launch does not depend on AppEx.ct() being an Activity
     * context.
     */
    @Override
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(AppEx.ct(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEx.ct().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class<?> cls, int requestCode) {

    }

    /**
     * An empty adapter yields 0, the same as a single group; 5 groups yield 4.
     */
    protected int getLastGroupPosition() {
        int size = getGroupCount();
        return size == 0 ? 0 : size - 1;
    }

    /**
     * Same rule for the children of one group: 0 or 1 child gives 0, and 3 children give 2.
     */
    protected int getLastChlidPosition(int groupPosition) {
        int size = getChildrenCount(groupPosition);
        return size == 0 ? 0 : size - 1;
    }

    public interface OnGroupViewClickListener {

        void onGroupViewClick(int groupPosition, View view);

    }

    /**
     * Click wrapper whose position is mutable so rebinding can retarget it; a click calls the item
     * listener and then the adapter-wide listener, each only if set.
     */
    private class GroupViewClickListener implements View.OnClickListener {

        private int mGroupPosition;
        private OnGroupViewClickListener mItemClickListener;

        public GroupViewClickListener(int groupPosition, OnGroupViewClickListener itemClickListener) {
            this.mGroupPosition = groupPosition;
            this.mItemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onGroupViewClick(mGroupPosition, v);
            }

            if (mGroupAdapterClickListener != null) {
                mGroupAdapterClickListener.onGroupAdapterClick(mGroupPosition, v);
            }
        }

    }

    public interface OnChildViewClickListener {

        void onChildViewClick(int groupPosition, int childPosition, View view);

    }

    /**
     * Child counterpart with both positions mutable; a click calls only the item listener.
     */
    private class ChildViewClickListener implements View.OnClickListener {

        private int mGroupPosition;
        private int mChildPosition;
        private OnChildViewClickListener mItemClickListener;

        public ChildViewClickListener(int groupPosition, int childPosition, OnChildViewClickListener itemClickListener) {
            this.mGroupPosition = groupPosition;
            this.mChildPosition = childPosition;
            this.mItemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onChildViewClick(mGroupPosition, mChildPosition, v);
            }
        }

    }

    public interface OnGroupAdapterClickListener {

        void onGroupAdapterClick(int groupPosition, View view);

    }

    /**
     * Adapter-wide listener notified after the item listener on each group view click; null
     * disables it.
     */
    private OnGroupAdapterClickListener mGroupAdapterClickListener = null;

    public void setOnAdapterClickListener(OnGroupAdapterClickListener groupAdapterClickListener) {
        this.mGroupAdapterClickListener = groupAdapterClickListener;
    }
}
