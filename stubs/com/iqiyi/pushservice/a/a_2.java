package com.iqiyi.pushservice.a;

import android.content.Context;

import java.util.Observer;

/**
 * Stand-in for the second push client (obfuscated, not in the tree) that GlobalPushManager starts
 * instead of its own when the server's gray switch is off. Without it, a closed gray switch leaves
 * the app without push: every call does nothing.
 */
public class a_2 {
    public static void a(short appId, String appKey, String packageName, String appVer) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(boolean debug) {
    }

    public static void a(Observer observer) {
    }

    public static void b(Observer observer) {
    }

    public static void a(Context context, String serviceName, String message) {
    }
}
