/*
 * Login history list of DeviceInfo entries. Each row shows the name, address and HH:mm time. A day
 * header ("今天", "昨天" or a date) appears only where the day changes from the previous row. Day
 * equality uses the device's default time zone, while the displayed time and date are formatted in
 * Asia/Shanghai.
 */
package com.iqiyi.qis.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.DeviceInfo;
import com.iqiyi.qis.ui.adapter.viewholder.LoginHistoryViewHolder;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class LoginHistoryAdapter extends BaseAdapter<DeviceInfo> implements MultiplyAdapterEx.OnViewClickListener
{
    /**
     * 3600 * 24 = 86400 seconds; the millisecond form is 86,400,000.
     */
    public static final int SECONDS_IN_DAY = 3600 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    /**
     * Adds the zone offset to the UTC millis and then divides, giving a local day index. For
     * example, at UTC+8, 16:00 UTC becomes local midnight and counts as the next day.
     */
    private static long toDay(long timestamp) {
        return (timestamp + TimeZone.getDefault().getOffset(timestamp)) / MILLIS_IN_DAY;
    }

    /**
     * Times a full day or more apart return false at once. Otherwise the local day indexes decide.
     */
    private static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * "Now" comes from NtpUtils, not the device clock. A time on the same day as now minus 24
     * hours counts as yesterday, and anything older falls through to a yyyy-MM-dd date.
     */
    private String getDayOfTimeMillis(long timeMillis){
        long curTimeMillis = NtpUtils.getNtpTime();
        if(isSameDayOfMillis(timeMillis, curTimeMillis)){
            return "今天";
        }else if(isSameDayOfMillis(timeMillis, curTimeMillis - MILLIS_IN_DAY)){
            return "昨天";
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            String dateTimeStr= sdf.format(timeMillis);//时间戳转换成时间
            return dateTimeStr;
        }

    }

    public LoginHistoryAdapter()
    {
    }

    public LoginHistoryAdapter(List<DeviceInfo> lstData)
    {
        super(lstData);
    }


    @Override
    protected ViewHolderEx initViewHolder(View convertView)
    {
        return new LoginHistoryViewHolder(convertView);
    }

    @Override
    protected void freshConvertView(int pos, View convertView, ViewGroup parent)
    {
        final LoginHistoryViewHolder viewHolder = (LoginHistoryViewHolder) convertView.getTag();
        final DeviceInfo device = getItem(pos);
        viewHolder.getTvName().setText(device.getName());
        viewHolder.getTvDesc().setText(device.getAddress());
        final long chineseTimeMillis = device.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String dateTimeStr= sdf.format(chineseTimeMillis);//时间戳转换成时间
        // Row 0 always shows its header. Later rows hide it when they fall on the same day as the
        // row above, which groups days correctly only if the list is ordered by time.
        final boolean isSameDay = (pos == 0 ? false
                : isSameDayOfMillis(chineseTimeMillis, getItem(pos - 1).getTime()));
        viewHolder.getLayoutTitle().setVisibility(isSameDay ? View.GONE : View.VISIBLE);
        viewHolder.getTvTime().setText(dateTimeStr);
        // The separator is hidden on the first row only, so it appears between rows and never
        // above the list.
        viewHolder.getViewSeperate().setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        viewHolder.getTvDay().setText(getDayOfTimeMillis(chineseTimeMillis));
        setOnViewClickListener(pos, viewHolder.getLayoutBase(), this);
    }

    @Override
    public int getConvertViewResId()
    {
        return R.layout.item_login_log;
    }

    @Override
    public void onViewClick(int pos, View view)
    {
        switch (view.getId())
        {
            default:
                break;
        }
    }


}
