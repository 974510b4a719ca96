/*
 * Plain holder whose title and content are fixed at construction; only the checked flag can change
 * later.
 */
package com.iqiyi.qis.ui.adapter.bean;

/**
 * One row of the login protection list.
 */
public class LoginProtectItem {
    private String title;
    private String content;
    private boolean checked;

    public LoginProtectItem(String title, String content, boolean checked) {
        this.title = title;
        this.content = content;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the flag in place, so any holder of this item sees the new state.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
