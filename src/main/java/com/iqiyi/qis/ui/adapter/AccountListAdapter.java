package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.bean.UserInfo;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

/**
 * List adapter over UserInfo items. Auto-fit behaviour comes from BaseAdapter.
 */
public class AccountListAdapter extends BaseAdapter<UserInfo>
{
    public AccountListAdapter()
    {
    }

    /**
     * The list is handed to the parent adapter as is.
     */
    public AccountListAdapter(List<UserInfo> lstData)
    {
        super(lstData);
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
