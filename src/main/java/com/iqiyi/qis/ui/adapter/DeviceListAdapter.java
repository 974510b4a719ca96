/*
 * List of logged-in devices, one AuthCookieInfo per row. freshConvertView picks which text goes on
 * the name line and which on the description line, sets the offline icon and routes clicks on that
 * icon to onViewClick. onViewClick has only a default branch, so taps do nothing here.
 */
package com.iqiyi.qis.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.R;
import com.iqiyi.qis.http.bean.AuthCookieInfo;
import com.iqiyi.qis.ui.adapter.viewholder.DeviceListViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter<AuthCookieInfo> implements MultiplyAdapterEx.OnViewClickListener
{
    public DeviceListAdapter()
    {
    }

    public DeviceListAdapter(List<AuthCookieInfo> lstData)
    {
        super(lstData);
    }

    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return new DeviceListViewHolder(convertView);
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {
        final DeviceListViewHolder viewHolder = (DeviceListViewHolder) convertView.getTag();
        final String name = getData().get(pos).getDeviceName();
        String desc = getData().get(pos).getAgentTypeName();
        // TextUtils.isEmpty treats null and "" alike. For example, an empty device name with agent
        // type "Android" puts "Android" on the name line and the empty name on the description
        // line.
        if (!TextUtils.isEmpty(name))
        {
            viewHolder.getTvName().setText(name);
            viewHolder.getTvDesc().setText(desc);
        }
        else
        {
            viewHolder.getTvName().setText(desc);
            viewHolder.getTvDesc().setText(name);
        }

        viewHolder.getIvDelete().setImageResource(R.mipmap.qis_device_offline_enable_ic);
        // This is registered on each bind with the current pos, so a recycled row reports the
        // device it now shows.
        setOnViewClickListener(pos, viewHolder.getIvDelete(), this);
    }

    @Override
    public int getConvertViewResId()
    {
        return R.layout.item_device_manage;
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
