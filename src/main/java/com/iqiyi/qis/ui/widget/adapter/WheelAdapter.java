/*
 * Supplies string items to a wheel widget from the base adapter's data, using the layout id passed
 * in to build each row and a WheelViewHolder to reach its text view.
 */
package com.iqiyi.qis.ui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.ui.widget.adapter.viewholder.WheelViewHolder;
import com.rendalio.lib.adapter.ViewHolderEx;
import com.rendalio.lib.wheel.AbstractWheelAdapter;

public class WheelAdapter extends AbstractWheelAdapter<String> {


    private int mConvertViewResId;

    public WheelAdapter(int convertViewResId) {
        mConvertViewResId = convertViewResId;
    }

    @Override
    protected void freshConvertView(int position, View convertView, ViewGroup parent) {
        // The cast requires that each row's tag holds the WheelViewHolder made by getViewHolder.
        WheelViewHolder holder = (WheelViewHolder) convertView.getTag();
        holder.getTv().setText(getData(position));
    }

    @Override
    public int getConvertViewResId() {
        return mConvertViewResId;
    }

    @Override
    protected ViewHolderEx getViewHolder(View view) {
        return new WheelViewHolder(view);
    }

    /**
     * Callers use this name to trigger the base class's data-changed notification.
     */
    public void notifyDataSetChanged(){
        notifyDataChangedEvent();
    }
}
