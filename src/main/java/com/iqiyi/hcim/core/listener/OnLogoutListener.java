/*
 * Callback receiving logout completion, or failure with an int error code.
 */
package com.iqiyi.hcim.core.listener;

public interface OnLogoutListener {
    
    void onLogout();
    
    void onLogoutError(int errorCode);
    
}
