/*
 * Narrows the multi-type expandable adapter to a single group layout and a single child layout.
 * Group and child type queries are pinned to 0. Each typed hook is final and forwards to an
 * untyped abstract version, so subclasses implement one resource id, one holder factory and one
 * refresh method per level.
 */
package com.rendalio.lib.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class ExpandableAdapterEx<T> extends MultiplyExpandableAdapterEx<T> {
    @Override
    public final int getGroupTypeCount() {
        return 1;
    }

    @Override
    public final int getGroupType(int groupPosition) {
        return 0;
    }

    @Override
    public final int getGroupConvertViewResId(int groupType) {
        return getGroupConvertViewResId();
    }

    protected abstract int getGroupConvertViewResId();

    @Override
    protected final ViewHolderEx initGroupViewHolder(View convertView, int groupType) {
        return initGroupViewHolder(convertView);
    }

    protected abstract ViewHolderEx initGroupViewHolder(View convertView);

    @Override
    protected final void freshGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, int groupType) {
        freshGroupView(groupPosition, isExpanded, convertView, parent);
    }

    protected abstract void freshGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    /**
     * Unlike the other type overrides this one is not final, so a subclass may report more child
     * types, yet getChildType still returns 0 for every child.
     */
    @Override
    public int getChildTypeCount() {
        return 1;
    }

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public final int getChildConvertViewResId(int childType) {
        return getChildConvertViewResId();
    }

    protected abstract int getChildConvertViewResId();

    @Override
    protected final ViewHolderEx initChildViewHolder(View convertView, int childType) {
        return initChildViewHolder(convertView);
    }

    protected abstract ViewHolderEx initChildViewHolder(View convertView);

    @Override
    protected final void freshChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, int childType) {
        freshChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    protected abstract void freshChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

}
