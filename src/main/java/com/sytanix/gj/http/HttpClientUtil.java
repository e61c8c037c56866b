/*
 * Performs blocking HTTP calls on the calling thread and returns the body as text, bytes or an
 * entity. get, post, post2 and downloadFile each build a new Apache DefaultHttpClient through
 * getDefaultHttpClient and release it with abortConnection in finally. get, post and downloadFile
 * flatten their parameter map with getParamsList. httpPost and downFile use HttpURLConnection
 * instead. Session cookies live in the static Contants.COOKIESTORE: post, post2 and downloadFile
 * attach it, post and post2 may replace it after a response, and httpPost copies its cookies into
 * a header.
 */
package com.sytanix.gj.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MyLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求类
 * 
 */
public class HttpClientUtil {
	private static final String TAG = "HttpClientUtil";

	/**
	 * Default charset for query strings and form bodies when callers pass no encoding; response
	 * bodies are decoded as UTF-8 by a literal regardless.
	 */
	private static final String CHARSET = "UTF-8";


	/**
	 * GET请求
	 * 
	 * @param url
	 * @param params
	 * @param encoding
	 * @return
	 */
	public static ResultBean get(String url, Map<String, String> params,
			String encoding) {
		// A null or empty url yields null rather than a ResultBean.
		if (url == null || "".equals(url)) {
			return null;
		}
		ResultBean bean = new ResultBean();
		HttpGet httpget = null;
		DefaultHttpClient httpclient = null;
		String hp = null;
		try {
			// getParamsList returns null for a null or empty map, so the URL is then used
			// unchanged.
			List<NameValuePair> valuepairs = getParamsList(params);
			if (valuepairs != null && valuepairs.size() > 0) {
				//URLEncodedUtils 将valuePairs集合编码为查询串
				String param = URLEncodedUtils
						.format(valuepairs, encoding == null ? CHARSET
								: encoding);
				//如果URL没有"?"
				if (url.indexOf("?") < 0) {
					//参数Url(封装参数)
					url = url + "?" + param;
				} else {
					// An existing query string is extended: "a?x=1" with {y=2}
					// becomes "a?x=1&y=2".
					url = url + (url.endsWith("?") ? "" : "&") + param;
				}
			}
			MyLog.d(TAG, url + "");
			httpclient = getDefaultHttpClient(encoding);
			
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
	
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 30000);
			httpget = new HttpGet(url);
			MyLog.d(TAG, "url=" + url);
			HttpResponse resp = httpclient.execute(httpget);
			// The status code is stored for every response, but the body is read only on 200, so
			// for any other status jsonStr stays null.
			bean.setResponse(resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				hp = EntityUtils.toString(resp.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			MyLog.d(TAG, "请求出错\ufffd?" + e.getMessage());
			// Only an exception whose message equals this exact text produces the timeout string;
			// any other failure leaves hp null.
			if("Connect to /192.168.16.26:8080 timed out".equals(e.getMessage())){
				hp="连接超时";
			}
		} finally {
			abortConnection(httpget, httpclient);
		}
		bean.setJsonStr(hp);
		return bean;
	}
	/**
	 * POST的另一种封装
	 * 
	 * @param path
	 * @param params
	 * @return
	 */
	public String httpPost(String path, JSONObject params) {
		// Sends the JSON body with the stored cookies as name=value pairs in the Cookie header;
		// connect and read timeouts are 10 s each.
		HttpURLConnection conn = null;
		// The store must be non-null: a null Contants.COOKIESTORE throws inside this try, and the
		// method returns an empty string.
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			MyLog.d(TAG, "cookie:" + Contants.COOKIESTORE.toString());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Cookie", cookieHeader(Contants.COOKIESTORE));
			OutputStreamWriter os = new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8");
			// The JSON text is fully written and the stream closed before getInputStream, which is
			// where the response is actually read.
			os.write(params.toString());
			os.flush();
			os.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
			// An empty string signals that connecting or sending failed; the read phase is
			// skipped.
			return "";
		}

		// The read phase runs only when the write succeeded; every line gets "\n" appended, so a
		// non-empty result always ends with a newline.
		StringBuffer sb = new StringBuffer();
		String readline = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
				sb.append("\n");

			}
		} catch (Exception e) {

			// A read failure still returns the lines collected before it, possibly none.
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
		return sb.toString();
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param params
	 * @param encoding
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 */
	public ResultBean post(String url, Map<String, String> params,
			String encoding) throws ConnectTimeoutException,
			SocketTimeoutException {
		if (url == null || "".equals(url)) {
			return null;
		}
		HttpPost httppost = null;
		DefaultHttpClient httpclient = null;
		ResultBean bean = new ResultBean();
		String hp = null;

		try {
			httpclient = getDefaultHttpClient(encoding);

			/* 这是为了保持一个session */
			if (Contants.COOKIESTORE != null)
				httpclient.setCookieStore(Contants.COOKIESTORE);

			MyLog.d(TAG, "url : == " + url);
			httppost = new HttpPost(url);
			// params must be non-null, since a null map throws inside the try and the bean comes
			// back with jsonStr null; an empty map sends a POST with no body.
			if (params.size() > 0) {
				UrlEncodedFormEntity her = null;
				// Without an encoding the values are encoded as UTF-8 (CHARSET), as get does.
				if (!TextUtils.isEmpty(encoding)) {
					her = new UrlEncodedFormEntity(getParamsList(params),
							encoding);
					MyLog.d(TAG, "formEntity len : "
							+ her.getContent().toString());

				} else {
					her = new UrlEncodedFormEntity(getParamsList(params), CHARSET);
				}
				httppost.setEntity(her);
			}

			MyLog.d(TAG, "hp url == " + httppost.getURI());
			HttpResponse resp = httpclient.execute(httppost);

			bean.setResponse(resp.getStatusLine().getStatusCode());
			// On 200 the client's store becomes Contants.COOKIESTORE. That is the same object when
			// one was attached, or the client's own new store otherwise. Either way, cookies set
			// by this response reach later post, post2 and downloadFile calls.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				/* 保持一个session */
				Contants.COOKIESTORE = httpclient.getCookieStore();
				hp = EntityUtils.toString(resp.getEntity(), "UTF-8");

			}

		} catch (Exception e) {
			MyLog.d("HttpClientUtil", "post 错误 : " + e.getMessage());
			e.printStackTrace();
		} finally {
			abortConnection(httppost, httpclient);
		}
		bean.setJsonStr(hp);
		return bean;
	}

	/**
	 * Posts params as a JSON body and returns the raw response text whatever the status code;
	 * returns null for an empty url or on any exception.
	 */
	public String post2(String url, JSONObject params, String encoding) {
		if (url == null || "".equals(url)) {
			return null;
		}
		HttpPost httppost = null;

		DefaultHttpClient httpclient = null;
		String hp = null;

		try {
			httpclient = getDefaultHttpClient(encoding);

			/* 这是为了保持一个session */
			if (Contants.COOKIESTORE != null)
				httpclient.setCookieStore(Contants.COOKIESTORE);

			MyLog.d(TAG, "url : == " + url);
			httppost = new HttpPost(url);

			StringEntity str = new StringEntity(params.toString(), HTTP.UTF_8);
			str.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json;UTF-8"));
			httppost.setEntity(str);

			MyLog.d(TAG, "hp url == " + httppost.getURI());
			HttpResponse resp = httpclient.execute(httppost);

			resp.getStatusLine().getStatusCode();
			/* 未登录时保持一个session */
			if (!Contants.LOGIN) {
				// The store is taken over after every response only while Contants.LOGIN is false;
				// once it is true, the store captured earlier is kept.
				Contants.COOKIESTORE = httpclient.getCookieStore();

			}
			hp = EntityUtils.toString(resp.getEntity(), "UTF-8");

		} catch (Exception e) {
			MyLog.d(TAG, "post 错误 : " + e.getMessage());
			e.printStackTrace();
		} finally {
			abortConnection(httppost, httpclient);
		}

		return hp;
	}

	/**
	 * 获取当前请求的cookie
	 * 
	 * @param ctx
	 * @return
	 */
	private String getCookie(Context ctx) {
		// The sync manager is created before CookieManager is used. The result is whatever is
		// stored under the key "cookie", and it may be null.
		CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookiestr = cookieManager.getCookie("cookie");
		if (cookiestr != null) {
			return cookiestr;
		} else {
			cookieManager.setCookie("cookie", cookiestr);
			return cookiestr;
		}
	}

	/**
	 * 取得 DefaultHttpClient
	 * 
	 * @param encoding
	 * @return DefaultHttpClient
	 */
	public static DefaultHttpClient getDefaultHttpClient(String encoding) {

		// Every call builds a fresh client with its own connection manager. It has 30 s connect
		// and read timeouts, an 8192-byte socket buffer, automatic redirects and a fixed
		// desktop-browser User-Agent. The callers in this class shut each client down with
		// abortConnection after one request.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params,
				8192);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
		return new DefaultHttpClient(params);
	}

	/**
	 * 组建请求的参数
	 * 
	 * @param params
	 * @return
	 */
	public static List<NameValuePair> getParamsList(Map<String, String> params) {
		// Returns null, not an empty list, for a null or empty map, and callers test for null.
		if (params == null || params.size() == 0) {
			return null;
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

		for (Map.Entry<String, String> entry : params.entrySet()) {

			MyLog.d(TAG, "key : " + entry.getKey());
			MyLog.d(TAG, "value : " + entry.getValue());
			// "jids"/"jid" 的值以";"分隔，拆成多个同名参数
			if (entry.getKey().equals("jids")) {
				// For example, jids = "a;b" yields the pairs jids=a and jids=b. String.split drops
				// trailing empty parts, so "a;b;" also gives two pairs.
				String[] tempStr = entry.getValue().split(";");
				for (int i = 0; i < tempStr.length; i++) {
					paramsList
							.add(new BasicNameValuePair("jids", tempStr[i]));
				}
			} else if(entry.getKey().equals("jid")){
				String[] tempStr = entry.getValue().split(";");
				for (int i = 0; i < tempStr.length; i++) {
					paramsList
							.add(new BasicNameValuePair("jid", tempStr[i]));
				}
			}else {
				paramsList
						.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

		}

		MyLog.d(TAG, "params's size == " + paramsList.size());

		return paramsList;
	}

	/**
	 * 取消连接请求
	 * 
	 * @param base
	 * @param httpclient
	 */
	public static void abortConnection(HttpRequestBase base,
			org.apache.http.client.HttpClient httpclient) {
		// Either argument may be null. abort releases the request's connection, and shutdown
		// closes all connections of the client. Exceptions from both are ignored, so the finally
		// blocks calling this never throw from here.
		if (base != null) {
			try {
				base.abort();
			} catch (Exception e) {

			}
		}

		if (httpclient != null) {
			try {
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Joins names and values only, without domain or path. For example, cookies a=1 and b=2 give
	 * "a=1; b=2", and an empty store gives an empty string.
	 */
	private static String cookieHeader(CookieStore store) {
		StringBuilder sb = new StringBuilder();
		for (Cookie c : store.getCookies()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(c.getName()).append('=').append(c.getValue());
		}
		return sb.toString();
	}

	/**
	 * Returns the decimal text of the number, e.g. 42 gives "42".
	 */
	private String getCityUrl(long city_adcode) {
		String city_url;
		city_url = String.valueOf(city_adcode);
		return city_url;
	}

	public Map<String, String> toMap(JSONObject object) {
		Map<String, String> params = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		String value = null;
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// getString turns numbers and booleans into text. If it throws, the key is still
				// put, carrying the value left from the previous key, or null for the first key.
				value = object.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put(key, value);
		}
		return params;
	}

	/**
	 * GET下载文件，返回响应实体
	 * 
	 * @param url
	 * @param params
	 * @param encoding
	 * @return HttpEntity
	 */
	public static HttpEntity downloadFile(String url, Map<String, String> params,
			String encoding) {
		if (url == null || "".equals(url)) {
			return null;
		}
		
		HttpResponse response = null;

		HttpGet httpget = null;
		DefaultHttpClient httpclient = null;
		HttpEntity entity = null;

		try {
			List<NameValuePair> valuepairs = getParamsList(params);
			if (valuepairs != null && valuepairs.size() > 0) {
				String param = URLEncodedUtils.format(valuepairs, encoding == null ? CHARSET: encoding);
				if (url.indexOf("?") < 0) {
					url = url + "?" + param;
				} else {
					url = url + (url.endsWith("?") ? "" : "&") + param;
				}
			}
			MyLog.d(TAG, "url == " + url);
			httpclient = getDefaultHttpClient(encoding);
			
			// Attaches the shared cookie store so that the download carries the session.
			httpclient.setCookieStore(Contants.COOKIESTORE);

			httpget = new HttpGet(url);
			response = httpclient.execute(httpget);
			
			// BufferedHttpEntity copies the whole body into memory, which is needed because the
			// finally block shuts the connection down before the caller reads the entity. The
			// status is not checked, so a non-200 body is returned like any other.
			entity = new BufferedHttpEntity(response.getEntity());
		} catch (Exception e) {
			MyLog.d(TAG, "请求出错\ufffd?" + e.getMessage());
		} finally {
			abortConnection(httpget, httpclient);
		}
		// Null when the url is empty or the request throws.
		return entity;
	}
	/**
	 * 下载图片
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap downBitmapFile(String filePath){
		byte[] bytes = downFile(filePath);
		// Null when the download fails; decodeByteArray also returns null when the bytes are not a
		// decodable image.
		if (bytes != null) {
			return BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
		}
		return null;
	}

	/**
	 * 下载文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static byte[] downFile(String filePath) {
		URL url = null;
		InputStream instream = null;
		byte[] bytes = null;
		HttpURLConnection con = null;
		try {
			url = new URL(filePath);
			con = (HttpURLConnection) url.openConnection();
			instream = con.getInputStream();
			// getContentLength is -1 when the response declares no length.
			int contentLength = con.getContentLength();
			// 长度已知时最多读取contentLength字节
			if (contentLength != -1) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int length = 0;
				int remaining = contentLength;
				// Example: with a length of 1300, the loop reads 512, 512 and then 276 bytes and
				// stops even if more data follows. If the stream ends early, read returns -1 and
				// only the bytes received are kept.
				while (remaining > 0
						&& (length = instream.read(buffer, 0,
								Math.min(buffer.length, remaining))) > 0) {
					out.write(buffer, 0, length);
					remaining -= length;
				}
				bytes = out.toByteArray();
			} else {
				// 长度未知时读到流结束
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int length = 0;
				while ((length = instream.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				bytes = out.toByteArray();
			}
		} catch (IOException e) {
			// Only IOException is caught, malformed URLs included, and the result is then null.
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception e) {
				}
			}
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return bytes;
	}
}
