/*
 * A single shared holder of the connection state, moved by callbacks. Login success, ping success
 * and any received message set it valid. Login or relogin timeouts, incorrect logins and ping
 * timeouts set it invalid. Logout and initConnState reset it to init. The field is volatile, so
 * other threads see the latest write, but each callback simply overwrites it, and the last event
 * to arrive wins.
 */
package com.iqiyi.hcim.service.conn;

import android.content.Context;

/**
 * The state of the IM connection: init (push socket only), valid (signed in), invalid (sign in
 * again). Login, ping and message events move it.
 */
public class ConnState implements ConnStateInterface {
    private static final ConnState INSTANCE = new ConnState();

    private volatile int state = STATE_INIT;

    public static void initConnState(Context context) {
        INSTANCE.state = STATE_INIT;
    }

    public static ConnState getInstance() {
        return INSTANCE;
    }

    /**
     * Maps a state code to its constant's name for logs; an unknown code gives its number, e.g. 7
     * gives STATE_UNKNOWN(7).
     */
    public static String getStateContent(int state) {
        switch (state) {
            case STATE_INIT: return "STATE_INIT";
            case STATE_VALID: return "STATE_VALID";
            case STATE_INVALID: return "STATE_INVALID";
            case STATE_READY: return "STATE_READY";
            default: return "STATE_UNKNOWN(" + state + ")";
        }
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * The server addresses and token are not kept; only the state changes.
     */
    @Override
    public void onLoginSuccess(String msgServerAddr, String msgServerPort, String messageAddr, String messagePort,
                               String token) {
        state = STATE_VALID;
    }

    @Override
    public void onLoginTimeout() {
        state = STATE_INVALID;
    }

    @Override
    public void onLoginIncorrect() {
        state = STATE_INVALID;
    }

    @Override
    public void onReLoginTimeout() {
        state = STATE_INVALID;
    }

    @Override
    public void onReLoginIncorrect() {
        state = STATE_INVALID;
    }

    @Override
    public void onPingSuccess(String rBody) {
        state = STATE_VALID;
    }

    @Override
    public void onPingTimeout(String rBody) {
        state = STATE_INVALID;
    }

    @Override
    public void onMessageReceived() {
        state = STATE_VALID;
    }

    @Override
    public void onLogout() {
        state = STATE_INIT;
    }
}
