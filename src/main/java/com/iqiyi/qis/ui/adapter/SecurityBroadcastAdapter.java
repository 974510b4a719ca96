/*
 * Shows each SecurityBroadcastItem as a row with its title, its date string as stored on the item,
 * not reformatted, and a picture loaded asynchronously from the item's image reference, with the
 * launcher icon passed as the fallback image. Holders come from initViewHolder and are read back
 * from each row's tag on every bind.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.adapter.bean.SecurityBroadcastItem;
import com.iqiyi.qis.ui.adapter.viewholder.SecurityBroadcastViewHolder;
import com.rendalio.lib.adapter.ViewHolderEx;

public class SecurityBroadcastAdapter extends BaseAdapter<SecurityBroadcastItem> {

    @Override
    public int getConvertViewResId() {
        return R.layout.security_broadcast_item;
    }

    @Override
    protected void freshConvertView(final int position, View convertView, ViewGroup parent) {
        SecurityBroadcastViewHolder holder = (SecurityBroadcastViewHolder) convertView.getTag();
        TextView tvTitle = holder.getTvTitle();
        TextView tvDate = holder.getTvDate();

        SecurityBroadcastItem bean = getItem(position);

        tvTitle.setText(bean.getTitle());
        tvDate.setText(bean.getDate());
        holder.getAivPic().setAsyncCacheImage(bean.getPic(), R.mipmap.ic_launcher);
    }

    @Override
    protected ViewHolderEx initViewHolder(View view) {
        return new SecurityBroadcastViewHolder(view);
    }


}
