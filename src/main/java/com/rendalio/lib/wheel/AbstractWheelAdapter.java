/*
 * Base adapter for a wheel: holds the caller's list, builds item views through subclass hooks, and
 * tells registered observers when setData replaces the list. getItem inflates a view only when
 * none is recycled and tags it with the holder from getViewHolder, then always calls
 * freshConvertView to fill it for the index.
 */
package com.rendalio.lib.wheel;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list of T: item views are inflated from getConvertViewResId, tagged with
 * their holder and refreshed through freshConvertView.
 */
public abstract class AbstractWheelAdapter<T> implements WheelViewAdapter {

    private List<T> mDatas;
    private List<DataSetObserver> mObservers;

    public void setData(List<T> datas) {
        // Keeps a reference to the caller's list; observers hear of later edits to it only through
        // notifyDataChangedEvent.
        mDatas = datas;
        notifyDataChangedEvent();
    }

    public T getData(int position) {
        // Throws when no list is set or position is out of range.
        return mDatas.get(position);
    }

    @Override
    public int getItemsCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent's layout params are applied without adding the
            // view to the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getConvertViewResId(), parent, false);
            convertView.setTag(getViewHolder(convertView));
        }
        freshConvertView(index, convertView, parent);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<>();
        }
        // Duplicates are kept, so an observer added twice gets two onChanged calls, and remove
        // drops only one copy.
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (mObservers != null) {
            for (DataSetObserver observer : mObservers) {
                observer.onChanged();
            }
        }
    }

    public abstract int getConvertViewResId();

    protected abstract ViewHolderEx getViewHolder(View view);

    protected abstract void freshConvertView(int position, View convertView, ViewGroup parent);
}
