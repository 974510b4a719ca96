package com.iqiyi.qis.push;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.qis.ui.service.QISSecService;

/**
 * Hands a pushed payload to the home screen (extra "msg" of the unread-change broadcast).
 */
class MessageRunnable implements Runnable {
    private final String message;
    private final Context context;

    MessageRunnable(QISPushMessageReceiver receiver, String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(QISSecService.BROADCASTACTION_UNREADCHANFE).setPackage(context.getPackageName());
        intent.putExtra("msg", message);
        context.sendBroadcast(intent);
    }
}
