package com.rendalio.lib.vollyhttp.request;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST that can send a Cookie header and hands back the JSON body with the cookies the server
 * set, under the key "Cookie" ("name=value" pairs joined with "; ").
 */
public class CookieRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();

    public CookieRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public void setSendCookie(String cookie) {
        mHeaders.put("Cookie", cookie);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject result = new JSONObject(json);
            StringBuilder cookie = new StringBuilder();
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        if (cookie.length() > 0) {
                            cookie.append("; ");
                        }
                        cookie.append(header.getValue().split(";", 2)[0]);
                    }
                }
            }
            if (cookie.length() > 0) {
                result.put("Cookie", cookie.toString());
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
