/*
 * Holds one entry of an account-protection list: a display name, an icon resource id and the
 * Activity class to open for it. The no-argument constructor leaves name and dstActivity null and
 * iconId at 0, and toString prints all three fields.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.io.Serializable;

public class AccountProtectItem implements Serializable {
    /**
     * Fixed at 1L, so serialized copies stay readable across builds only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    
    private String name;
    private int iconId; // 图标id
    private Class<?> dstActivity; // 要跳转的 目标Activity

    public AccountProtectItem() {

    }

    public AccountProtectItem(String name, int iconId, Class<?> dstActivity) {
        this.name = name;
        this.iconId = iconId;
        this.dstActivity = dstActivity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public Class<?> getDstActivity() {
        return dstActivity;
    }

    public void setDstActivity(Class<?> dstActivity) {
        this.dstActivity = dstActivity;
    }

    @Override
    public String toString() {
        return "AccountProtectItem{" +
                "name='" + name + '\'' +
                ", iconId=" + iconId +
                ", dstActivity=" + dstActivity +
                '}';
    }
}
