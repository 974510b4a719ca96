/*
 * Requests an OTP secret for uniqueKey from the server, saves it through SpUtils under that key
 * and passes it on through an ICallback. Both callbacks run on the request thread.
 */
package com.iqiyi.otplibrary.utils;

import com.iqiyi.otplibrary.riskutils.HttpClientBase;
import com.iqiyi.otplibrary.riskutils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpHttpManager {
    public static void secret(final String uniqueKey, String ticket, String iqid, String dfp, final HttpClientBase.ICallback<String> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("dfp", dfp);
        param.put("uniqueKey", uniqueKey);
        param.put("iqid", iqid);
        param.put("ticket", ticket);
        // The four values are sent as a JSON object body, which matches the JSON content type that
        // request sets.
        JSONObject json = new JSONObject(param);
        HttpClientBase.post("outer/otp/secret", json.toString(), new HttpClientBase.OnRequestCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // If "data" has no "secret", getString throws, so nothing is stored and the
                    // caller gets the exception message.
                    String secret = data.getString("secret");
                    // The secret is saved before the caller is told, so SpUtils.getSecret can
                    // already return it inside onSuccess; SpUtils.init must have been called
                    // first.
                    SpUtils.setSecret( uniqueKey, secret);
                    callback.onSuccess(secret);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);

            }
        });
    }
}
