/*
 * Fixes the multi-type list adapter base to a single view type, so subclasses supply one layout,
 * one holder factory and one refresh method with no viewType argument. Each final override drops
 * the type parameter and forwards to its narrower counterpart.
 */
package com.rendalio.lib.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterEx<T> extends MultiplyAdapterEx<T> {
    public AdapterEx() {
        super();
    }

    public AdapterEx(List<T> datas) {
        super(datas);
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final int getConvertViewResId(int viewType) {
        return getConvertViewResId();
    }

    public abstract int getConvertViewResId();

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    protected final void initConvertView(int position, View convertView, ViewGroup parent, int viewType) {
        initConvertView(position, convertView, parent);
    }

    /**
     * Default setup applies autoFitAll to the new view only when useAutoFit() returns true;
     * overriders that want this should call super.
     */
    protected void initConvertView(int position, View convertView, ViewGroup parent) {
        if(useAutoFit()) {
            autoFitAll(convertView);
        }
    }

    @Override
    protected final void freshConvertView(int position, View convertView, ViewGroup parent, int viewType) {
        freshConvertView(position, convertView, parent);
    }

    protected abstract void freshConvertView(int position, View convertView, ViewGroup parent);

    @Override
    protected final ViewHolderEx initViewHolder(View convertView, int viewType) {
        return initViewHolder(convertView);
    }

    protected abstract ViewHolderEx initViewHolder(View convertView);
}
