/*
 * Carries HTTP requests made by native code and reports each result back through the native
 * onRequestCompleted. If the constructor received an HttpRequestProxy, onlineRequest hands the
 * request to that proxy on a cached thread pool, and the proxy answers through httpResultCallback.
 * Without a proxy, onlineRequest starts a new thread that performs the request itself with
 * HttpURLConnection, one request at a time, guarded by the running flag. requestCount is an
 * independent counter that callers increment, read and reset.
 */
package com.drabefen.nativeapi.interfaces;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OnlineManagerRequest
{
	public void incrementCount()
	{
		requestCount.getAndIncrement();
	}

	public native void onRequestCompleted(int code, String stringResult, int nReqTime, int netFlow);

	public void onlineRequest(boolean bPOST, String strUrl, String strParam, int nReqTime)
	{
		Log.d("OnlineManagerRequest", strUrl);
		if(httpRequestProxy != null) {
			Log.e("onlineRequest","onlineRequest2222--->"+nReqTime);
			// nReqTime is passed as the request id, so the callback returns the same value to
			// native code.
			executor.execute(() -> doRequest(nReqTime,bPOST,strUrl,strParam));
		} else {
			Log.d("OnlineManagerRequest","proxy -- null");
			// Without a proxy the executor was never created, so a fresh thread is started for
			// each request.
			new Thread(()-> executeRequest(bPOST, strUrl, strParam, nReqTime)).start();
		}

	}

	private HttpURLConnection openConnection(boolean bPOST, String strUrl, String strParam) throws IOException
	{
		HttpURLConnection conn = null;
		if(bPOST) {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
		} else {
			if(strParam != null) {
				StringBuilder stringBuilder = new StringBuilder(strUrl);
				// The parameter is URL-encoded and appended as &param=, so strUrl must already
				// carry a query; for example ?a=1 with parameter x y becomes ?a=1&param=x+y.
				stringBuilder.append("&param=").append(URLEncoder.encode(strParam, "UTF-8"));
				URL url = new URL(stringBuilder.toString());
				conn = (HttpURLConnection) url.openConnection();
			} else {
				URL url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
		}
		conn.setRequestProperty("accept", "*/*");

		// Connect waits up to 15 seconds and each read up to 20 seconds; a timeout throws and is
		// reported as code -1.
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(20 * 1000);
		return conn;
	}

	private void executeRequest(boolean bPOST, String strUrl, String strParam, int nReqTime) {
		// A request that arrives while another fallback request is running is dropped without
		// calling onRequestCompleted.
		if(running) {
			return;
		}
		running = true;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		OutputStream out = null;
		InputStream in = null;
		String line = "";
		int nResultCode = -1;
		try
		{
			conn = OnlineManagerRequest.this.openConnection(bPOST, strUrl, strParam);
			if(bPOST)
			{
				if (strParam != null && strParam.length() > 0)
				{
					out = conn.getOutputStream();
					// A null or empty POST body skips writing, and getResponseCode below then
					// sends the request.
					out.write(strParam.getBytes());
				}
			}
			else
			{
				conn.connect();
			}

			nResultCode = conn.getResponseCode();
			// A non-200 code is still reported, with an empty result string.
			if (nResultCode == HttpURLConnection.HTTP_OK)
			{
				in = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				// Only the first line of the body is read; anything after the first line break is
				// not returned.
				line = reader.readLine();
				// 响应体为空时 readLine 返回 null
				if (line == null) {
					line = "";
				}
			}
		}
		catch (Exception  e)
		{
			e.printStackTrace();
			nResultCode = -1;
		}
	finally
	    {
	        try
	        {
	            if(reader != null)
	            {
	                reader.close();
	            }
	            if(out != null)
	            {
	                out.close();
	            }
	            if(in != null)
	            {
	                in.close();
	            }

				if(conn != null) {
					conn.disconnect();
				}
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }

	    }
		Log.d("OnlineManagerRequest", line);
		// netFlow is the character count of the returned line, so an error or an empty body
		// reports 0.
		onRequestCompleted(nResultCode, line, nReqTime, line.length());
		// running is cleared only after the native callback returns, so a fallback request made
		// during that callback is also dropped.
		running = false;
	}

	private void doRequest(int nReqTime, boolean bPOST, String strUrl, String strParam) {
		httpRequestProxy.doHttpRequest(nReqTime, bPOST, strUrl, strParam, httpResultCallback);
	}

	private volatile boolean running;
	private AtomicInteger requestCount = new AtomicInteger(0);

	public int getCurrentCount()
	{
		return requestCount.get();
	}

	public void setValidCount(int count) {
		requestCount.set(count);
	}

	private HttpRequestProxy httpRequestProxy;
	private ExecutorService executor;

	public OnlineManagerRequest(HttpRequestProxy httpRequestProxy) {
		// A null proxy leaves both httpRequestProxy and executor null, which selects the
		// thread-per-request path in onlineRequest.
		if(httpRequestProxy == null) {
			return;
		}
		this.httpRequestProxy = httpRequestProxy;

		// A cached pool reuses idle threads, so the name counter grows only when a new thread is
		// created.
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			private int threadCount;

			private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (t, e) -> logUncaughtException(t, e);

			private static void logUncaughtException(Thread t, Throwable e) {
				Log.e(OnlineManagerRequest.class.getSimpleName(), t.getName() + " encountered an error: "
						+ e.getMessage());
			}

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				threadCount++;
				thread.setName("OnlineManagerRequest-" + threadCount);
				// Pool threads get the highest priority and a handler that logs the thread name
				// and message of any uncaught error.
				thread.setPriority(Thread.MAX_PRIORITY);
				thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);

				Log.i(OnlineManagerRequest.class.getSimpleName(), "new thread:" + thread.getName());
				return thread;
			}
		});
	}

	private HttpResultCallback httpResultCallback = new HttpResultCallback() {
		@Override
		public void onHttpResult(int requestId,int code, String stringResult, int netFlow) {
			Log.d("OnlineManagerRequest","requestId ="+requestId+", onHttpResult = " + code);

			// The proxy's result is forwarded as it is, with the proxy's own netFlow value rather
			// than a computed length.
			onRequestCompleted(code, stringResult, requestId, netFlow);
		}
	};

	public interface HttpRequestProxy {
		void doHttpRequest(int requestId, boolean bPOST, String strUrl, String strParam, HttpResultCallback callback);
	}

	public interface HttpResultCallback {
		void onHttpResult(int requestId,int code, String stringResult, int netFlow);
	}
}
