/*
 * Subtype of DeepExamineItemBase that adds no fields; its constructor passes all three values to
 * the base.
 */
package com.iqiyi.qis.ui.adapter.bean;

public class ExamineAccountShare extends DeepExamineItemBase {
    public ExamineAccountShare(int examineId, String itemName, boolean safeFlag) {
        super(examineId, itemName, safeFlag);
    }

    public ExamineAccountShare() {

    }
}
