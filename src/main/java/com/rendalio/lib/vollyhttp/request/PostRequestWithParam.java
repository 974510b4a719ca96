/*
 * Volley request that form-encodes the given params as its body, sends the given header map, and
 * parses the reply body into a JSONObject that it hands to the listener.
 */
package com.rendalio.lib.vollyhttp.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Sends params as a form body (plus optional extra headers) and reads a JSON object back.
 */
public class PostRequestWithParam extends Request<JSONObject> {

    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final Response.Listener<JSONObject> mListener;

    public PostRequestWithParam(int method, String url, Map<String, String> params, Map<String, String> headers,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map for the body; a null or empty map means no body.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the caller's map itself, so later changes to it are sent too; with no map, an
        // immutable empty one is used.
        return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from Content-Type, or utf-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // A null listener simply drops the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
