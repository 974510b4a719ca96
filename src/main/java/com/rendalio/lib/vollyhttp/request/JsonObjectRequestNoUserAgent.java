/*
 * JSON request whose only header is an empty User-Agent.
 */
package com.rendalio.lib.vollyhttp.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request sent with an empty User-Agent header.
 */
public class JsonObjectRequestNoUserAgent extends JsonObjectRequest {

    public JsonObjectRequestNoUserAgent(int method, String url, JSONObject jsonRequest,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so no other header goes out through getHeaders, and
        // anything added to a returned map is lost on the next call.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "");
        return headers;
    }
}
