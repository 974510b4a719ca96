/*
 * Pairs a tag string with a list of examined items so they can be handled as one group. Unlike
 * DeepExamineInfo it does not implement Serializable, and the list is stored by reference.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.util.List;

public class DeepExamineResult {

    private String tag;
    private List<DeepExamineItemBase> deepExamineItems;

    public DeepExamineResult() {

    }

    public DeepExamineResult(String tag, List<DeepExamineItemBase> deepExamineItems) {
        this.tag = tag;
        this.deepExamineItems = deepExamineItems;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<DeepExamineItemBase> getDeepExamineItems() {
        return deepExamineItems;
    }

    public void setDeepExamineItems(List<DeepExamineItemBase> deepExamineItems) {
        this.deepExamineItems = deepExamineItems;
    }
}
