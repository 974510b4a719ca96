/*
 * Gives a confirmation list row its base container and its device name, device description and
 * time labels. Each getter fetches a fixed id through the inherited getView and casts the result
 * to the type it returns.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

/**
 * 一键切换identify
 */
public class OneKeyConfirmViewHolder extends ViewHolderEx {

    private View layoutBase;
    private TextView tvDeviceName;
    private TextView tvDeviceDesc;
    private TextView tvTime;

    public OneKeyConfirmViewHolder(View convertView) {
        super(convertView);
    }

    public View getLayoutBase() {
        // The base container is returned uncast, so rl_base may be any view type here, though
        // LoginHistoryViewHolder casts the same id to RelativeLayout.
        return getView(layoutBase, R.id.rl_base);
    }

    public TextView getTvDeviceName() {
        return (TextView) getView(tvDeviceName, R.id.tv_device_name);
    }

    public TextView getTvDeviceDesc() {
        return (TextView) getView(tvDeviceDesc, R.id.tv_device_desc);
    }

    public TextView getTvTime() {
        return (TextView) getView(tvTime, R.id.tv_time);
    }
}
