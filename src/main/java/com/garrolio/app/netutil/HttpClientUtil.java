/*
 * Sends HTTP requests for the app and wraps the outcome in an HttpResultObject<String>: a success
 * carries the response body read line by line into one string, and a failure carries an error
 * code. GetHttp and the form-encoded PostHttp share one lazily built, pooled DefaultHttpClient
 * from getHttpClient, which also installs the retry handler. The bodiless PostHttp and
 * PostJSONHttp build their own clients and return null when the response has no entity.
 * getConnection uses HttpURLConnection instead. Each request method catches its own exceptions, so
 * callers check isConnection and the error code rather than catching.
 */
package com.garrolio.app.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtil {

	/**
	 * Used only as the content charset of the shared client; the form post passes its own "UTF-8"
	 * literal.
	 */
	private static final String CHARSET = "UTF-8";
	/** 手机网络类型 */
	public static int iscmwap = -1;
	/**
	 * Shared client built on first use by getHttpClient; it is public and static, so any caller in
	 * the process sees the same instance.
	 */
	public static DefaultHttpClient customerHttpClient;
	/**
	 * Written by the retry handler when it stops retrying; the request methods each declare a
	 * local of the same name, which shadows this field inside them.
	 */
	private static HttpResultObject<String> resultObject;

	/**
	 * Delegates with a null Context, so it returns the same shared instance as the one-argument
	 * form.
	 */
	synchronized public static DefaultHttpClient getHttpClient() {
		return getHttpClient(null);
	}

	/**
	 * get client instance
	 */
	synchronized public static DefaultHttpClient getHttpClient(Context mContext) {
		// Built once on the first call; the synchronized modifier keeps two threads from both
		// seeing null and creating two clients. Later calls return the cached client unchanged.
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With Expect: 100-continue, a request with a body sends its headers first and waits
			// for the server's go-ahead before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
									+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 5000);
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			// 设置每个路由的最大连接数
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(30));

			// 设置连接池最大是200个连接
			ConnManagerParams.setMaxTotalConnections(params, 200);

			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// SchemeRegistry keys schemes by name, so registering "https" again below replaces
			// this 8443 entry and leaves 443 as the https default port.
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 8443));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// The thread-safe pooled manager lets many threads share this one client, within the
			// limits set above: wait up to 5000 ms for a pooled connection, at most 30 connections
			// per route and 200 in total.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
			// Every request through the shared client uses this handler to decide whether a failed
			// execution is repeated.
			customerHttpClient.setHttpRequestRetryHandler(requestRetryHandler);
		}
		return customerHttpClient;
	}

	/** 请求重试 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		// 自定义的恢复策略
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// 设置恢复策略，在发生异常时候将自动重试3次
			boolean reCall = false;

			// HttpClient counts executions from 1, so a failure on the third execution ends here,
			// giving at most three attempts. Giving up records code 100,
			// HttpResultObject.CONNECTION_TIME_OUT, and returning false lets the exception reach
			// the request method.
			if (executionCount >= 3) {
				// 如果超过最大重试次数,那么就不要继续了
				resultObject = new HttpResultObject<String>();
				resultObject.setError(100);
			} else if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接，那么就重试
				// A dropped connection is retried while the count is below 3; socket errors in the
				// next branch are treated the same way.
				reCall = true;
			} else if (exception instanceof SocketException) {
				reCall = true;
			} else if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
				// Handshake failures are not retried and record code 101, which is
				// CONNECTION_FAILE.
				resultObject = new HttpResultObject<String>();
				resultObject.setError(101);
			} else if (exception instanceof Exception) {
				reCall = true;
			} else {
				resultObject = new HttpResultObject<String>();
				resultObject.setError(100, "\n" + exception.toString());
			}
			return reCall;
		}
	};

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkEnable(Context context) {
		// Goes through the application context, so any Context can be passed; a null service reads
		// as no network.
		ConnectivityManager cm = (ConnectivityManager)(context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		if (null != cm) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			// True only when an active network exists and reports itself available; no active
			// network gives false.
			return networkinfo == null || !networkinfo.isAvailable() ? false : true;
		}
		return false;
	}

	// 地址中不含 https 时返回 true
	public boolean checkHttpStype(String url) {
		Log.v("https:", "---" + url.indexOf("https"));
		if (url.indexOf("https") == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            地址
	 * @return 数据
	 */
	public HttpResultObject<String> GetHttp(String url) {
		HttpResponse httpResponse;
		HttpResultObject<String> resultObject = null;
		StringBuilder sb = new StringBuilder();
		// Uses the shared pooled client, so its 60 s timeouts and the retry handler apply to this
		// request.
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Content-Type", "application/json");
			httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();

			// Only a 200 with a body counts as success; any other status, or no entity, becomes
			// CONNECTION_NETWORK_FAILE (104).
			if (httpEntity != null && HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				InputStream instream = httpEntity.getContent();
				// Decodes with the platform default charset; readLine drops line breaks, so a
				// multi-line body comes back joined into one line.
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				resultObject = new HttpResultObject<String>();
				resultObject.setConnectionResult(sb.toString());
				return resultObject;
			} else {
				resultObject = new HttpResultObject<String>();
				resultObject.setError(HttpResultObject.CONNECTION_NETWORK_FAILE);
				return resultObject;
			}

		} catch (HttpHostConnectException e) {
			// Every exception type caught here maps to CONNECTION_FAILE (101); only the first two
			// also print a stack trace.
			e.printStackTrace();
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (ClientProtocolException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (IOException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (Exception e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		}
		return resultObject;
	}

	/**
	 * post 提交
	 * 
	 * @param url
	 *            路经
	 * @return
	 */
	public HttpResultObject<String> PostHttp(String url) {
		HttpResponse httpResponse;
		HttpResultObject<String> resultObject = null;
		InputStream instream = null;
		StringBuilder sb = new StringBuilder();
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// A new client per call with 30 s connect and read timeouts, outside the shared pool and
		// without the custom retry handler.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Posts with no request body.
		HttpPost httpPost = new HttpPost(url);
		try {
			httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The status code is not checked, so any response that has an entity is returned as a
			// success, a 500 page included; no entity gives null rather than an error object.
			if (httpEntity != null) {
				instream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				resultObject = new HttpResultObject<String>();
				resultObject.setConnectionResult(sb.toString());
				return resultObject;
			}
			return null;
		} catch (ConnectTimeoutException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (ClientProtocolException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (IOException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (Exception e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		}
		return resultObject;
	}

	/**
	 * post 提交 返回字符串
	 * 
	 * @param url
	 *            路经
	 * @return
	 */
	public HttpResultObject<String> PostHttp(String url, List<NameValuePair> params) {
		HttpResponse httpResponse;
		HttpResultObject<String> resultObject = null;
		HttpEntity httpEntity;
		StringBuilder sb = new StringBuilder();
		HttpEntityEnclosingRequestBase httpPost = null;
		HttpClient httpClient = getHttpClient();
		InputStream instream;
		httpPost = new HttpPost(url);
		Log.v("sss", params.toString());
		try {
			// Encodes the pairs as application/x-www-form-urlencoded in UTF-8, so a pair name with
			// value "a b" is sent as name=a+b.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = httpClient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			// Here a missing entity yields CONNECTION_FAILE rather than null; the status code is
			// again not checked.
			if (httpEntity != null) {
				instream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				resultObject = new HttpResultObject<String>();
				resultObject.setConnectionResult(sb.toString());
				return resultObject;
			}else{
				resultObject = new HttpResultObject<String>();
				resultObject.setError(HttpResultObject.CONNECTION_FAILE);
				return resultObject;
			}
		} catch (ConnectTimeoutException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (ClientProtocolException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (IOException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (Exception e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		}
		return resultObject;
	}

	public HttpResultObject<String> PostJSONHttp(String url, String json) {
		HttpResponse httpResponse;
		HttpResultObject<String> resultObject = null;
		HttpEntity httpEntity;
		InputStream instream;
		StringBuilder sb = new StringBuilder();
		// A library-default client: no shared pool, no custom timeouts and no retry handler.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		try {
		    // toString on a String returns the same text; a null json throws here and ends in the
		    // Exception branch as CONNECTION_FAILE.
		    StringEntity se = new StringEntity(json.toString(), "UTF-8");
		    Log.v("result", "httpEntity1:" + url);
		    request.setEntity(se);
		    Log.v("result", "httpEntity2:" + json);
		    request.setHeader("Content-Type", "application/json");
			httpResponse = httpClient.execute(request);
			Log.v("result", "httpEntity3:" + json);
			httpEntity = httpResponse.getEntity();
			Log.v("result", "httpEntity:" + httpEntity.toString());
			if (httpEntity != null) {
				instream = httpEntity.getContent();
				// Decodes the body as UTF-8; the 8 is the reader's buffer size in chars and only
				// changes how often it refills.
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"),8);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				Log.v("result", "httpEntity:" + sb.toString());
				resultObject = new HttpResultObject<String>();
				resultObject.setConnectionResult(sb.toString());
				return resultObject;
			}
			// As with the bodiless post, a response with no entity gives null, and the status code
			// is not checked.
			return null;
		} catch (ConnectTimeoutException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (ClientProtocolException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (IOException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (Exception e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		}
		return resultObject;
	}

	// 文字返回
	public HttpResultObject<String> getConnection(String urlString) {

		String resultData = "";
		HttpResultObject<String> resultObject = null;
		try {

			// A string with no protocol throws MalformedURLException here, which is caught below
			// as CONNECTION_FAILE.
			URL url = new URL (urlString);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 10 s to connect and 10 s between reads, shorter than the shared client's 60 s.
			urlConn.setReadTimeout(10000);// 设置读入超时为10秒
			urlConn.setConnectTimeout(10000);// 设置连接超时为10秒
			urlConn.setRequestMethod("GET");// 设置请求方式为GET
			urlConn.setUseCaches(false);
			// HttpURLConnection follows redirects only within the same protocol, so an
			// http-to-https redirect is not followed.
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			urlConn.connect();// 开始连接
			// For a status of 400 or above getInputStream throws, so error pages end in the
			// IOException branch as CONNECTION_FAILE.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String inputLine = null;
			// 记录结果
			while ((inputLine = reader.readLine()) != null) {
				// Lines are joined with no separator, so the body's line breaks are lost.
				resultData += inputLine;
			}
			reader.close();
			urlConn.disconnect();// 停止连接
			if (resultData != null) {
				resultObject = new HttpResultObject<String>();
				resultObject.setConnectionResult(resultData);
				return resultObject;
			}  
		} catch (HttpHostConnectException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (ConnectTimeoutException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (MalformedURLException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (IOException e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		} catch (Exception e) {
			resultObject = new HttpResultObject<String>();
			resultObject.setError(HttpResultObject.CONNECTION_FAILE);
		}
		return resultObject;
	}
}
