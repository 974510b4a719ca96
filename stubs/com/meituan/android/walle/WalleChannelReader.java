package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader (not on Maven Central). Walle reads the channel from the
 * APK signing block; a build without one (as here) has no channel: null.
 */
public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
