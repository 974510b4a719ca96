/*
 * Exposes the views of one child row in the deep-examine list: a title area, status and more
 * icons, title and description labels, and an action button. Each getter passes its field and a
 * fixed id to the inherited getView and casts the result to the type it returns.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;

/**
 * @类描述 深度体检Adapter ViewHolder Child
 */
public class DeepExamineChildViewHolder extends ViewHolderEx {

    private View layoutTitle;
    private ImageView ivStatus;//状态
    private ImageView ivMore;//描述
    private TextView tvTitle;
    private TextView tvDesc;

    private Button btnModify;//操作

    public DeepExamineChildViewHolder(View convertView) {
        super(convertView);
    }

    public View getLayoutTitle() {
        // This is the only getter with no cast, so rl_deep_examine_item_title may name any view
        // type.
        return getView(layoutTitle, R.id.rl_deep_examine_item_title);
    }

    public ImageView getIvStatus() {
        return (ImageView) getView(ivStatus, R.id.iv_deep_examine_item_status);
    }

    public ImageView getIvMore() {
        return (ImageView) getView(ivMore, R.id.iv_deep_examine_item_more);
    }

    public TextView getTvTitle() {
        // The title id follows a child_name pattern, unlike the item_ ids of its siblings, so
        // renaming ids in bulk by pattern would miss it.
        return (TextView) getView(tvTitle, R.id.tv_deep_examine_child_name);
    }

    public TextView getTvDesc() {
        return (TextView) getView(tvDesc, R.id.tv_deep_examine_item_desc);
    }

    public Button getBtnModify() {
        // The modify id must name a Button or a subclass, or this cast throws ClassCastException.
        return (Button) getView(btnModify, R.id.btn_deep_examine_item_modify);
    }
}
