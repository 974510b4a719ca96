/*
 * Binds each PushInfo to a row showing its title, message and creation time, and opens a screen
 * for that item when the row's base layout is tapped. The holder built by initViewHolder is read
 * back from the row's tag in freshConvertView, which refills the texts and re-registers the click
 * listener with the current position on every bind. The click handler looks the item up again by
 * position and passes it to the activity.
 */
package com.iqiyi.qis.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmActivity;
import com.iqiyi.qis.ui.adapter.viewholder.OneKeyConfirmViewHolder;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.text.SimpleDateFormat;

public class OneKeyConfirmAdapter extends BaseAdapter<PushInfo> implements MultiplyAdapterEx.OnViewClickListener {

    /**
     * One formatter is shared by all rows; it uses the device's default time zone and a 24-hour
     * clock with no date part.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    public int getConvertViewResId() {
        return R.layout.item_one_key;
    }

    @Override
    protected void freshConvertView(final int position, View convertView, ViewGroup parent) {
        OneKeyConfirmViewHolder holder = (OneKeyConfirmViewHolder) convertView.getTag();
        TextView tvDeviceName = holder.getTvDeviceName();
        TextView tvDeviceDesc = holder.getTvDeviceDesc();
        TextView tvTime = holder.getTvTime();

        tvDeviceName.setText(getItem(position).getTitle());
        tvDeviceDesc.setText(getItem(position).getMsg());
        tvTime.setText(sdf.format(getItem(position).getCreatTime()));
        // Registered on every bind, so a recycled row reports the position it now shows rather
        // than the one it was first built for.
        setOnViewClickListener(position, holder.getLayoutBase(), this);

    }

    @Override
    protected ViewHolderEx initViewHolder(View view) {
        return new OneKeyConfirmViewHolder(view);
    }

    @Override
    public void onViewClick(int position, View view) {
        // Opens the question for this item, as BaseActivity's receiver does for a pushed one.
        Intent intent = new Intent(AppEx.ct(), QISOneKeyConfirmActivity.class);
        // The whole item is passed under the "object" key; putExtra only accepts it because
        // PushInfo is Serializable or Parcelable.
        intent.putExtra("object", getItem(position));
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEx.ct().startActivity(intent);
    }
}
