package com.iqiyi.hcim.connector;

public interface Connector$ImSessionCallback {
        void onUserConflict();
    }
