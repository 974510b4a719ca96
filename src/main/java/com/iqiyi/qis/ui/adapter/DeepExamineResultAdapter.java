/*
 * Two-level list of examination results. Each group is a DeepExamineResult labelled by its tag,
 * and its children are the entries of getDeepExamineItems. freshChildView sets each child's status
 * icon from isHealthy and picks its title, description and button text from the type string. It
 * then wires two click handlers: the arrow expands or collapses the row, and the operation button
 * opens a screen chosen by type. Every bind leaves the row collapsed, so expansion is not
 * remembered per item.
 */
package com.iqiyi.qis.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CacheMgr;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.QISDeviceManageActivity;
import com.iqiyi.qis.ui.activity.QISModifyPasswdActivity;
import com.iqiyi.qis.ui.activity.QISShowPhoneOrMailActivity;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineItemBase;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineResult;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineAa;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineCnt;
import com.iqiyi.qis.ui.adapter.bean.ExamineOnlineRoot;
import com.iqiyi.qis.ui.adapter.viewholder.DeepExamineChildViewHolder;
import com.iqiyi.qis.ui.adapter.viewholder.DeepExamineGroupViewHolder;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.adapter.ExpandableAdapterEx;
import com.rendalio.lib.adapter.MultiplyExpandableAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;
import com.rendalio.lib.util.res.ResLoader;

public class DeepExamineResultAdapter extends ExpandableAdapterEx<DeepExamineResult>
{

    @Override
    protected ViewHolderEx initGroupViewHolder(View convertView)
    {
        return new DeepExamineGroupViewHolder(convertView);
    }

