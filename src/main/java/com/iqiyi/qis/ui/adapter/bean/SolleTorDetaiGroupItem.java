/*
 * Groups a list of SolleTorDetaiChildItem entries under a groupTag string, one level above those
 * child entries. As with the child class, no serialVersionUID is declared, so the serialized form
 * follows the class shape.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SolleTorDetaiGroupItem implements Serializable {
    private String groupTag;
    /**
     * Serializable because SolleTorDetaiChildItem implements Serializable. The list is held by
     * reference.
     */
    private ArrayList<SolleTorDetaiChildItem> childItems;

    /**
     * Leaves groupTag and childItems null, so getChildItems returns null until a list is set.
     */
    public SolleTorDetaiGroupItem() {

    }

    public SolleTorDetaiGroupItem(String groupTag, ArrayList<SolleTorDetaiChildItem> childItems) {
        this.groupTag = groupTag;
        this.childItems = childItems;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public ArrayList<SolleTorDetaiChildItem> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<SolleTorDetaiChildItem> childItems) {
        this.childItems = childItems;
    }
}
