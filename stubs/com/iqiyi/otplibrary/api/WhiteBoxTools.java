package com.iqiyi.otplibrary.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the OTP library's white-box encryption of request bodies (its tables and keys are
 * not in the tree). Scheme "stub-1", which the project's local stand-in server reads: the body is
 * sent as plain Base64 (no line wraps) of its UTF-8 JSON, with no encryption at all.
 */
public class WhiteBoxTools {
    public static String encryptData(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getCryptoVersion() {
        return "stub-1";
    }
}
