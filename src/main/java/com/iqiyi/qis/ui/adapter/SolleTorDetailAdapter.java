/*
 * Drives an expandable list in which each group row shows its item's tag and its children are that
 * group's child items. Each child row's holder has fixed, 1-based numbered slots, and
 * freshChildView fills them in three passes: plain texts and multi-text layouts, titled entries
 * with up to two bullet lines, and a route trace of at most three hops coloured by round-trip
 * time. A null value hides its slot, while a slot the holder lacks is skipped. The child count,
 * lookup and ids are all derived from the group's child list.
 */
package com.iqiyi.qis.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.NetTraceHop;
import com.iqiyi.qis.ui.adapter.bean.SolleTorDetaiChildItem;
import com.iqiyi.qis.ui.adapter.bean.SolleTorDetaiGroupItem;
import com.iqiyi.qis.ui.adapter.viewholder.SolletorDetailChildViewHolder;
import com.iqiyi.qis.ui.adapter.viewholder.SolletorDetailGroupViewHolder;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.adapter.ExpandableAdapterEx;
import com.rendalio.lib.adapter.ViewHolderEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SolleTorDetailAdapter extends ExpandableAdapterEx<SolleTorDetaiGroupItem> {

    @Override
    protected int getGroupConvertViewResId() {
        return R.layout.solletor_detail_group_item;
    }

    @Override
    protected ViewHolderEx initGroupViewHolder(View view) {
        return new SolletorDetailGroupViewHolder(view);
    }

    @Override
    protected void freshGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SolletorDetailGroupViewHolder holder = (SolletorDetailGroupViewHolder) convertView.getTag();
        holder.getTvSolletorDetailGroupName().setText(getGroup(groupPosition).getGroupTag());
    }

    @Override
    protected int getChildConvertViewResId() {
        return R.layout.solletor_detail_child_item;
    }

    @Override
    protected ViewHolderEx initChildViewHolder(View view) {
        return new SolletorDetailChildViewHolder(view);
    }

    @Override
    protected void initChildConvertView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, int layoutId) {
        // Adds nothing to the base behaviour; all per-row filling happens in freshChildView.
        super.initChildConvertView(groupPosition, childPosition, isLastChild, convertView, parent, layoutId);
    }

    @Override
    protected void freshChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SolletorDetailChildViewHolder holder = (SolletorDetailChildViewHolder) convertView.getTag();
        ImageView ivType = holder.getIvType();
        TextView tvTitle = holder.getTvTitle();

        // Read from the same list that getChildrenCount and getChild use, so positions line up
        // with the counts the list view was given.
        SolleTorDetaiChildItem item = getGroup(groupPosition).getChildItems().get(childPosition);
        ivType.setImageResource(item.getResImgId());
        tvTitle.setText(item.getChildTitle());
        //处理有多个Tv不同Layout布局的子项
        {
            String[] text4Tv = item.getText4Tv();
            // Text i goes to slot i+1; for example {"a", null} shows "a" in slot 1 and hides slot
            // 2. Slots beyond the array's length are left as they were.
            for(int i = 0; i < text4Tv.length; i++){
                TextView tvItem = (TextView) holder.getTvItem(i+1);
                if(tvItem == null) continue;
                if(text4Tv[i] == null){
                    goneView(tvItem);
                    continue;
                }
                tvItem.setText(text4Tv[i]);
                showView(tvItem);
            }

            // Inner array i fills the text views of layout i+1; a null inner array hides that
            // whole layout.
            String[][] text4Layout = item.getText4Layout();

            for(int i = 0; i < text4Layout.length; i++){
                String[] tvLayout = text4Layout[i];
                View layout = holder.getLayoutItem(i+1);
                if(layout == null) continue;
                if(tvLayout == null) {
                    goneView(layout);
                    continue;
                }
                for(int j = 0; j < tvLayout.length; j++){
                    TextView tvItem = (TextView) holder.getTvLayoutItem(i+1, j+1);
                    // A null string leaves that text view's previous text in place while the
                    // layout is still shown.
                    if(tvItem == null || tvLayout[j] == null) continue;
                    tvItem.setText(tvLayout[j]);
                }
                showView(layout);
            }
        }

        //处理多个Tv且后面为子View的子项
        {
            // Entries take slots in the map's iteration order, so which title lands in which slot
            // depends on the Map implementation the item returns.
            Map<String, String[]> text4Tv2Child = item.getText4Tv2Child();
            Set<Map.Entry<String, String[]>> entries = text4Tv2Child.entrySet();


            // The counter advances for every entry, even skipped or hidden ones, so entry n always
            // maps to slot n.
            int i = 1;
            for(Map.Entry<String, String[]> entry : entries){
                CharSequence key = entry.getKey();
                String[] value = entry.getValue();

                TextView tvParent = (TextView) holder.getTv2ChildItem(i);
                TextView tvChild1 = (TextView) holder.getTv2ChildChildItem(i, 1);
                TextView tvChild2 = (TextView) holder.getTv2ChildChildItem(i, 2);
                if(tvParent == null) {
                    i++;
                    continue;
                }
                if(key == null || value == null){
                    goneView(tvParent);
                    goneView(tvChild1);
                    goneView(tvChild2);
                    i++;
                    continue;
                }
                tvParent.setText(key);
                if(tvChild1 != null) {
                    // Only the first two values are shown, each prefixed with a bullet; for
                    // example a single value "x" shows "● x" and hides the second line.
                    if (value.length > 0 && value[0] != null) {
                        tvChild1.setText("● " + value[0]);
                        showView(tvChild1);
                    } else {
                        goneView(tvChild1);
                    }
                }
                if(tvChild2 != null){
                    if (value.length > 1 && value[1] != null) {
                        tvChild2.setText("● " + value[1]);
                        showView(tvChild2);
                    } else {
                        goneView(tvChild2);
                    }
                }
                showView(tvParent);
                i++;
            }
        }

        /**************************************路由追踪数据展示*********************************/
        {
            View layoutSolletorTraceHoplist = holder.getLayoutSolletorTraceHoplist();
            ArrayList<NetTraceHop> hoplist = item.getHoplist();
            // A null or empty hop list hides the whole trace area.
            if (hoplist == null || hoplist.size() <= 0) {
                goneView(layoutSolletorTraceHoplist);
            } else {
                showView(layoutSolletorTraceHoplist);
                int num = 0;
                // At most three hops are shown; a list of five hops shows only its first three.
                if(hoplist.size() > 3){
                    num = 3;
                }else {
                    num = hoplist.size();
                }
                for (int i = 0; i < num; i++) {
                    View layoutHopItem = holder.getLayoutSolletorTraceHopItem(i + 1);
                    showView(layoutHopItem);
                    NetTraceHop bean = hoplist.get(i);
                    // Green by default, orange above 100 ms and red above 200 ms; for example 150
                    // gives orange, exactly 200 is still orange and exactly 100 is green.
                    int res = R.mipmap.qis_solletor_detail_hop_green;
                    if(bean.getRtt() > 200){
                        res = R.mipmap.qis_solletor_detail_hop_red;
                    }else if(bean.getRtt() > 100){
                        res = R.mipmap.qis_solletor_detail_hop_orange;
                    }
                    // The same icon is set on all three texts of the hop.
                    Drawable drawable = AppEx.ct().getResources().getDrawable(res);

                    TextView tvSolletorTraceHop1 = holder.getTvSolletorTraceHop(i+1, 1);
                    if(tvSolletorTraceHop1 != null) {
                        tvSolletorTraceHop1.setText("hop：" + bean.getHop());
                        tvSolletorTraceHop1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvSolletorTraceHop1.setCompoundDrawablePadding(4);
                    }
                    TextView tvSolletorTraceHop2 = holder.getTvSolletorTraceHop(i+1, 2);
                    if(tvSolletorTraceHop2 != null) {
                        // A null or empty address shows "未知".
                        tvSolletorTraceHop2.setText("rip：" + (bean.getRip() != null && bean.getRip().length() > 0 ? bean.getRip() : "未知"));
                        tvSolletorTraceHop2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvSolletorTraceHop2.setCompoundDrawablePadding(4);
                    }
                    TextView tvSolletorTraceHop3 = holder.getTvSolletorTraceHop(i+1, 3);
                    if(tvSolletorTraceHop3 != null) {
                        tvSolletorTraceHop3.setText("延迟：" + bean.getRtt() + "ms");
                        tvSolletorTraceHop3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvSolletorTraceHop3.setCompoundDrawablePadding(4);
                    }
                }
                // Hides the unused hop slots; for example with two hops only slot 3 is hidden.
                for(int i = num; i < 3; i++){
                    View layoutHopItem = holder.getLayoutSolletorTraceHopItem(i + 1);
                    goneView(layoutHopItem);
                }
            }
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildItems().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's position doubles as its id, so ids are not stable when a group's list
        // changes.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
