package com.rendalio.lib.vollyhttp;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, on the application context.
 */
public class VolleyHelper {

    private static VolleyHelper sInstance;

    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleyHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized VolleyHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyHelper(context);
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(VolleyHelper::mapUrl));
        }
        return mRequestQueue;
    }

    /**
     * Setting: the system property qis.server (e.g. http://127.0.0.1:8080) points every URL of a
     * *.example host at that server instead, keeping path and query. It is read on each call, so
     * it may be set or changed after the queue exists. The push client's HTTP requests pass here
     * too.
     */
    public static String mapUrl(String url) {
        String server = System.getProperty("qis.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+\\.example(:\\d+)?", server);
    }

    /**
     * Setting: the system property qis.push ("host:port", e.g. 127.0.0.1:5333) points the push
     * socket at that server instead of the given one. Read when the push service starts.
     */
    public static String pushServer(String hostAndPort) {
        return System.getProperty("qis.push", hostAndPort);
    }

    /**
     * Every API request of the app passes here: the hook for anything that must apply to all
     * requests.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
