/*
 * Gives a child row of an expandable detail list its views, some through fixed ids and some
 * through ids built at run time from a name prefix plus one or two positions. The numbered getters
 * concatenate prefix and numbers, resolve the name with ResLoader.getIdentifier as type id, and
 * return null when the result is 0; otherwise they fetch the view through the inherited getView.
 * Callers must therefore null-check each numbered getter.
 */
package com.iqiyi.qis.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.rendalio.lib.adapter.ViewHolderEx;
import com.rendalio.lib.util.res.ResLoader;

/**
 * @类描述 Netdoc详细页ViewHolder Child
 */
public class SolletorDetailChildViewHolder extends ViewHolderEx {

    /**
     * These are resource-name stems, not ids: a number is appended and the name is looked up at
     * run time, so an id renamed in the layout turns the lookup into null instead of a build
     * error.
     */
    private static final String KSolletorDetailTv2ChildItemPrefix = "tv_2child_solletor_detail_item_";
    private static final String KSolletorDetailTvItemPrefix = "tv_solletor_detail_item_";
    private static final String KSolletorDetailLayoutItemPrefix = "layout_solletor_detail_item_";
    private static final String KSolletorDetailTvLayoutItemPrefix = "tv_layout_solletor_detail_item_";
    /**
     * The two trace-hop stems lack the trailing underscore the other four have.
     */
    private static final String KSolletorTraceHopTvPrefix = "tv_solletor_trace_hop_item";
    private static final String KSolletorTraceHopLayoutPrefix = "layout_solletor_trace_hop_item";

    private View layoutRoot;
    private View layoutContainer;

    //处理一级title
    private TextView tvTitle;

    // 处理当 tvItem 被隐藏时在 layoutItem 显示效果
    private View layoutItem;

    //处理只显示一个二级内容(value)的情形
    private TextView tvItem;

    //处理显示两级内容, 二级内容(value)后跟三级内容(hover_value)
    private TextView tvLayoutItem;

    //网站提示, 两项空格对齐
    private TextView tv2ChildItem;
    private TextView tv2ChildChildItem;

    //解析图标
    private ImageView ivType;

    //网络追踪路由
    private View layoutSolletorTraceHoplist;
    private View layoutSolletorTraceHopItem;
    private TextView tvSolletorTraceHop;


    public SolletorDetailChildViewHolder(View convertView) {
        super(convertView);
    }

    public View getLayoutRoot() {
        // The root is returned uncast, so any view type may carry this id.
        return getView(layoutRoot, R.id.layout_solletor_detail_child_item);
    }

    /**
     * The id is resolved by name at run time: position 3 looks up tv_solletor_detail_item_3. The
     * method returns null when no such id exists, so callers must check.
     */
    public View getTvItem(int position) {
        // The name is the prefix plus the decimal position, so position 0 gives
        // tv_solletor_detail_item_0 and a negative position gives tv_solletor_detail_item_-1.
        int tvSolletorDetailItemId = ResLoader.getIdentifier(KSolletorDetailTvItemPrefix + position, "id");
        // The code treats 0 as no match, so this early return keeps id 0 from ever reaching
        // getView.
        if (0 == tvSolletorDetailItemId) {
            return null;
        }
        return getView(tvTitle, tvSolletorDetailItemId);
    }

    public View getLayoutItem(int position) {
        // Position 2 resolves layout_solletor_detail_item_2; when the name matches no id, the
        // method returns null.
        int rlTvSolletorDetailItemid = ResLoader.getIdentifier(KSolletorDetailLayoutItemPrefix + position, "id");
        if (0 == rlTvSolletorDetailItemid) {
            return null;
        }
        return getView(layoutItem, rlTvSolletorDetailItemid);
    }

    /**
     * Both positions are appended with no separator: (1, 2) looks up
     * tv_layout_solletor_detail_item_12, and (1, 23) and (12, 3) name the same id.
     */
    public View getTvLayoutItem(int groupPosition, int childPosotion) {
        int rlTvSolletorDetailItemid = ResLoader.getIdentifier(KSolletorDetailTvLayoutItemPrefix + groupPosition + childPosotion, "id");
        if (0 == rlTvSolletorDetailItemid) {
            return null;
        }
        return getView(tvLayoutItem, rlTvSolletorDetailItemid);
    }

    public View getTv2ChildItem(int position) {
        // Position 5 resolves tv_2child_solletor_detail_item_5, and a missing id gives null.
        int tvSolletorDetail2ChildItemId = ResLoader.getIdentifier(KSolletorDetailTv2ChildItemPrefix + position, "id");
        if (0 == tvSolletorDetail2ChildItemId) {
            return null;
        }
        return getView(tv2ChildItem, tvSolletorDetail2ChildItemId);
    }

    /**
     * This shares its prefix with getTv2ChildItem: (1, 2) gives tv_2child_solletor_detail_item_12,
     * the same name that getTv2ChildItem(12) looks up.
     */
    public View getTv2ChildChildItem(int position, int position2) {
        int tvSolletorDetail2ChildChildItemId = ResLoader.getIdentifier(KSolletorDetailTv2ChildItemPrefix + position + position2, "id");
        if (0 == tvSolletorDetail2ChildChildItemId) {
            return null;
        }
        return getView(tv2ChildChildItem, tvSolletorDetail2ChildChildItemId);
    }

    public TextView getTvTitle() {
        // The title uses a fixed id, so no name lookup happens here.
        return (TextView) getView(tvTitle, R.id.tv_solletor_detail_title);
    }

    public ImageView getIvType() {
        return (ImageView) getView(ivType, R.id.iv_solletor_detail_type);
    }

    public View getLayoutSolletorTraceHoplist() {
        // The hop list container has a fixed id, while its numbered items come from
        // getLayoutSolletorTraceHopItem and getTvSolletorTraceHop.
        return getView(layoutSolletorTraceHoplist, R.id.layout_solletor_trace_hoplist);
    }

    /**
     * This prefix has no trailing underscore, so position 4 looks up
     * layout_solletor_trace_hop_item4.
     */
    public View getLayoutSolletorTraceHopItem(int position) {
        int rlTvSolletorTraceHopItemId = ResLoader.getIdentifier(KSolletorTraceHopLayoutPrefix + position, "id");
        if (0 == rlTvSolletorTraceHopItemId) {
            return null;
        }
        return getView(layoutSolletorTraceHopItem, rlTvSolletorTraceHopItemId);
    }

    /**
     * Again there is no separator: (2, 5) looks up tv_solletor_trace_hop_item25.
     */
    public TextView getTvSolletorTraceHop(int groupPosition, int childPosotion) {
        int rlTvSolletorTraceHopItemId = ResLoader.getIdentifier(KSolletorTraceHopTvPrefix + groupPosition + childPosotion, "id");
        if (0 == rlTvSolletorTraceHopItemId) {
            return null;
        }
        // The view under the generated name must be a TextView, or this cast throws
        // ClassCastException.
        return (TextView) getView(tvSolletorTraceHop, rlTvSolletorTraceHopItemId);
    }
    
}
