package com.iqiyi.hcim.connector;

public enum Connector$LoginResult {
        RESULT_OK,
        RESULT_TIMEOUT,
        RESULT_AUTH_FAILED,
        RESULT_STATE_ERROR,
        RESULT_OTHER_ERROR
    }
