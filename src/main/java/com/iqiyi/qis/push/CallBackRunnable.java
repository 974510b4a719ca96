package com.iqiyi.qis.push;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a result of the push client to the user.
 */
class CallBackRunnable implements Runnable {
    private final Context context;
    private final String message;

    CallBackRunnable(QISPushMessageReceiver receiver, Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
