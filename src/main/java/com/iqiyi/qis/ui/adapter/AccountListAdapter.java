/*
 * Adapter of UserInfo rows on BaseAdapter, so it shares the auto-fit setting. It builds no row
 * view holder, binds nothing and gives layout id 0. Its constructors leave the data to the base
 * class, take a list, or register a click listener.
 */
package com.iqiyi.qis.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.bean.UserInfo;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

public class AccountListAdapter extends BaseAdapter<UserInfo>
{
    public AccountListAdapter()
    {
    }

    public AccountListAdapter(List<UserInfo> lstData)
    {
        super(lstData);
    }

    /**
     * Adapter-wide listener for the rows' click views (setOnViewClickListener).
     */
    public AccountListAdapter(Context context, OnAdapterClickListener listener)
    {
        setOnAdapterClickListener(listener);
    }

    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return null;
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {

    }

    @Override
    public int getConvertViewResId()
    {
        return 0;
    }
}
