/*
 * Grid of AccountProtectItem cells. The base class creates each cell's holder through
 * initViewHolder from account_protect_grid_item. freshConvertView reads the holder back, fills in
 * the name and icon, and routes clicks on the cell layout to onViewClick. onViewClick has only a
 * default branch, so taps do nothing here.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.adapter.bean.AccountProtectItem;
import com.iqiyi.qis.ui.adapter.viewholder.AccountProtectViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

public class AccountProtectGridAdapter extends BaseAdapter<AccountProtectItem> implements MultiplyAdapterEx.OnViewClickListener
{
    public AccountProtectGridAdapter()
    {
    }

    public AccountProtectGridAdapter(List<AccountProtectItem> lstData)
    {
        super(lstData);
    }

    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return new AccountProtectViewHolder(convertView);
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {
        // The cast works only because initViewHolder always returns an AccountProtectViewHolder,
        // which the base class stores as the view's tag.
        final AccountProtectViewHolder viewHolder = (AccountProtectViewHolder) convertView.getTag();
        viewHolder.getTvDescrip().setText(getData().get(pos).getName());
        viewHolder.getIvIcon().setImageResource(getData().get(pos).getIconId());
        // The listener is registered again on every bind with the current pos, so a recycled cell
        // reports the item it now shows.
        setOnViewClickListener(pos, viewHolder.getLayout(), this);
    }

    @Override
    public int getConvertViewResId()
    {
        return R.layout.account_protect_grid_item;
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
