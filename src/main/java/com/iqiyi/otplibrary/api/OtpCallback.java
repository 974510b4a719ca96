package com.iqiyi.otplibrary.api;

/**
 * Listener of OtpManager. Both methods are called on the UI thread.
 */
public interface OtpCallback {
    /**
     * The Base32 secret to compute codes from, asked on every update; "" means no code.
     */
    String getOtpSecret();

    /**
     * code: the current six-digit code; progress: milliseconds left in its 30 s window (30000 to 1).
     */
    void onUpdate(String code, int progress);
}
