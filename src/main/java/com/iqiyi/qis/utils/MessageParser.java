package com.iqiyi.qis.utils;

import com.iqiyi.qis.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a pushed payload: {"msg_id": <the server's id of the message>, "content": "<PushInfo JSON>"}
 * (the content is what JsonParseUtils.parseNotification reads).
 */
public class MessageParser {
    /** The payload's message, its id -1 when it has none; null when it is no JSON object. */
    public static PushMessage parsePushMessage(String payload) {
        try {
            return new PushMessage(new JSONObject(payload).optLong("msg_id", -1));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
