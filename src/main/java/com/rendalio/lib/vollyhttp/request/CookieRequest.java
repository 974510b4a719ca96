/*
 * Extends the form POST with cookies. setSendCookie adds a Cookie header to the request's own
 * header map, and parsing collects the first name=value pair of each Set-Cookie response header
 * into the JSON result.
 */
package com.rendalio.lib.vollyhttp.request;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A POST that can send a Cookie header and hands back the JSON body with the cookies the server
 * set, under the key "Cookie" ("name=value" pairs joined with "; ").
 */
public class CookieRequest extends PostRequestWithParam {

    public CookieRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Params are null, so Volley sends no body; the header map is a fresh mutable HashMap so
        // that setSendCookie can add to it.
        super(Method.POST, url, null, new HashMap<String, String>(), listener, errorListener);
    }

    public void setSendCookie(String cookie) {
        getHeaders().put("Cookie", cookie);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed = super.parseNetworkResponse(response);
        StringBuilder cookie = new StringBuilder();
        if (parsed.isSuccess() && response.allHeaders != null) {
            for (Header header : response.allHeaders) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    // Keeps only the part before the first ';': headers "a=1; Path=/" and "b=2;
                    // HttpOnly" give "a=1; b=2".
                    cookie.append(header.getValue().split(";", 2)[0]);
                }
            }
        }
        if (cookie.length() > 0) {
            try {
                // Only reached after a successful parse, so result is a JSONObject; a failed put
                // turns the whole response into a ParseError.
                parsed.result.put("Cookie", cookie.toString());
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
        return parsed;
    }
}
