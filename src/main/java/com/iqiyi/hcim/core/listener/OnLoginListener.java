/*
 * Callback receiving login success, or failure with a Connector.LoginResult.
 */
package com.iqiyi.hcim.core.listener;

import com.iqiyi.hcim.connector.Connector;

public interface OnLoginListener {

    void onLoginSuccess();

    void onLoginError(Connector.LoginResult result);

}
