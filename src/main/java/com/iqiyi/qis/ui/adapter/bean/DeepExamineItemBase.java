package com.iqiyi.qis.ui.adapter.bean;

import java.io.Serializable;

/**
 * One item of the deep examination: its type ("mailBind", "pwd", ...) and whether it is healthy.
 */
public class DeepExamineItemBase implements Serializable {
    private String type;
    private boolean healthy;

    public DeepExamineItemBase(int examineId, String itemName, boolean safeFlag) {
        this.type = itemName;
        this.healthy = safeFlag;
    }

    public DeepExamineItemBase() {
    }

    public String getType() {
        return type;
    }

    public boolean isHealthy() {
        return healthy;
    }
}
