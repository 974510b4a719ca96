/*
 * Exposes a login-protection row's title and content labels and its check box, each fetched by a
 * fixed id through the inherited getView and cast to its widget type.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class LoginProtectViewHolder extends ViewHolderEx {

    private TextView tvTitle;
    private TextView tvContent;
    private CheckBox checkBox;

    public LoginProtectViewHolder(View convertView) {
        super(convertView);
    }

    public TextView getTvTitle() {
        return (TextView) getView(tvTitle, R.id.tv_login_protect_item_title);
    }

    public TextView getTvContent() {
        return (TextView) getView(tvContent, R.id.tv_login_protect_item_content);
    }

    public CheckBox getCheckBox() {
        // cb_login_protect_item must name a CheckBox or a subclass, or this cast throws
        // ClassCastException.
        return (CheckBox) getView(checkBox, R.id.cb_login_protect_item);
    }
}
