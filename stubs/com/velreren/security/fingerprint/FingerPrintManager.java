package com.velreren.security.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.velreren.security.fingerprint.action.Callback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the device-fingerprint SDK (a remote service, not in the tree). The fingerprint is
 * made locally: lower-case hex MD5 of the Android id and the build fingerprint. It is kept in
 * preferences once "requested"; until then the cached value is "".
 */
public class FingerPrintManager {
    private static final String PREFS = "fingerprint_standin";
    private static final String KEY = "dfp";
    private static final FingerPrintManager sInstance = new FingerPrintManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static FingerPrintManager getInstance() {
        return sInstance;
    }

    public String getCachedFingerPrint(Context context) {
        return prefs(context).getString(KEY, "");
    }

    /**
     * Returns the cached value ("" the first time), makes and stores the fingerprint, and gives it
     * to the callback on the main thread.
     */
    public String getCachedFingerPrintOrDoRequest(Context context, final Callback<String> callback) {
        String cached = getCachedFingerPrint(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String dfp = md5(androidId + "|" + Build.FINGERPRINT);
        prefs(context).edit().putString(KEY, dfp).apply();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(dfp);
            }
        });
        return cached;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
