/*
 * Callback receiving relogin success, or failure with a Connector.LoginResult.
 */
package com.iqiyi.hcim.core.listener;

import com.iqiyi.hcim.connector.Connector;

public interface OnReloginListener {

    void onReloginSuccess();

    void onReloginError(Connector.LoginResult result);

}
