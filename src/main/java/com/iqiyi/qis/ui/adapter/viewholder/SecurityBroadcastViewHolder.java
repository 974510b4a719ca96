/*
 * Gives a security-broadcast row its title and date labels, a picture view and a more area. Each
 * getter fetches a fixed id through the inherited getView and casts the result.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;
import com.rendalio.lib.asyncImage.AsyncImageView;

public class SecurityBroadcastViewHolder extends ViewHolderEx {

    private TextView tvTitle;
    private TextView tvDate;
    private AsyncImageView aivPic;
    private View layoutMore;

    public SecurityBroadcastViewHolder(View convertView) {
        super(convertView);
    }

    public TextView getTvTitle() {
        return (TextView) getView(tvTitle, R.id.tv_security_broadcast_item_title);
    }

    public TextView getTvDate() {
        return (TextView) getView(tvDate, R.id.tv_security_broadcast_item_date);
    }

    public AsyncImageView getAivPic() {
        // The picture view must be the library's AsyncImageView in the layout; a plain ImageView
        // under this id fails the cast.
        return (AsyncImageView) getView(aivPic, R.id.aiv_security_broadcast_item_pic);
    }

    public View getLayoutMore() {
        // The more area is returned uncast, so any view type may carry this id.
        return getView(layoutMore, R.id.rl_security_broadcast_item_more);
    }
}
