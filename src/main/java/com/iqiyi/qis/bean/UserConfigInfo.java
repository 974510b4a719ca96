/*
 * Holds a gesture string and a separate hasGesture flag. The two are set independently, so nothing
 * in this class keeps them consistent.
 */
package com.iqiyi.qis.bean;

public class UserConfigInfo {
    private String gesture;
    private boolean hasGesture;

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public boolean isHasGesture() {
        return hasGesture;
    }

    public void setHasGesture(boolean hasGesture) {
        this.hasGesture = hasGesture;
    }
}
