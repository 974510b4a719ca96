/*
 * Sends GET and POST requests to paths under a fixed base URL and reports the outcome through
 * OnRequestCallBack. get and post start a new thread for each request, while getWithWait runs on
 * the caller's thread. Every route ends in request, which opens the connection, reads the body
 * only on HTTP 200 and parses it as JSON. Callbacks run on the thread that did the request, so for
 * get and post they never arrive on the caller's thread. No mutable state is shared between calls.
 */
package com.iqiyi.otplibrary.riskutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientBase {
    public static final String BASE_URL = "http://10.4.152.138:8080/api/";

    /**
     * onSuccess receives the reply's "data" object; onError receives a server message, a status
     * text, an exception message or the raw body, and can receive null when an exception carries
     * no message.
     */
    public interface OnRequestCallBack {
        void onSuccess(JSONObject data);

        void onError(String error);
    }

    /**
     * A generic callback for callers built on top of this class; OtpHttpManager uses it to hand
     * back the secret string.
     */
    public interface ICallback<T> {

        void onSuccess(T t);

        void onError(String e);

    }

    /**
     * The value is in milliseconds and is used for both the connect and the read timeout, so one
     * request can wait up to 100 seconds in each phase.
     */
    private static final int TIMEOUT = 100000;

    /**
     * Runs the request synchronously, so it blocks until the callback has returned.
     */
    public static void getWithWait(String path, final OnRequestCallBack callback) {
        getRequest(path, callback);
    }

    public static void get(final String path, final OnRequestCallBack callback) {
        // Each call gets a fresh thread that is neither pooled nor returned, so callers cannot
        // join or cancel it.
        Thread getThread = new Thread() {
            @Override
            public void run() {
                getWithWait(path, callback);
            }
        };
        getThread.start();
    }

    public static void post(final String path, final String param, final OnRequestCallBack callback) {
        Thread postThread = new Thread() {
            @Override
            public void run() {
                postRequest(path, param, callback);
            }
        };
        postThread.start();
    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order, without
     * URL-encoding; for example {a=1, b=x} may give "a=1&b=x". An empty map posts an empty body.
     */
    public static void post(final String path, final Map<String, Object> params, final OnRequestCallBack callback) {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            // The separator is added only before the second and later pairs, so the string never
            // starts with &.
            if (builder.length() != 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
        }
        post(path, builder.toString(), callback);
    }

    private static void getRequest(String path, OnRequestCallBack callback) {
        request(path, null, callback, true);
    }

    private static void postRequest(String path, String params, OnRequestCallBack callback) {
        request(path, params, callback, false);
    }

    /**
     * isGet selects the method; params is ignored for GET but must be non-null for POST, because
     * its bytes set Content-Length.
     */
    private static void request(String path, String params, OnRequestCallBack callback, boolean isGet) {
        InputStream is = null;
        String result = null;
        ByteArrayOutputStream bos = null;
        boolean isOk = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(BASE_URL + path);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestProperty("User-Agent", "Android/FingerPrint-");
            urlConnection.setRequestProperty("Accept-Language", "zh-CN");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept-Encoding", "*");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            if (isGet) {
                urlConnection.setRequestMethod("GET");
            } else {
                urlConnection.setRequestMethod("POST");
                byte[] data = params.getBytes();
                urlConnection.setRequestProperty("Content-Length", Integer.toString(data.length));
                urlConnection.setDoOutput(true);

                // The body is written before connect() is called, because getOutputStream already
                // opens the connection.
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                try {
                    out.write(params);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            urlConnection.connect();
            urlConnection.getContentLength();
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // takes the error branch.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                result = new String(bos.toString());
                isOk = true;
            } else {
                // The error text ends with the status code, so a 404 reply gives a result ending
                // in "code:404".
                result = "请求失败 code:" + urlConnection.getResponseCode();
            }

        } catch (MalformedURLException e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            result = e.getMessage();
            e.printStackTrace();
        } finally {
            // A failure while closing replaces result with its message while isOk keeps its value,
            // so a finished read then fails the JSON parse and reaches onError.
            try {
                if (bos != null) {
                    bos.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                result = e.getMessage();
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reports failure when no 200 body was read, or when result stayed null.
        if (!isOk || result == null) {
            callback.onError(result);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A reply with no "code" field is treated as success; a different code reports its
            // "message", and a missing message throws and falls to the catch below.
            if (json.has("code") && !json.getString("code").equals("A00000")) {
                callback.onError(json.getString("message"));
                return;
            }
            // If "data" is missing or is not an object, this throws JSONException and the raw body
            // is passed to onError.
            callback.onSuccess(json.getJSONObject("data"));

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(result);
        }

    }

}
