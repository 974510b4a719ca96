/*
 * List of businesses that can be locked. Each row shows the business name and mirrors isState on
 * the lock view's selected state. Clicks on the lock view go to onViewClick, which has only a
 * default branch, so the item's state is not changed here.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.R;
import com.iqiyi.qis.http.bean.LockBusinessInfo;
import com.iqiyi.qis.ui.adapter.viewholder.LockBusinessViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

public class LockBusinessAdapter extends BaseAdapter<LockBusinessInfo> implements MultiplyAdapterEx.OnViewClickListener
{
    public LockBusinessAdapter()
    {
    }

    public LockBusinessAdapter(List<LockBusinessInfo> lstData)
    {
        super(lstData);
    }


    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return new LockBusinessViewHolder(convertView);
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {
        final LockBusinessViewHolder viewHolder = (LockBusinessViewHolder) convertView.getTag();
        viewHolder.getTvName().setText(getData().get(pos).getBusinessName());
        // setSelected is used instead of a checked state, so the lock view's appearance comes from
        // its selected drawable state.
        viewHolder.getCbLocked().setSelected(getData().get(pos).isState());
        // The listener is registered again on each bind so the click carries the row's current
        // pos.
        setOnViewClickListener(pos, viewHolder.getCbLocked(), this);
    }

    @Override
    public int getConvertViewResId()
    {
        return R.layout.lock_business_list_item;
    }

    @Override
    public void onViewClick(int pos, View view)
    {
        switch (view.getId())
        {
            default:
                break;
        }
    }
}
