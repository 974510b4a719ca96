/*
 * Fetches a cloud-issued IQID for the device, at most once per stored interval. fetchIqid checks
 * privacy consent and moves the work off the main thread. fetchIqidSync checks the throttle kept
 * in PrefUtil, POSTs an AES-encrypted device model with common parameters in the query string, and
 * validates the JSON reply. On success it stores the IQID, the interval and the fetch time, then
 * deletes the fake QYID through DeviceId. Failures are logged and reported through
 * DeviceIdErrorReporter. One instance is shared through a lazily initialised holder.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.DeviceId;
import org.velreren.video.security.AESUtil;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;
import org.velreren.video.v2.engine.DeviceInfoCollector;
import org.velreren.video.v2.net.impl.HttpUrlConnectionFetcher;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

public class NetworkProcessor
{
    private static final String TAG = "IQID";
    private static final String BASE_URL = "https://id.example/iqid_service/fetchIqid?";

    /**
     * Replaceable via setNetworkFetcher. Each fetch uses whichever fetcher the field holds when it
     * performs its request.
     */
    private NetworkFetcher mFetcher = new HttpUrlConnectionFetcher();
    /**
     * Uses the shared BaseLineIQExecutor when one exists, otherwise a private single-thread pool
     * created once with this singleton.
     */
    private Executor mExecutor = BaseLineIQExecutor.getExecutor() != null
            ? BaseLineIQExecutor.getExecutor()
            : Executors.newFixedThreadPool(1);

    private NetworkProcessor() {
    }

    private static class InnerHolder {
        /**
         * Created on the first getInstance call. JVM class initialisation makes this thread-safe
         * without explicit locking.
         */
        private static NetworkProcessor sInstance = new NetworkProcessor();
    }

    public static NetworkProcessor getInstance() {
        return InnerHolder.sInstance;
    }

    public void setNetworkFetcher(NetworkFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    public void fetchIqid(final Context context, boolean agreePrivacy) {
        // Without consent nothing is read or sent, not even the throttle check.
        if (!agreePrivacy) {
            Log.e(TAG, "fetchIqid not allow");
            return;
        }
        // Main-thread calls return at once and the fetch runs on mExecutor. Calls from other
        // threads block until the request finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context);
                }
            });
        } else {
            fetchIqidSync(context);
        }
    }

    private void fetchIqidSync(Context context) {
        final long lastFetchTimeMills = PrefUtil.getLastFetchTime(context);
        final int defInterval = PrefUtil.getFetchTimeInterval(context);
        // The stored interval is in hours with a floor of 1. A stored 0 gives 3,600,000 ms, and 24
        // gives 86,400,000 ms.
        final long intervalMills = Math.max(1, defInterval) * 3600 * 1000L;
        // A last fetch time of 0 or less means no earlier fetch, so the request goes ahead.
        if (lastFetchTimeMills > 0
                && System.currentTimeMillis() - lastFetchTimeMills < intervalMills) {
            return;
        }

        final String url = buildUrl(context);
        final String body = getBody(context);
        final Request request = new Request.Builder<>()
                .url(url)
                .method(Request.METHOD.POST)
                .body("application/json", "utf-8", body)
                .build();
        final Response response = mFetcher.performRequest(request, null);
        // A failed or empty response goes to onError without recording a fetch time, so the next
        // call tries again immediately.
        if (!response.isSuccessful() || TextUtils.isEmpty(response.body)) {
            onError(response.error);
            return;
        }
        try {
            final JSONObject jso = new JSONObject(response.body);
            final String code = jso.optString("code");
            final JSONObject data = jso.optJSONObject("data");
            // Only code A00000 together with a data object counts as success.
            if (!"A00000".equals(code) || data == null) {
                onError(new IOException("illegal code from interface, code: " + code));
                return;
            }
            // A missing interval falls back to the currently stored value, which onSuccess then
            // saves again if it is positive.
            onSuccess(context,
                    data.optString("iqid"),
                    data.optInt("interval", defInterval));
        } catch (JSONException e) {
            onError(e);
        }
    }

    private void onSuccess(Context context, String iqid, int interval) {
        if (!TextUtils.isEmpty(iqid)) {
            PrefUtil.saveCloudIQID(context, iqid);
        }
        if (interval > 0) {
            PrefUtil.saveFetchTimeInterval(context, interval);
        }
        // Saved even when the iqid or interval is missing, so a partial reply still throttles the
        // next fetch for the stored interval.
        PrefUtil.saveLastFetchTime(context, System.currentTimeMillis());
        if (TextUtils.isEmpty(iqid) || interval <= 0) {
            final String msg = "iqid-response:iqid=" + iqid + ";interval=" + interval;
            DeviceIdErrorReporter.reportError(new IOException(msg), "IQID-fetchIqid-error2");
            Log.e(TAG, msg);
        }

        // Runs after every reply that passed the code check, including one with an empty iqid.
        DeviceId.deleteFakeQyid(context);
    }

    private void onError(Throwable t) {
        Log.e(TAG, t.getMessage(), t);
        DeviceIdErrorReporter.reportError(t, "IQID-fetchIqid-error1");
    }

    private String buildUrl(Context context) {
        // Appends key=value pairs in the map's iteration order, with '&' between them, directly
        // after the '?' that ends BASE_URL. For example, {a=1, b=2} gives BASE_URL + "a=1&b=2".
        StringBuilder sb = new StringBuilder(BASE_URL);
        final Map<String, String> cps = ParamUtil.getCommonParams(context);
        int i = 0;
        for (Map.Entry<String, String> ite : cps.entrySet()) {
            if (i++ != 0) {
                sb.append("&");
            }
            sb.append(ite.getKey());
            sb.append("=");
            sb.append(ite.getValue());
        }
        return sb.toString();
    }

    /**
     * 返回加密内容
     */
    private String getBody(Context context) {
        // The model is collected again on every fetch, and its JSON string is what gets encrypted.
        return AESUtil.encryptData(DeviceInfoCollector.gatherModel(context).toString());
    }
}
