/*
 * Gives a device list row its name and description labels and an icon, each fetched by a fixed id
 * through the inherited getView and cast to its widget type.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class DeviceListViewHolder extends ViewHolderEx {

    private TextView tvName;
    private TextView tvDesc;
    private ImageView ivDelete;

    public DeviceListViewHolder(View convertView) {
        super(convertView);
    }

    public TextView getTvName() {
        return (TextView) getView(tvName, R.id.tv_device_name);
    }

    public TextView getTvDesc() {
        return (TextView) getView(tvDesc, R.id.tv_device_desc);
    }

    public ImageView getIvDelete() {
        // The getter's name and its id differ: the icon is read from iv_device_offline, which must
        // be an ImageView.
        return (ImageView) getView(ivDelete, R.id.iv_device_offline);
    }
}
