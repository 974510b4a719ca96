/*
 * Turns the push client's broadcasts into typed callbacks for an app's subclass. The intent action
 * picks the path. For results, the error type extra picks one of three abstract callbacks. Any
 * other type or action is dropped without a callback.
 */
package com.iqiyi.impushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.impushservice.constants.DataConst;

/**
 * The app's end of the push client: a pushed message (ACTION_MESSAGE) goes to onMessage, a result of
 * the client (ACTION_RECEIVE) to the callback its error type names.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the sender put no app id in the intent.
        int appid = intent.getIntExtra(DataConst.EXTRA_PUSH_APPID, -1);
        if (DataConst.ACTION_MESSAGE.equals(intent.getAction())) {
            // createat is taken from this device's clock at receipt, not from any value carried in
            // the intent.
            onMessage(context, appid, intent.getStringExtra(DataConst.EXTRA_PUSH_MESSAGE), System.currentTimeMillis());
        } else if (DataConst.ACTION_RECEIVE.equals(intent.getAction())) {
            // 0 when the intent carries no error code.
            int errorCode = intent.getIntExtra(DataConst.EXTRA_ERROR_CODE, 0);
            String msg = intent.getStringExtra(DataConst.EXTRA_ERROR_MSG);
            switch (intent.getIntExtra(DataConst.EXTRA_ERROR_TYPE, -1)) {
                case DataConst.EXTRA_BIND:
                    onBind(context, appid, errorCode, msg);
                    break;
                case DataConst.EXTRA_UNBIND:
                    onUnBind(context, appid, errorCode, msg);
                    break;
                case DataConst.EXTRA_MESSAGE_CALLBACK:
                    // The message id, -1 when absent, is passed on as resultCode.
                    onMessageCallBack(context, appid, errorCode, intent.getLongExtra(DataConst.EXTRA_PUSH_MESSAGE_ID, -1), msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * errorCode and msg come straight from the intent extras, unchecked.
     */
    public abstract void onBind(Context context, int appid, int errorCode, String msg);

    public abstract void onUnBind(Context context, int appid, int errorCode, String msg);

    /** createat: when the message reached this device, in milliseconds. */
    public abstract void onMessage(Context context, int appid, String msg, long createat);

    public abstract void onMessageCallBack(Context context, int appid, int errorCode, long resultCode, String msg);
}
