/*
 * Turns each kind of HTTP call the app makes into a static method that builds a Volley request,
 * tags it with the caller's tag and adds it to the queue from VolleyHelper.getInstance, returning
 * before the reply arrives; httpPost is the one exception, running a blocking Apache HttpClient
 * POST and returning its result. Replies and failures reach the caller through one of three
 * listener interfaces, mostly as an HttpResult, and most of those methods code failures as
 * NETWORK001 or ERROR001 via isNetworkProblem. postWithCookie carries state between calls through
 * the cookie saved in LocalSharedPrefInfo, and stop cancels all queued requests sharing a tag.
 */
package com.iqiyi.qis.http;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.iqiyi.otplibrary.api.WhiteBoxTools;
import com.iqiyi.qis.http.volley.MultipartRequest;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.LocalSharedPrefInfo;
import com.rendalio.lib.vollyhttp.VolleyHelper;
import com.rendalio.lib.vollyhttp.request.CookieRequest;
import com.rendalio.lib.vollyhttp.request.JsonObjectRequestNoUserAgent;
import com.rendalio.lib.vollyhttp.request.PostRequestWithParam;
import com.rendalio.lib.vollyhttp.request.SimpleNetworkRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static, and each Volley-based one enqueues on the queue
 * that VolleyHelper.getInstance returns for the given context.
 */
public class QISRequest {

    public static final String TAG = "QISRequest";
    //登录码
    public static final String QIS_REQUEST_LOGIN_CODE = "P00117";
    //验证码
    public static final String QIS_REQUEST_VCODE_CODE = "P00107";

    /**
     * Code given to HttpResult for failures that isNetworkProblem does not classify as network
     * trouble, such as server or parse errors.
     */
    public static final String QIS_REQUEST_ERROR_CODE = "ERROR001";

    /**
     * Code given to HttpResult when isNetworkProblem is true, which lets callers tell connectivity
     * failures apart from ERROR001.
     */
    public static final String QIS_NETWORK_ERROR_CODE = "NETWORK001";

    /**
     * Callback used by most request methods; it receives both successes and failures, told apart
     * by the HttpResult built for each.
     */
    public interface OnResponseListener {
        void onResponse(HttpResult result);
    }

    /**
     * Callback for startWithoutHttpResult: the string is the reply JSON with true on success, or
     * the error's toString with false on failure.
     */
    public interface OnResponseListenerWithoutHttpResult {
        void onResponse(String result, boolean success);
    }

    /**
     * Callback for startForJSON; success and failure both arrive as a JSONObject, with no separate
     * flag.
     */
    public interface OnResponseJSONListener {
        void onResponse(JSONObject json);
    }

    /**
     * Returns true for Volley's connection, no-connection and timeout errors, and false for
     * anything else, including server, auth and parse errors and a null argument, since instanceof
     * is false for null.
     */
    public static boolean isNetworkProblem(Object error) {
        boolean isProblem = error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError;
        return isProblem;
    }

