/*
 * Lists NoticInfo notices with title, subtitle, an unread dot and a month/day plus time stamp in
 * the Asia/Shanghai zone, and supports a delete mode in which each row shows a checkbox.
 * setModeDelete stores the mode and redraws every row, and freshConvertView reads the mode on each
 * bind to show or hide the checkbox and narrow the arrow. Checking a box writes the choice onto
 * the item itself, so it survives scrolling and recycling, and then forwards it to the optional
 * delete listener.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.ui.adapter.viewholder.SecNoticViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class SecNoticListAdapter extends BaseAdapter<NoticInfo> implements MultiplyAdapterEx.OnCompoundBtnCheckListener {

    /**
     * Told of each checkbox change together with the notice it belongs to, after the notice's own
     * selected flag has been updated.
     */
    public interface OnDeleteCheckedListener {
        public void onCheckedChanged(NoticInfo noti, boolean checked);
    }

    private OnDeleteCheckedListener mLsnDeleteChecked;
    private boolean mModeDelete = false;
    /**
     * Set by both constructors; freshConvertView uses it without a null check, so any added
     * constructor must set it too.
     */
    private SimpleDateFormat mFormatDate = null;

    public void setDeleteCheckedListener(OnDeleteCheckedListener listener) {
        mLsnDeleteChecked = listener;
    }

    @Override
    public int getConvertViewResId() {
        return R.layout.item_sec_notic;
    }


    @Override
    public void onCompoundBtnCheck(int position, CompoundButton compoundButton, boolean b) {
        // The item keeps its state, which its row shows again when rebound.
        getItem(position).setIsSelected(b);
        // The listener is optional; without it the selection is still kept on the item.
        if (mLsnDeleteChecked == null) return;
        mLsnDeleteChecked.onCheckedChanged(getItem(position), b);
    }

    public void setModeDelete(boolean b) {
        mModeDelete = b;
        // Redraws every visible row so checkboxes and arrows switch at once, not only as rows
        // scroll back in.
        notifyDataSetChanged();
    }

    public boolean getModeDelete() {
        return mModeDelete;
    }

    @Override
    protected void freshConvertView(final int position, View convertView, ViewGroup parent) {
        SecNoticViewHolder holder = (SecNoticViewHolder) convertView.getTag();
        NoticInfo item = getItem(position);

        holder.getCbDelete().setVisibility(mModeDelete ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = holder.getIvArrow().getLayoutParams();
        // In delete mode the arrow is squeezed to 8dp and made invisible rather than gone, so it
        // still keeps a small gap beside the checkbox; otherwise it wraps its image.
        lp.width = mModeDelete ? FitDpUtil.dpToPx(8.f, QISApp.ct()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.getIvArrow().setLayoutParams(lp);
        holder.getIvArrow().setVisibility(mModeDelete ? View.INVISIBLE : View.VISIBLE);

        holder.getTvTitle().setText(item.getTitle());
        holder.getTvDesc().setText(item.getSubTitle());
        // The dot marks unread notices only.
        holder.getViewDot().setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        // Checked state always comes from the item, so a recycled row does not keep the previous
        // notice's state. The row's listener is moved to this position first, so the change is
        // reported for this notice, not the previous one.
        setOnCompoundBtnCheckListener(position, holder.getCbDelete(), this);
        holder.getCbDelete().setChecked(item.isSelected());

        // Shows month/day and a 24-hour time with no year, always in Shanghai time whatever the
        // device's zone.
        String date = mFormatDate.format(item.getTime());
        holder.getTvTime().setText(date);
    }

    @Override
    protected ViewHolderEx initViewHolder(View view) {
        return new SecNoticViewHolder(view);
    }


    public SecNoticListAdapter() {
        super();
        mFormatDate = new SimpleDateFormat("MM/dd HH:mm");
        // A fixed zone keeps the displayed times the same on every device.
        mFormatDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Takes a raw List, so the element type is not checked here; the items are used as NoticInfo.
     */
    public SecNoticListAdapter(List data) {
        super(data);
        mFormatDate = new SimpleDateFormat("MM/dd HH:mm");
        mFormatDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }
}
