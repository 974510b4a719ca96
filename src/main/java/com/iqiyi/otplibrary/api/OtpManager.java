package com.iqiyi.otplibrary.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.otplibrary.riskutils.SpUtils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238: HMAC-SHA1, 30 s windows, 6 digits) on the NtpUtils
 * clock. While a listener is set it gets the current code once a second on the UI thread.
 */
public class OtpManager {
    private static final String TAG = "OtpManager";
    private static final long PERIOD = 30 * 1000L;
    private static final long TICK = 1000L;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private static final OtpManager sInstance = new OtpManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile OtpCallback mCallback;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private OtpManager() {
    }

    public static OtpManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the library's preferences, which NtpUtils keeps its clock offset in.
     */
    public void register(Context context) {
        SpUtils.init(context);
    }

    /**
     * Replaces the listener, if any, and starts the updates.
     */
    public void addListener(OtpCallback callback) {
        removeListener();
        mCallback = callback;
        mHandler.post(mTick);
    }

    public void removeListener() {
        mCallback = null;
        mHandler.removeCallbacks(mTick);
    }

    private void update() {
        OtpCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        long now = NtpUtils.getNtpTime();
        String secret = callback.getOtpSecret();
        if (!TextUtils.isEmpty(secret)) {
            try {
                callback.onUpdate(generateCode(secret, now), (int) (PERIOD - now % PERIOD));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "bad otp secret", e);
            }
        }
        // The next update falls on the next whole second of the clock, so a new window shows at once.
        mHandler.postDelayed(mTick, TICK - now % TICK);
    }

    /**
     * The code of the 30 s window that timeMillis falls in, for a Base32 secret.
     */
    static String generateCode(String secret, long timeMillis) {
        byte[] counter = ByteBuffer.allocate(8).putLong(timeMillis / PERIOD).array();
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(base32Decode(secret), "HmacSHA1"));
            hash = mac.doFinal(counter);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        int offset = hash[hash.length - 1] & 0x0f;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format(Locale.US, "%06d", binary % 1000000);
    }

    /**
     * RFC 4648 Base32; case and trailing '=' padding are ignored.
     */
    static byte[] base32Decode(String text) {
        String s = text.trim().toUpperCase(Locale.US).replaceAll("=+$", "");
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            int value = BASE32.indexOf(s.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("not Base32: " + s.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.put((byte) (buffer >> bits));
            }
        }
        return out.array();
    }
}
