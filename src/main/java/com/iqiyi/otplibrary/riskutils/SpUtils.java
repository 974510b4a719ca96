/*
 * Stores OTP values in one private SharedPreferences file through static helpers. init must run
 * before any other method, because mSp stays null until then.
 */
package com.iqiyi.otplibrary.riskutils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences mSp;
    private static final String sFileName = "qis_opt_library";

    public static void init(Context context) {
        mSp = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; the getter returns 0
     * when nothing is stored.
     */
    public static boolean setNtpTimeInterval(long value) {
        SharedPreferences.Editor edit = mSp.edit();
        edit.putLong("ntpTimeInterval", value);
        return edit.commit();
    }

    public static long getNtpTimeInterval() {
        return mSp.getLong("ntpTimeInterval", 0);
    }

    /**
     * The key is the prefix plus uniqueKey, so each uniqueKey has its own secret. apply returns
     * nothing, and getSecret returns "" when nothing is stored.
     */
    public static void setSecret(String uniqueKey, String secret) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("otp_secret" + uniqueKey, secret);
        editor.apply();
    }

    public static String getSecret(String uniqueKey) {
        return mSp.getString("otp_secret" + uniqueKey, "");
    }


}
