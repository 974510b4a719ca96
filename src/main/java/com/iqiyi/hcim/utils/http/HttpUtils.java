/*
 * Wraps Apache HttpClient for one-off GET, form POST, JSON POST and file PUT calls. Each call
 * builds its own DefaultHttpClient with 10-second connect and read timeouts. Methods that return
 * an entity leave the response body unread, so the String variants can decode it as UTF-8
 * afterwards. Caught exceptions are printed and reported as null or -1 instead of thrown. Helpers
 * build query strings from Bundles or pair lists, and sign hashes sorted parameters together with
 * a secret through EncoderUtils.encodeMD5.
 */
package com.iqiyi.hcim.utils.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.rendalio.lib.vollyhttp.VolleyHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils
{
	/**
	 * 发送GET请求
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	public static HttpEntity doGetRequest(String url)
	{
		try
		{
			// The URL goes through VolleyHelper.mapUrl before the request is built, but the logged
			// URL is the unmapped one.
			HttpGet request = new HttpGet(VolleyHelper.mapUrl(url));
			HttpClient httpclient = new DefaultHttpClient();
			L.i("doGetRequest url = " + url);
			// Both timeouts are in milliseconds, so connecting and each socket read may each wait
			// up to 10 seconds.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse response = httpclient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			L.i("doGetRequest code = " + code);
			// Only a 200 returns the entity, and the client stays open so the caller can still
			// stream the body. Any other status shuts the connection manager down and falls
			// through to null, as does any exception.
			if (code == 200)
			{
				HttpEntity entity = response.getEntity();
				return entity;
			}
			httpclient.getConnectionManager().shutdown();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			L.i("doGetRequest e = " + e);
		}
		return null;
	}

	/**
	 * 发送GET请求
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	public static String doGetRequestForString(String url)
	{
		// A null from doGetRequest (non-200 or failure) and a decoding error both yield null, so
		// callers cannot tell them apart.
		HttpEntity entity = doGetRequest(url);
		String res = null;
		if (entity != null)
		{
			try
			{
				res = EntityUtils.toString(entity, "UTF-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 发送带参数的GET请求
	 */
	public static String doGetRequestForString(String url, List<NameValuePair> params)
	{
		return doGetRequestForString(appendParams(url, params));
	}

	/**
	 * 发送POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数集合
	 * @return 返回成功或失败
	 */
	public static int doPostRequestCode(String url, Bundle params)
	{
		// Returns the raw HTTP status, or -1 when execution throws an IOException. After execution
		// the body is consumed and the finally block shuts the client down, since only the code is
		// needed.
		HttpPost request = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		try
		{
			// 将Bundle里的所有参数保存到nvps中
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// params must be non-null here. Every value is read with getString, so non-String
			// entries in the Bundle become null values.
			for (String key : params.keySet())
			{
				nvps.add(new BasicNameValuePair(key, params.getString(key)));
			}
			// If UTF-8 form encoding fails, the request is still sent, with no body.
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		int code = -1;
		try
		{
			HttpResponse response = httpclient.execute(request);
			code = response.getStatusLine().getStatusCode();			
			L.t("[HCSDK][HTTP] doPostRequest, code: " + code);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null)
			{
				responseEntity.consumeContent();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		return code;
	}


	/**
	 * 发送POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数集合
	 * @return 返回结果
	 */
	public static HttpEntity doPostRequest(String url, Bundle params)
	{
		HttpPost request = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		try
		{
			// 将Bundle里的所有参数保存到nvps中
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// A null Bundle sends an empty form body instead of failing.
			if (params != null)
			{
				for (String key : params.keySet())
				{
					nvps.add(new BasicNameValuePair(key, params.getString(key)));
				}
			}
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpEntity entity = null;
		// The status code is only logged. The entity is returned for any status, and the client is
		// left open so the caller can still read it.
		try
		{
			HttpResponse response = httpclient.execute(request);
			L.t("[HC][SDK][HTTP] doPostRequest, code: " + response.getStatusLine().getStatusCode());
			entity = response.getEntity();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return entity;
	}
	
	/**
	 * 发送Json POST请求
	 * 
	 * @param url
	 *            地址
	 * @param json
	 *            请求内容
	 * @return 返回结果
	 */
	public static HttpEntity doPostJsonRequest(String url, String json)
	{
		HttpPost request = new HttpPost(url);
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		try
		{
			// The JSON string is sent as a UTF-8 body with Content-Type application/json. As in
			// doPostRequest, the entity is returned whatever the status.
			StringEntity s = new StringEntity(json, HTTP.UTF_8);
			s.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			request.setEntity(s);
		}
		catch (UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}

		HttpEntity entity = null;
		try
		{
			HttpResponse response = httpclient.execute(request);
			L.t("[HC][SDK][HTTP] doPostRequest, code: " + response.getStatusLine().getStatusCode());
			entity = response.getEntity();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * 发送POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数集合
	 * @return 返回字符串结果
	 */
	public static String doPostRequestForString(String url, Bundle params)
	{
		// Decodes the body as UTF-8, so error-status responses still return their body text. A
		// null entity or a read error gives null.
		HttpEntity entity = doPostRequest(url, params);
		String res = null;
		if (entity != null)
		{
			try
			{
				res = EntityUtils.toString(entity, "UTF-8");				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param fileLocalPath
	 * @param header
	 * @return
	 */
	public static String doPutUpload(String url, String fileLocalPath, Bundle header)
	{
		// Returns the URL itself only on 201. An empty url or path, any other status, or any
		// exception yields null.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileLocalPath)) return null;
		String res = null;
		try
		{
			L.t("PUT request: " + url);
			HttpPut request = new HttpPut(url);
			// header must be non-null; each entry becomes one request header.
			for (String key : header.keySet())
			{
				request.addHeader(key, header.getString(key));
			}

			HttpClient httpclient = new DefaultHttpClient();

			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

			File fileBody = new File(fileLocalPath);
			// Streams the local file as the raw PUT body with content type "binary".
			FileEntity entity = new FileEntity(fileBody, "binary");
			request.setEntity(entity);

			HttpResponse response = httpclient.execute(request);

			int code = response.getStatusLine().getStatusCode();
			L.t("PUT result code: " + code);
			// The response body is read and logged before it is replaced by the result.
			res = EntityUtils.toString(response.getEntity());
			L.e(res);
			if (code != 201)
			{
				res = null;
			}
			else
			{
				res = url;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 创建头参数
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static Bundle createHeader(String key, String value)
	{
		// Builds a one-entry Bundle in the shape doPutUpload expects for its headers.
		Bundle header = new Bundle();
		header.putString(key, value);
		return header;
	}

	/**
	 * 附加GET请求参数
	 * 
	 * @param url
	 */
	public static String appendParams(String url, Bundle params)
	{
		// A "?" is added only for a non-empty Bundle whose URL does not already end with one. An
		// empty Bundle formats to an empty string, so the URL is left unchanged.
		if (!params.isEmpty())
		{
			if (!url.endsWith("?"))
			{
				url += "?";
			}
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (String key : params.keySet())
		{
			list.add(new BasicNameValuePair(key, params.getString(key)));
		}
		String paraStr = URLEncodedUtils.format(list, "UTF-8");
		url += paraStr;
		return url;
	}

	/**
	 * 附加GET请求参数
	 * 
	 * @param url
	 */
	public static String appendParams(String url, List<NameValuePair> params)
	{
		// A null or empty list returns the URL untouched.
		if (params != null && !params.isEmpty())
		{
			if (!url.endsWith("?"))
			{
				url += "?";
			}
			String paraStr = URLEncodedUtils.format(params, "UTF-8");
			url += paraStr;
		}
		return url;
	}

	/**
	 * 对bundle中的参数进行签名。sign=MD5(key1=mval1|key2=mval2|...|keyN=mvalN|app_security)
	 * 
	 * @param params
	 *            bundle
	 * @param secret
	 *            加密参数
	 * @return 返回签名字符串
	 */
	public static String sign(Map params, String secret)
	{
		// Copying into a TreeMap sorts the keys alphabetically, and removing "sign" keeps any
		// existing signature out of its own input. Example: {b=2, a=1, sign=z} with secret s
		// hashes "a=1|b=2|s". Values must be Strings or null, and a null becomes empty.
		SortedMap param =new TreeMap<String, String>(params);
		param.remove("sign");
		StringBuilder buf = new StringBuilder();
		Set<String> keys = param.keySet();
		for (String key : keys)
		{
			String value = param.get(key) == null ? "" : (String) param.get(key);
			buf.append(key).append("=").append(value).append("|");
		}
		buf.append(secret);
		return EncoderUtils.encodeMD5(buf.toString());
	}
}