    @Override
    protected void freshGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        DeepExamineGroupViewHolder viewHolder = (DeepExamineGroupViewHolder) convertView.getTag();
        viewHolder.getTvDeepExamineGroupName().setText(getGroup(groupPosition).getTag());
    }

    @Override
    protected int getGroupConvertViewResId()
    {
        return R.layout.deep_examine_group_item;
    }

    /**
     * List.get throws IndexOutOfBoundsException when childPosition is not below getChildrenCount
     * for the same group.
     */
    public Object getChild(int groupPosition, int childPosition)
    {
        return getGroup(groupPosition).getDeepExamineItems().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // The id is only the position inside the group, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    public int getChildrenCount(int groupPosition)
    {
        // The count is read live from the group's list, so it stays in step with getChild.
        return getGroup(groupPosition).getDeepExamineItems().size();
    }

    @Override
    protected int getChildConvertViewResId()
    {
        return R.layout.deep_examine_child_item;
    }

    @Override
    protected ViewHolderEx initChildViewHolder(View convertView)
    {
        return new DeepExamineChildViewHolder(convertView);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child reports as selectable, so the list delivers child clicks.
        return true;
    }

    @Override
    protected void freshChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        DeepExamineChildViewHolder viewHolder = (DeepExamineChildViewHolder) convertView.getTag();
        // This is final so the two anonymous click handlers below can capture the item bound here.
        final DeepExamineItemBase data = getGroup(groupPosition).getDeepExamineItems().get(childPosition);

        viewHolder.getIvStatus().setImageResource(data.isHealthy() ? R.mipmap.deep_examine_item_normal : R.mipmap.deep_examine_item_warn);
        final ImageView ivMore = viewHolder.getIvMore();
        final TextView tvDesc = viewHolder.getTvDesc();
        final TextView tvOperation = viewHolder.getBtnModify();

        LogMgr.i("data.getType: " + data.getType());
        // equals is called on getType(), so an item with a null type throws NullPointerException
        // here.
        if (data.getType().equals("mailBind"))
        {
            String title = ResLoader.getString(data.isHealthy() ? R.string.deep_examine_mail_title_health : R.string.deep_examine_mail_title);
            viewHolder.getTvTitle().setText(title);
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_mail_content));
            tvOperation.setText("绑定邮箱");
        }
        else if (data.getType().equals("pwd"))
        {
            String title = ResLoader.getString(data.isHealthy() ? R.string.deep_examine_passwd_title_health : R.string.deep_examine_passwd_title);
            viewHolder.getTvTitle().setText(title);
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_passwd_content));
            tvOperation.setText("修改密码");
        }
        else if (data.getType().equals("accountShare"))
        {
            String title = ResLoader.getString(data.isHealthy() ? R.string.deep_examine_account_share_title_health : R.string.deep_examine_account_share_title);
            viewHolder.getTvTitle().setText(title);
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_account_share_content));
            tvOperation.setText("下线设备");
        }
        else if (data.getType().equals("onlineAa"))
        {
            // A healthy item gets fixed text. Otherwise the device count is formatted into the
            // title. An "onlineAa" item must be an ExamineOnlineAa instance, or the cast throws.
            viewHolder.getTvTitle().setText(data.isHealthy() ? ResLoader.getString(R.string.deep_examine_online_aa_title_health) : String.format(ResLoader.getString(R.string.deep_examine_online_aa_title), ((ExamineOnlineAa) data).getDeviceCnt()));
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_online_aa_content));
            tvOperation.setText("下线设备");
        }
        else if (data.getType().equals("onlineRoot"))
        {
            viewHolder.getTvTitle().setText(data.isHealthy() ? ResLoader.getString(R.string.deep_examine_online_root_title_health) : String.format(ResLoader.getString(R.string.deep_examine_online_root_title), ((ExamineOnlineRoot) data).getDeviceCnt()));
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_online_root_content));
            tvOperation.setText("下线设备");
        }
        else if (data.getType().equals("onlineCnt"))
        {
            // Unlike the other online types, this title always shows the formatted device count,
            // whatever isHealthy returns.
            viewHolder.getTvTitle().setText(String.format(ResLoader.getString(R.string.deep_examine_online_cnt_title), ((ExamineOnlineCnt) data).getDeviceCnt()));
            tvDesc.setText(ResLoader.getString(R.string.deep_examine_online_cnt_content));
            tvOperation.setText("下线设备");
        }
        else
        {
            // An unknown type blanks the title and description. The button text is left unset
            // here.
            viewHolder.getTvTitle().setText("");
            tvDesc.setText("");
        }

        // The arrow's selected state is the expanded flag. For example, the first tap on an
        // unhealthy item turns it from false to true and shows the description and button. The
        // second tap hides both. A healthy item shows only the description.
        setOnChildViewClickListener(groupPosition, childPosition, ivMore, new MultiplyExpandableAdapterEx.OnChildViewClickListener()
        {
            @Override
            public void onChildViewClick(int groupPosition, int childPosition, View childView)
            {
                LogMgr.i("deeppppppp", "groupPosition: " + groupPosition + " childPosition: " + childPosition);
                ivMore.setSelected(!ivMore.isSelected());
                if (ivMore.isSelected())
                {
                    showView(tvDesc);
                    if (!data.isHealthy())
                    {
                        showView(tvOperation);
                    }
                    else
                    {
                        goneView(tvOperation);
                    }
                }
                else
                {
                    goneView(tvDesc);
                    goneView(tvOperation);
                }
            }

        });
        // "pwd" opens the password screen and "mailBind" opens the mail screen with
        // SecurityType.MAIL. Every other type, including accountShare and the online types, sends
        // a click statistic and then opens device management with the current login count.
        setOnChildViewClickListener(groupPosition, childPosition, tvOperation, new MultiplyExpandableAdapterEx.OnChildViewClickListener()
        {
            @Override
            public void onChildViewClick(int groupPosition, int childPosition, View childView)
            {
                if (data.getType().equals("pwd"))
                {
                    startActivity(QISModifyPasswdActivity.class);
                }
                else if (data.getType().equals("mailBind"))
                {
                    Intent intent = new Intent(AppEx.ct(), QISShowPhoneOrMailActivity.class);
                    intent.putExtra("sec_type", Extra.SecurityType.MAIL);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity, and AppEx.ct() is used here in place of
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppEx.ct().startActivity(intent);
                }
                else
                {
                    StatisticAgent.pingbackSendClick(AppEx.ct(),"", String.valueOf(QISApp.getUserInfo().getUid()),"11111","sec_onlinedevice");
                    Intent intent = new Intent(AppEx.ct(), QISDeviceManageActivity.class);
                    intent.putExtra("currentLogin", CacheMgr.getLoginInfo().getLoginNum());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppEx.ct().startActivity(intent);
                }
            }
        });

        // This runs after the listeners are wired, so a recycled row never keeps the expanded
        // state of the item it showed before.
        ivMore.setSelected(false);
        goneView(tvDesc);
        goneView(tvOperation);
    }
}