    /**
     * Sends a GET with no body and delivers the parsed JSON object wrapped in HttpResult,
     * asynchronously after this method has returned. The tag set below is what stop matches when
     * cancelling.
     */
    public static void start(Context context, String apiPath, String tag, OnResponseListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, apiPath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is only logged; the listener is never called, so the caller
                        // gets no answer at all for that request.
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        // A null listener makes the request fire-and-forget, because both paths
                        // return before building any HttpResult.
                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                        listener.onResponse(new HttpResult(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;
                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());
                        // Example: a TimeoutError yields NETWORK001 while a ServerError yields
                        // ERROR001, and both carry the error's own message.
                        if (isNetworkProblem(error)) {
                            listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, error.getMessage()));
                        } else {
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                        }
                    }
                }
        );

        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Same GET as start, but reports the result as a string plus a success flag instead of an
     * HttpResult.
     */
    public static void startWithoutHttpResult(Context context, String apiPath, String tag, OnResponseListenerWithoutHttpResult listener) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, apiPath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                        listener.onResponse(response.toString(), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;
                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());
                        if (isNetworkProblem(error)) {
                            // Every failure kind reaches the listener the same way, as
                            // error.toString() with false, so the network check does not change
                            // the output.
                            listener.onResponse(error.toString(), false);
                        } else {
                            listener.onResponse(error.toString(), false);
                        }
                    }
                }
        );

        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Issues a GET through IPLJsonRequest and passes the JSON straight to the listener. The
     * listener is not null-checked here, so callers must supply one.
     */
    public static void startForJSON(Context context, String apiPath, String tag, OnResponseJSONListener listener) {
        QISRequest.IPLJsonRequest request = new QISRequest.IPLJsonRequest(apiPath, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                    return;
                }

                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());

                // Failures are reported as an object whose msg is the error message; org.json
                // drops a key put with a null value, so an error without a message arrives as an
                // empty object.
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", error.getMessage());
                } catch (JSONException e1) {
                }
                listener.onResponse(object);
            }
        });

        request.setTag(tag);

        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * 网络请求，json格式
     */
    public static class IPLJsonRequest extends JsonRequest<JSONObject> {

        /**
         * GET with no request body; a null String body makes JsonRequest send nothing.
         */
        public IPLJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, (String) null, listener, errorListener);
        }

        /**
         * Sends the array serialised as its JSON text as the body, or no body when the array is
         * null; the reply is still parsed as a JSON object.
         */
        public IPLJsonRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null ? null : jsonRequest.toString()), listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the bytes with the charset named in the response headers and falls back
                // to utf-8 when none is given; for example, a Content-Type of application/json;
                // charset=gbk is read as gbk.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both an unknown charset and text that is not a JSON object become a ParseError,
                // which reaches the error listener rather than the success one.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

    }

    /**
     * Runs a blocking form POST with a fresh Apache client and returns the parsed JSON as an
     * HttpResult, or null for any status other than 200 and for any exception. Because it is
     * synchronous it has to run off Android's main thread: there the network access throws, the
     * exception is swallowed below, and the call simply returns null.
     */
    public static HttpResult httpPost(String apiPath, List<NameValuePair> pairs) {
        HttpClient client = new DefaultHttpClient();
        try {

            HttpPost httpPost = new HttpPost(apiPath);
            // Sends the User-Agent header, but with an empty value.
            httpPost.addHeader("User-Agent", "");
            // The form parameters are URL-encoded using the gb2312 charset, so non-ASCII values
            // are sent as gb2312 bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, "gb2312"));

            HttpResponse response = client.execute(httpPost);
            // Any other status, including other 2xx codes, skips parsing and ends in the null
            // return.
            if (response.getStatusLine().getStatusCode() == 200) {
                String resultStr = EntityUtils.toString(response.getEntity());
                // A body that is not a JSON object throws JSONException, which the generic catch
                // turns into a null result.
                JSONObject jsonObject = new JSONObject(resultStr);
                return new HttpResult(jsonObject);
            }
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally {
            // Runs on every path, success or failure, so each call releases its client's
            // connections before returning.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * POSTs with no body and hands back the JSON reply as an HttpResult; it works like start but
     * uses the POST method.
     */
    public static void post(Context context, String apiPath, String tag, OnResponseListener listener) {
        JsonObjectRequestNoUserAgent userAgent = new JsonObjectRequestNoUserAgent(
                Request.Method.POST, apiPath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                        listener.onResponse(new HttpResult(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());

                        if (isNetworkProblem(error)) {
                            // Unlike start, network failures here carry a fixed user-facing
                            // message asking the user to check the connection, instead of the
                            // error's own text.
                            listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, "请检查网络连接"));
                        } else {
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                        }
                    }
                }
        );

        userAgent.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(userAgent);
    }

    /**
     * POSTs the data as form parameters instead of a JSON body: w_d holds the result of
     * WhiteBoxTools.encryptData and w_v holds the crypto version sent with it.
     */
    public static void postWithEncrypt(Context context, String apiPath, String data, String tag, OnResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("w_d", WhiteBoxTools.encryptData(data));
        params.put("w_v", WhiteBoxTools.getCryptoVersion());

        LogMgr.i("postWithEncrypt w_d :" + WhiteBoxTools.encryptData(data));
        LogMgr.i("postWithEncrypt w_v :" + WhiteBoxTools.getCryptoVersion());
        PostRequestWithParam request = new PostRequestWithParam(
                Request.Method.POST, apiPath, params, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogMgr.i("response: " + response.toString());
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        LogMgr.i("response: " + response.toString());
                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                        listener.onResponse(new HttpResult(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());

                        if (isNetworkProblem(error)) {
                            listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, error.getMessage()));
                        } else {
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                        }
                    }
                }
        );

        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Sends a multipart POST carrying the params map and the given files, passing files and
     * filePaths unchanged to MultipartRequest. The reply arrives as a plain string, which is
     * wrapped in HttpResult; this constructor takes the error listener before the success
     * listener.
     */
    public static void postWithFile(Context context, String apiPath, String tag, Map<String, String> params, String files, List<File> filePaths, OnResponseListener listener) {
        MultipartRequest multipartRequest = new MultipartRequest(apiPath, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener == null) return;
                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());
                if (isNetworkProblem(error)) {
                    listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, "请检查网络连接"));
                } else {
                    listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                    return;
                }

                if (listener == null) return;

                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                listener.onResponse(new HttpResult(response));
            }
        }, files, filePaths, params);
        multipartRequest.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(multipartRequest);
    }

    /**
     * GETs a verification code whose reply may be an image or text, so it uses a request that
     * delivers the raw NetworkResponse and chooses the HttpResult by the Content-Type header.
     */
    public static void requestVcode(Context context, String apiPath, String tag, OnResponseListener listener) {
        SimpleNetworkRequest request = new SimpleNetworkRequest(
                Request.Method.GET, apiPath, null,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        if (listener == null) return;

                        String contentType = response.headers.get("Content-Type");
                        // The contains check, rather than equals, lets a header with extra
                        // parameters after image/jpeg still count as an image; the raw bytes are
                        // then sent out under VCODE_BITMAP001.
                        if (contentType != null && contentType.contains("image/jpeg")) {
                            listener.onResponse(new HttpResult("VCODE_BITMAP001", response.data));
                        } else if (contentType != null && contentType.contains("text/html")) {
                            try {
                                // HTML replies are decoded as UTF-8 and returned under
                                // VCODE_TEXT001; if decoding throws, the stack trace is printed
                                // and the listener gets no call.
                                listener.onResponse(new HttpResult("VCODE_TEXT001", (new String(response.data, "UTF8"))));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other type, or a missing header, becomes ERROR001 with a message
                            // that names the type; with no header, the text ends in null.
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, "Unexpected Content-Type: " + contentType));
                        }

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.data.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;
                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());
                        if (isNetworkProblem(error)) {
                            listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, error.getMessage()));
                        } else {
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                        }
                    }
                }
        );

        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    /**
     * POSTs through CookieRequest and keeps a session cookie across calls: each reply's Cookie
     * field is saved in LocalSharedPrefInfo, and the saved value is sent with the next
     * postWithCookie request.
     */
    public static void postWithCookie(Context context, String apiPath, String tag, OnResponseListener listener) {
        CookieRequest request = new CookieRequest(apiPath,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                            return;
                        }

                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());

                        try {
                            // If the reply lacks a Cookie string field, getString throws and the
                            // stored cookie stays as it was, but the listener is still called
                            // below.
                            LocalSharedPrefInfo.setLocalCookie(response.getString("Cookie"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        listener.onResponse(new HttpResult(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener == null) return;

                        LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());

                        if (isNetworkProblem(error)) {
                            listener.onResponse(new HttpResult(QIS_NETWORK_ERROR_CODE, error.getMessage()));
                        } else {
                            listener.onResponse(new HttpResult(QIS_REQUEST_ERROR_CODE, error.getMessage()));
                        }
                    }
                }
        );

        // Read after building the request but before queueing it, so the cookie from the latest
        // reply that has already been saved is the one sent.
        String cookie = LocalSharedPrefInfo.getLocalCookie();

        // An empty stored value means no cookie is attached at all.
        if (!cookie.equals("")) {
            request.setSendCookie(cookie);
        }

        request.setTag(tag);

        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    //用于解析返回Json数组的数据
    public static void startForJSONArray(Context context, String apiPath, String tag, OnResponseListener listener) {
        // GETs a JSON array and wraps it in HttpResult; failures of every kind use code -1 rather
        // than NETWORK001 or ERROR001, and the listener must not be null.
        JsonArrayRequest request = new JsonArrayRequest(apiPath, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null) {
                    LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, Result is null.");
                    return;
                }
                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + response.toString());
                listener.onResponse(new HttpResult(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogMgr.i(TAG, "[QIS][HTTP][Volley][" + tag + "] onResponse, " + error.toString());
                listener.onResponse(new HttpResult("-1", error.getMessage()));
            }
        });

        request.setTag(tag);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Cancels every request in the queue whose tag equals tag, so requests started with the same
     * tag are stopped together and Volley delivers no callback for them. Volley's cancelAll
     * rejects a null tag with IllegalArgumentException.
     */
    public static void stop(Context context, String tag) {
        VolleyHelper.getInstance(context).getRequestQueue().cancelAll(tag);
    }
}
