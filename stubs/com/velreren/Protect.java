package com.velreren;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the request-signing library behind the qd_sf parameter (its algorithm and key are
 * not in the tree): lower-case hex MD5 of the query followed by the number. The project's local
 * stand-in server does not check it.
 */
public class Protect {
    public static String getQdsf(Context context, long value, String query) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((query + value).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
