/*
 * Examine item that adds a password strength held as a String, so its wording or scale is whatever
 * the caller supplies; the no-argument constructor leaves it null.
 */
package com.iqiyi.qis.ui.adapter.bean;

public class ExaminePasswd extends DeepExamineItemBase {
    private String pwdStrength;

    public ExaminePasswd(int examineId, String itemName, boolean safeFlag, String pwdStrength) {
        super(examineId, itemName, safeFlag);
        this.pwdStrength = pwdStrength;
    }

    public ExaminePasswd() {

    }

    public String getPwdStrength() {
        return pwdStrength;
    }

    public void setPwdStrength(String pwdStrength) {
        this.pwdStrength = pwdStrength;
    }
}
