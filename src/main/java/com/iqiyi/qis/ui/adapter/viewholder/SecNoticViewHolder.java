/*
 * Gives a notice list row its selection check box, title, description and time labels, a
 * read-state marker, an arrow icon and a base container. Each getter passes its field and a fixed
 * id to the inherited getView and casts the result where it returns a widget type.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class SecNoticViewHolder extends ViewHolderEx {

    private CheckBox cbDelete;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvTime;
    private View viewDot;//是否阅读
    private ImageView ivArrow;
    private View layoutBase;
    public SecNoticViewHolder(View convertView) {
        super(convertView);
    }

    public CheckBox getCbDelete() {
        // The getter's name and its id differ: the delete check box is read from cb_select.
        return (CheckBox) getView(cbDelete, R.id.cb_select);
    }

    public TextView getTvTitle() {
        return (TextView) getView(tvTitle, R.id.tv_notic_name);
    }

    public TextView getTvDesc() {
        return (TextView) getView(tvDesc, R.id.tv_notic_desc);
    }

    public TextView getTvTime() {
        return (TextView) getView(tvTime, R.id.tv_notic_time);
    }

    public ImageView getIvArrow() {
        return (ImageView) getView(ivArrow, R.id.iv_arrow);
    }

    public View getViewDot() {
        // The marker id reads like a text view's, but the result is returned uncast, so
        // tv_notic_read may be any view type.
        return getView(viewDot, R.id.tv_notic_read);
    }

    public View getLayoutBase() {
        // rl_base is returned uncast here, while LoginHistoryViewHolder casts the same id to
        // RelativeLayout.
        return getView(layoutBase, R.id.rl_base);
    }
}
