package com.iqiyi.daemonservice.b;

import android.content.Context;

/**
 * Stand-in for the keep-alive daemon library (obfuscated, not in the tree). The real client keeps
 * the configured processes alive from a second process, likely with native code; here the host
 * keeps the app's services as Android does, and attaching does nothing.
 */
public class a_2 {
    public a_2(b_2 configurations) {
    }

    public void a(Context context) {
    }
}
