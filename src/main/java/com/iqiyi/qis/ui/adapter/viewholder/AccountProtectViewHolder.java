/*
 * Gives an account-protection list row typed access to its container, icon and description views
 * by handing each field and a fixed layout id to the inherited getView.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class AccountProtectViewHolder extends ViewHolderEx {

    private View layout;
    private ImageView ivIcon;
    private TextView tvDescrip;

    public AccountProtectViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * Returns the container uncast, so the view under this id may be of any type.
     */
    public View getLayout() {
        return getView(layout, R.id.layout_account_protect_item);
    }

    public ImageView getIvIcon() {
        // The view under iv_account_protect_item must be an ImageView, or this cast throws
        // ClassCastException.
        return (ImageView) getView(ivIcon, R.id.iv_account_protect_item);
    }

    public TextView getTvDescrip() {
        return (TextView) getView(tvDescrip, R.id.tv_account_protect_item);
    }
}
