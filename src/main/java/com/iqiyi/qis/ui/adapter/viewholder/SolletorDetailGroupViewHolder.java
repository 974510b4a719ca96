package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

/**
 * @类描述 Netdoc详细页ViewHolder Group
 */
public class SolletorDetailGroupViewHolder extends ViewHolderEx {

    private TextView name;

    public SolletorDetailGroupViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * The group layout must define tv_solletor_detail_group_name as a TextView, or the cast throws.
     */
    public TextView getTvSolletorDetailGroupName() {
        return (TextView) getView(name, R.id.tv_solletor_detail_group_name);
    }
}
