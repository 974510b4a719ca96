package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BroadcastUtils {
    /** Broadcasts the data under the action within this app. */
    public static void send(Context context, Bundle data, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action).putExtras(data).setPackage(context.getPackageName()));
        }
    }
}
