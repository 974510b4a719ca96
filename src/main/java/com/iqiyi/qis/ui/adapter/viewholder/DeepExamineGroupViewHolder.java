/*
 * Exposes the name label of a deep-examine group row, fetched by a fixed id through the inherited
 * getView and cast to TextView.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

public class DeepExamineGroupViewHolder extends ViewHolderEx {

    private TextView name;

    public DeepExamineGroupViewHolder(View convertView) {
        super(convertView);
    }

    public TextView getTvDeepExamineGroupName() {
        return (TextView) getView(name, R.id.tv_deep_examine_group_name);
    }
}
