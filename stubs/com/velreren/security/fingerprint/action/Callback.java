package com.velreren.security.fingerprint.action;

/**
 * Stand-in for the device-fingerprint SDK's result callback.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailed(String reason);
}
