/*
 * Holds one wheel row and returns its text view, looked up by id through the base holder's
 * getView.
 */
package com.iqiyi.qis.ui.widget.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class WheelViewHolder extends ViewHolderEx {
    private TextView mTv;

    public WheelViewHolder(View itemView) {
        super(itemView);
    }

    public TextView getTv() {
        return (TextView) getView(mTv, R.id.wheel_item_tv);
    }
}
