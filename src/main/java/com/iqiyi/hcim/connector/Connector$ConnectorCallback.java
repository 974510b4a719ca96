package com.iqiyi.hcim.connector;

public interface Connector$ConnectorCallback {
        void onSocketConnected();
    }
