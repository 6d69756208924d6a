/*
 * Runs HttpBaseRequest objects on a small thread pool through a shared Apache client that asks for
 * gzip and unwraps it. executeRequest checks connectivity, then a pooled worker arms a timeout on
 * the context Handler and runs the request synchronously. The result is posted back through
 * doResultOnlyOne, so the first of finish or timeout wins. A 403 starts a token refresh with
 * HttpRefreshRequest, after which the original request gets the new Authorization value and is
 * sent once more. refreshedRequests remembers which requests are already on their retry.
 */
package com.drabefen.fastmeetingcloud.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.HttpLoginResponce;
import com.drabefen.fastmeetingcloud.detail.HttpRefreshRequest;
import com.drabefen.fastmeetingcloud.log.HstFile;
import com.drabefen.fastmeetingcloud.model.HstInstance;
import com.drabefen.fastmeetingcloud.networkstatus.NetworkStatusInfo;
import com.drabefen.fastmeetingcloud.util.AuthUtil;
import com.drabefen.fastmeetingcloud.util.JPayTools;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HstHttpClient extends DefaultHttpClient {

	/** 请求超时的时间 */
	public static final int TIMEOUT = 30;
	/** 请求池 管理 */
	protected HttpThreadPoolExecutor threadPoolExecutor = new HttpThreadPoolExecutor();
	/** Hst请求的上下文 */
	private IHstContext jpayContext;
	/** 已经因403刷新过token并重发的请求 */
	private final Set<HttpBaseRequest> refreshedRequests = Collections.synchronizedSet(Collections
			.newSetFromMap(new WeakHashMap<HttpBaseRequest, Boolean>()));

	public HstHttpClient(IHstContext jpayContext) {
		// The no-argument manager is thread-safe and maps http to port 80 and https to port 443,
		// so every pooled thread can share this one client.
		super(HstHttpClient.getClientConnectionManager(), new BasicHttpParams());
		this.jpayContext = jpayContext;

		this.addRequestInterceptor(new HttpRequestInterceptor() {

			@Override
			public void process(final HttpRequest request, final HttpContext context) throws HttpException,
					IOException {
				// gzip is requested only when the caller has not already chosen an
				// Accept-Encoding.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		});
		this.addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					Header ceheader = entity.getContentEncoding();
					if (ceheader != null) {
						HeaderElement[] codecs = ceheader.getElements();
						if (codecs != null) {
							for (int i = 0; i < codecs.length; i++) {
								if (codecs[i].getName().equalsIgnoreCase("gzip")) {
									// Wrapping on the first gzip element and returning keeps the
									// entity from being wrapped twice, so EntityUtils later reads
									// decompressed bytes.
									response.setEntity(new ZipWrapper(response.getEntity()));
									return;
								}
							}
						}
					}
				}
			}
		});
	}

	/** 请求体加入线程池中进行管理 */
	private void executeRequestInThreadpool(final HttpBaseRequest request) {
		LogUtil.systemUtil("executeRequestInThreadpool()", request.toString());
		// Posting this to the Handler makes the callback run on the Handler's thread rather than
		// on the pool thread.
		Runnable finishRunnable = new Runnable() {
			@Override
			public void run() {
				// 上层回调 返回
				LogUtil.systemUtil("executeRequestInThreadpool()finishRunnable()", request.toString());
				request.doResultOnlyOne();
			}
		};

		final Runnable tiemoutRunnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.systemUtil("executeRequestInThreadpool()tiemoutRunnable()", request.toString());
				// RequestTimeout only overwrites the body with the timeout text; doResultOnlyOne
				// then delivers it. If the worker finishes later, its own doResultOnlyOne is
				// ignored.
				request.RequestTimeout();
				request.doResultOnlyOne();
			}
		};

		Runnable requestRunnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.systemUtil("executeRequestInThreadpool()Runnable():", request.toString());
				final Handler handler = jpayContext.getHandler();
				// The timer starts when a worker picks the request up, so time spent waiting in
				// the queue does not count. By default it runs 20000 ms.
				handler.postDelayed(tiemoutRunnable, request.getLiveMillionSecond()); // 超时后 返回 网络超时结果
				LogUtil.systemUtil("executeRequestInThreadpool() request:", request.getURI());
				LogUtil.systemUtil("executeRequestInThreadpool() SourceOgnization", AuthUtil.getSourceOgnization());
				int state = request.executeRequest(); // 执行请求
				// On 403 from a normal request the token is refreshed and the same request is sent
				// again once; a second 403 is returned as the result, and a 403 from the refresh
				// request itself ends with a failure, which stops the refresh from looping.
				if (state == HttpStatus.SC_FORBIDDEN) {// 403 token 失效了
					HstFile.getInstance().writeLine("token失效了：请求是" + request.getURI());
					// A refresh request's own 403 is delivered straight away on the worker thread
					// with the token-failure text. It calls doResult directly rather than
					// doResultOnlyOne.
					if (request instanceof HttpRefreshRequest) {
						handler.removeCallbacks(tiemoutRunnable);
						String tip =jpayContext.getContext().getString(R.string.request_token_fair);
						request.doResult(HttpStatus.SC_FORBIDDEN, tip.getBytes());
					} else if (!refreshedRequests.add(request)) {
						refreshedRequests.remove(request);
						handler.removeCallbacks(tiemoutRunnable);
						handler.post(finishRunnable); // 调用回调
					} else {
						// The retry goes back through executeRequestInThreadpool, which arms a
						// fresh timer, so this one must be cancelled first or it would fire during
						// the refresh.
						handler.removeCallbacks(tiemoutRunnable); // 每次请求是重新开始计时的 所以我们先做一个结束也就是取消掉异步
						// 处理
						dealRefreshToekn(request);
					}
				} else {
					// Clearing the mark after a non-403 lets a later send of the same object go
					// through the refresh path again.
					refreshedRequests.remove(request);
					handler.removeCallbacks(tiemoutRunnable); // 每次请求是重新开始计时的 所以我们先做一个结束也就是取消掉异步
					// 处理
					handler.post(finishRunnable); // 调用回调
				}
			}
		};
		threadPoolExecutor.submit(requestRunnable);
	}

	static final ClientConnectionManager getClientConnectionManager() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		return new ThreadSafeClientConnManager(new BasicHttpParams(), schemeRegistry);
	}

	/**
	 * This overload uses MySSLSocketFactory for https and sets HTTP/1.1, UTF-8 and both socket
	 * timeouts. Any exception while building it gives null, so a caller must handle a null
	 * manager.
	 */
	static final ClientConnectionManager getClientConnectionManager(Context context) {
		try {
			MySSLSocketFactory socketFactory = MySSLSocketFactory.getInstance(context);
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", socketFactory, 443));
			return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		} catch (Exception e) {
			return null;
		}
	}

	/** 重新组装请求 */
	public synchronized void dealRefreshBeforeRequest(final HttpBaseRequest request) {
		LogUtil.systemUtil("dealRefreshBeforeRequest()", request.toString());
		HashMap<String, String> headMap = request.getHead();
		// Authorization is replaced only when the request already carried a non-empty one. The new
		// value is read from AuthUtil after the refresh result has been stored in HstInstance. The
		// same map object is updated in place.
		if (headMap != null && (!TextUtils.isEmpty(headMap.get(AuthConstant.HEAD_AUTHORIZATION)))) {
			headMap.put(AuthConstant.HEAD_AUTHORIZATION, AuthUtil.getSourceOgnization());
			request.setHead(headMap);
		}
		// Resubmitting through executeRequest rechecks connectivity before the retry.
		jpayContext.getHttpClient().executeRequest(request);
	}

	/** 刷新请求 */
	public synchronized void dealRefreshToekn(final HttpBaseRequest request) {
		LogUtil.systemUtil("dealRefreshToekn()", request.toString());
		// The refresh runs asynchronously; synchronized here only covers building and submitting
		// it, not the callbacks below.
		HttpRefreshRequest refreshRequest = new HttpRefreshRequest(jpayContext, new IResult() {

			@Override
			public void success(Object response) {
				HttpLoginResponce loginResponce = (HttpLoginResponce) response;
				HstInstance.getInstace().setLoginResponce(loginResponce);
				LogUtil.systemUtil("dealRefreshToekn()sucess", request.toString());
				LogUtil.systemUtil("dealRefreshToekn()SourceOgnization", AuthUtil.getSourceOgnization());
				// The response is stored before resending so that the AuthUtil value read in
				// dealRefreshBeforeRequest reflects it.
				dealRefreshBeforeRequest(request);
			}

			@Override
			public void fail(int code, String fail) {
				LogUtil.systemUtil("dealRefreshToekn()fair", request.toString());
				// The original request receives the refresh's code and message through doResult
				// directly, bypassing its once-only flag.
				request.doResult(code, fail.getBytes());
			}
		});
		// With no stored login response, an empty refresh token is sent.
		String refrehsToken = "";
		if(HstInstance.getInstace().getLoginResponce() !=null){
			refrehsToken = HstInstance.getInstace().getLoginResponce().getRefreshToken();
		}
		// The refresh request is authorized with the auth-side value, not the source-side one used
		// by normal requests.
		refreshRequest.setHeadData(AuthUtil.getAuthOgnization());
		refreshRequest.setBodyData(refrehsToken);
		jpayContext.getHttpClient().executeRequest(refreshRequest);
	}

	/** 执行请求 */
	public void executeRequest(HttpBaseRequest request) {
		if (NetworkStatusInfo.getInstance().isConnected() == false) {
			// When offline, the failure is delivered at once on the calling thread, with whatever
			// status the request already holds (0 for a fresh one).
			request.doExceptionResult(jpayContext.getContext().getString(R.string.network_disabled));
		} else {
			executeRequestInThreadpool(request);
		}
	}

	private static class ZipWrapper extends HttpEntityWrapper {

		public ZipWrapper(HttpEntity wrapped) {
			super(wrapped);

		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			InputStream is = this.wrappedEntity.getContent();
			return new GZIPInputStream(is);
		}
	}

	protected final class HttpThreadPoolExecutor extends ThreadPoolExecutor {
		HttpThreadPoolExecutor() {
			// With an unbounded LinkedBlockingQueue the pool never grows past its 2 core threads,
			// so at most 2 requests run at once and the rest wait in submission order. A rejected
			// Runnable is only logged, so its request gets no callback.
			super(2, 4, // 在这里设置线程池最大和最小容量
					30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					// 拒绝加入线程池
					JPayTools.DebugOutput("HTTPClient", "Can't submit runnable " + r.toString());
				}
			}
			);
		}
	}
}
