/*
 * Sends statistics as HTTP GET requests on a cached thread pool without waiting for the result.
 * send turns a parameter map into a UTF-8 form-encoded query string. sendRequest submits an
 * HttpRequestTask and, when a Context is given, stores a weak reference to its Future under that
 * Context, so that cancelRequests can cancel everything started for it. Each task opens one
 * connection, logs the response code and reports success or failure to updateTables, which only
 * logs.
 */
package com.iqiyi.qis.stat;

import android.content.Context;
import android.util.Log;

import com.iqiyi.qis.log.LogMgr;
import com.rendalio.lib.vollyhttp.VolleyHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class StatisticPost {
    private static final int TIMEOUT = 20*1000;
	private ThreadPoolExecutor threadPool;
	/**
	 * Keys are held weakly, so a Context that is no longer referenced elsewhere drops out together
	 * with its list. The Futures are also weak, so a finished task may already be gone when
	 * cancelRequests looks for it.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
    private static final boolean debug = false;
	public static final String TAG = "StatisticPost";
	
	public StatisticPost(){
		// A cached pool creates threads on demand and reuses idle ones, so concurrent pingbacks
		// each get a thread instead of waiting in a queue.
		this.threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		this.requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
	}
	
	/**
	 * Example: url U with {p1=a, t=click} becomes U?p1=a&t=click. The boolean only reaches the
	 * task's log line.
	 */
	protected void send(Context context, String url, LinkedHashMap<String, String> hashMap, boolean t) {
		List<NameValuePair> data = new LinkedList<NameValuePair>();
		for(Map.Entry<String, String> paramItem : hashMap.entrySet()) {
			data.add(new BasicNameValuePair(paramItem.getKey(), paramItem.getValue()));
		}

		sendRequest(url + "?" + URLEncodedUtils.format(data, "UTF-8"), context, t);
	}
	
	/**
	 * Takes a URL that is already complete and passes true as the flag, whereas StatisticAgent
	 * passes false.
	 */
	protected void send(Context context, String string){
		sendRequest(string, context, true);
	}
	
	protected void sendRequest(String string, Context context, boolean t) {
		Future<?> future = this.threadPool.submit(new HttpRequestTask(string, t));
		
		// With a null Context the request is still sent, but cancelRequests can never reach it.
		if (context != null) {
			List<WeakReference<Future<?>>> ref = this.requestMap.get(context);
			if (ref == null) {
				ref = new LinkedList<WeakReference<Future<?>>>();
				this.requestMap.put(context, ref);
			}
			ref.add(new WeakReference<Future<?>>(future));
		}
	}
	
	protected void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<WeakReference<Future<?>>> ref = requestMap.get(context);
		if (ref != null) {
			for (WeakReference<Future<?>> wr : ref) {
				Future<?> f = wr.get();
				if (f != null)
					f.cancel(mayInterruptIfRunning);
			}
		}
		// The entry is removed after cancelling, so a second call for the same Context finds
		// nothing, and later requests start a new list.
		this.requestMap.remove(context);
	}
	
	class HttpRequestTask implements Runnable {

		private static final String TASK_TAG = "HttpRequestTask";

		private final boolean tablePingback;
		private String mRequestUrl;

		public HttpRequestTask(String url, boolean t) {
			this.tablePingback = t;
			mRequestUrl = url;
		}

		@Override
		public void run() {
			// Interruption is checked both before and after the first log line. An interrupted
			// thread skips the request and reports failure.
			if (!Thread.currentThread().isInterrupted()){
				try {
					LogMgr.d(TASK_TAG, "----->发送请求等待服务器响应······");
					if (!Thread.currentThread().isInterrupted()){
						doGet();
					}else{
						updateTables(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogMgr.d(TASK_TAG, "投递失败 Exception:");
					updateTables(false);
				}
			} else {
				LogMgr.d(TASK_TAG, "----->请求线程被打断 ");
				updateTables(false);
			}
		}
		
		private boolean doGet() throws Exception {
			HttpURLConnection conn = null;
			try {
				// The URL goes through VolleyHelper.mapUrl before the connection is opened, so the
				// address actually contacted is whatever mapUrl returns.
				URL url = new URL(VolleyHelper.mapUrl(mRequestUrl));
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);

				final int response = conn.getResponseCode();
				LogMgr.i(TASK_TAG, "response code:" + response + ",tablePingback:" + tablePingback + "lenght:" + mRequestUrl.length());
				LogMgr.d(TASK_TAG, "StatisticPost doGet response code:" + response + ",url = " + mRequestUrl);
				// Any status outside 200 to 299 counts as failure. The error body is read only so
				// that it can be logged.
				if(response < 200 || response >= 300){
					Log.e(TASK_TAG, "doGet error");
					updateTables(false);
					final BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
					StringBuffer temp = new StringBuffer();
					String line = null;
					while((line = in.readLine()) != null) {
						temp.append(line);
					}
					LogMgr.d(TASK_TAG, "错误码 = " + temp.toString());
				}else{
					LogMgr.d(TASK_TAG, "----->服务器已响应请求,投递成功·····");
					updateTables(true);
				}
			} catch (Exception e) {
				// Network and I/O errors end here and are reported as failure. The catch in run is
				// reached only if something escapes this method.
				LogMgr.d(TASK_TAG, "----->请求异常·····");
				updateTables(false);
			} finally {
				if (null != conn) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Returns true in every case and run ignores the value; the outcome is reported only
			// through updateTables.
			return true;
		}
		
		/**
		 * Only logs the status; nothing is stored or retried.
		 */
		private void updateTables(boolean status) {
			LogMgr.d(TASK_TAG, "status = " + status);
		}
		
	}
	
}
