/*
 * Login-protection options shown as title, content and checkbox rows. freshConvertView copies each
 * item's checked flag into the checkbox. onViewClick copies the checkbox state back into the item.
 * Because of this round trip, a recycled row shows the user's latest choice after scrolling.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.adapter.bean.LoginProtectItem;
import com.iqiyi.qis.ui.adapter.viewholder.LoginProtectViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.List;

public class LoginProtectAdapter extends BaseAdapter<LoginProtectItem> implements MultiplyAdapterEx.OnViewClickListener
{
    public LoginProtectAdapter()
    {
    }

    public LoginProtectAdapter(List lstData)
    {
        super(lstData);
    }


    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return new LoginProtectViewHolder(convertView);
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {
        final LoginProtectViewHolder viewHolder = (LoginProtectViewHolder) convertView.getTag();
        viewHolder.getTvTitle().setText(getData().get(pos).getTitle());
        viewHolder.getTvContent().setText(getData().get(pos).getContent());
        // The checkbox is set from the item on every bind so a recycled row never keeps the
        // previous item's state.
        viewHolder.getCheckBox().setChecked(getData().get(pos).isChecked());
        setOnViewClickListener(pos, viewHolder.getCheckBox(), this);
    }

    @Override
    public int getConvertViewResId()
    {
        return R.layout.login_protect_list_item;
    }

    @Override
    public void onViewClick(int pos, View view)
    {
        // The cast relies on the listener being registered only on the checkbox, which is
        // Checkable. The item is updated before the switch, so this happens for every view id.
        getData().get(pos).setChecked(((Checkable) view).isChecked());
        switch (view.getId())
        {
            default:
                break;
        }
    }
}
