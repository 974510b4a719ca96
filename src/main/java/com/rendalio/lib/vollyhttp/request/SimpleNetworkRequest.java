/*
 * Volley request with optional headers that hands over the response unparsed, with its status
 * code, headers and bytes.
 */
package com.rendalio.lib.vollyhttp.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.Map;

/**
 * Delivers the raw response (headers and bytes), e.g. for an image or a text body.
 */
public class SimpleNetworkRequest extends Request<NetworkResponse> {

    private final Map<String, String> mHeaders;
    private final Response.Listener<NetworkResponse> mListener;

    public SimpleNetworkRequest(int method, String url, Map<String, String> headers,
                                Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The caller's map is sent as it is; null becomes an immutable empty map.
        return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Never fails at parse time; the cache entry comes from the response's cache headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // A null listener drops the response.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
