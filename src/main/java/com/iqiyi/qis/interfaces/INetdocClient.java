package com.iqiyi.qis.interfaces;

/**
 * Receives the client platform picked in the net doctor's platform menu.
 */
public interface INetdocClient {
    void updateClientPlat(String clientPlat);
}
