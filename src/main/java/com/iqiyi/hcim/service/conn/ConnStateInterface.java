/*
 * Contract for a connection-state tracker: four state codes, 6000 to 6003, reported by getState,
 * plus hooks for login and re-login results, ping outcomes, incoming messages and logout.
 */
package com.iqiyi.hcim.service.conn;

public interface ConnStateInterface {
    int STATE_INIT = 6000;
    int STATE_VALID = 6001;
    int STATE_INVALID = 6002;
    int STATE_READY = 6003;

    int getState();
    void onLoginSuccess(String msgServerAddr, String msgServerPort,
                        String messageAddr, String messagePort, String token);
    void onLoginTimeout();
    void onLoginIncorrect();
    void onReLoginTimeout();
    void onReLoginIncorrect();
    void onPingSuccess(String rBody);
    void onPingTimeout(String rBody);
    void onMessageReceived();
    void onLogout();
}
