/*
 * Wraps one SharedPreferences file opened in MODE_PRIVATE. Each save makes its own edit and
 * commits it synchronously, returning whether the write reached storage.
 */
package com.rendalio.lib.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A private SharedPreferences file; save returns the result of commit.
 */
public class SpBase {

    private final SharedPreferences mSp;

    public SpBase(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean save(String key, String value) {
        return mSp.edit().putString(key, value).commit();
    }

    public boolean save(String key, boolean value) {
        return mSp.edit().putBoolean(key, value).commit();
    }

    public boolean save(String key, long value) {
        return mSp.edit().putLong(key, value).commit();
    }

    /**
     * Each getter returns defValue when the key is absent; a key saved with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }
}
