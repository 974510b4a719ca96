/*
 * Gives a login-history row access to two areas: a base block with name, description and time
 * labels, and a title block with a day label and a top separator. Each getter passes its field and
 * a fixed id to the inherited getView and casts the result to the type it returns.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class LoginHistoryViewHolder extends ViewHolderEx {

    private RelativeLayout layoutBase;
    private TextView tvName;
    private TextView tvDesc;

    private RelativeLayout layoutTitle;
    private TextView tvDay;

    private TextView tvTime;
    private View viewSeperate;
    public LoginHistoryViewHolder(View convertView) {
        super(convertView);
    }

    public RelativeLayout getLayoutBase() {
        // rl_base, tv_device_name, tv_device_desc and tv_time are the same ids that
        // OneKeyConfirmViewHolder reads, and the two device ids also appear in
        // DeviceListViewHolder.
        return (RelativeLayout) getView(layoutBase, R.id.rl_base);
    }

    public TextView getTvName() {
        return (TextView) getView(tvName, R.id.tv_device_name);
    }

    public TextView getTvDesc() {
        return (TextView) getView(tvDesc, R.id.tv_device_desc);
    }

    public RelativeLayout getLayoutTitle() {
        // rl_title must be a RelativeLayout for this cast; rl_base above has the same requirement.
        return (RelativeLayout) getView(layoutTitle, R.id.rl_title);
    }

    public TextView getTvDay() {
        return (TextView) getView(tvDay, R.id.tv_title_day);
    }

    public View getViewSeperate() {
        // The separator is returned uncast, so v_separate_top may be any view type.
        return getView(viewSeperate, R.id.v_separate_top);
    }

    public TextView getTvTime() {
        return (TextView) getView(tvTime, R.id.tv_time);
    }
}
