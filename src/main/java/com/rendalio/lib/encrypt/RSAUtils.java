package com.rendalio.lib.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.rendalio.lib.AppEx;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of values kept at rest on this device: AES-GCM with a random key made on
 * first use and kept in the app's private preferences. Output is Base64 of iv + ciphertext.
 */
public class RSAUtils {

    private static final String KPrefsName = "rendalio_lib_crypto";
    private static final String KKeyName = "aes_key";
    private static final int KIvLen = 12;

    public static String encryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] iv = new byte[KIvLen];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
            byte[] enc = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + enc.length).put(iv).put(enc).array();
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "" for an empty value or one that does not decrypt with this device's key.
     */
    public static String decryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, in, 0, KIvLen));
            return new String(cipher.doFinal(in, KIvLen, in.length - KIvLen), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized SecretKey getKey() throws Exception {
        SharedPreferences sp = AppEx.ct().getSharedPreferences(KPrefsName, Context.MODE_PRIVATE);
        String stored = sp.getString(KKeyName, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator gen = KeyGenerator.getInstance("AES");
        gen.init(256);
        SecretKey key = gen.generateKey();
        sp.edit().putString(KKeyName, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
