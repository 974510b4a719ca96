/*
 * Exposes a lock-business row's name label and locked check box, each fetched by a fixed id
 * through the inherited getView and cast to its widget type.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class LockBusinessViewHolder extends ViewHolderEx {

    private TextView tvName;
    private CheckBox cbLocked;

    public LockBusinessViewHolder(View convertView) {
        super(convertView);
    }

    public TextView getTvName() {
        return (TextView) getView(tvName, R.id.tv_lock_business_name);
    }

    public CheckBox getCbLocked() {
        // The view under cb_lock_business_locked must be a CheckBox or a subclass, or the cast
        // throws.
        return (CheckBox) getView(cbLocked, R.id.cb_lock_business_locked);
    }
}
