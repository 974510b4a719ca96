/*
 * Holds one child entry of a SolleTorDetaiGroupItem: an image resource id, a title, a
 * one-dimensional text array, a two-dimensional text array, a map from string keys to text arrays,
 * and a list of NetTraceHop entries. The six-argument constructor and the setters store every
 * argument by reference, with no copying or checks. Serialization succeeds only if the map
 * implementation and NetTraceHop are serializable as well. No serialVersionUID is declared, so the
 * JVM computes one from the class shape, and any field change breaks reading older serialized
 * data.
 */
package com.iqiyi.qis.ui.adapter.bean;

import com.iqiyi.qis.bean.NetTraceHop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SolleTorDetaiChildItem implements Serializable {
    private int resImgId;
    private String childTitle;
    private String[] text4Tv;
    private String[][] text4Layout;
    private Map<String, String[]> text4Tv2Child;

    /**
     * Typed as ArrayList rather than List, so callers must supply an ArrayList, which is itself
     * serializable.
     */
    private ArrayList<NetTraceHop> hoplist;

    public SolleTorDetaiChildItem() {

    }

    public SolleTorDetaiChildItem(int resImgId, String childTitle, String[] text4Tv, String[][] text4Layout, Map<String, String[]> text4Tv2Child, ArrayList<NetTraceHop> hoplist) {
        this.resImgId = resImgId;
        this.childTitle = childTitle;
        this.text4Tv = text4Tv;
        this.text4Layout = text4Layout;
        this.text4Tv2Child = text4Tv2Child;
        this.hoplist = hoplist;
    }

    public int getResImgId() {
        return resImgId;
    }

    public void setResImgId(int resImgId) {
        this.resImgId = resImgId;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public String[] getText4Tv() {
        return text4Tv;
    }

    public void setText4Tv(String[] text4Tv) {
        this.text4Tv = text4Tv;
    }

    public String[][] getText4Layout() {
        return text4Layout;
    }

    public void setText4Layout(String[][] text4Layout) {
        this.text4Layout = text4Layout;
    }

    public Map<String, String[]> getText4Tv2Child() {
        return text4Tv2Child;
    }

    public void setText4Tv2Child(Map<String, String[]> text4Tv2Child) {
        this.text4Tv2Child = text4Tv2Child;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this item.
     */
    public ArrayList<NetTraceHop> getHoplist() {
        return hoplist;
    }

    public void setHoplist(ArrayList<NetTraceHop> hoplist) {
        this.hoplist = hoplist;
    }
}
