/*
 * Base for a single HTTP call. Subclasses supply the method, URL, and either a form list or a raw
 * body. executeRequest builds the Apache request, chooses a proxy for the network type and runs it
 * synchronously, keeping the status code and body bytes in fields. doResultOnlyOne and
 * doExceptionResult share doResultFlag, which is never reset, so between them they call doResult
 * at most once per object.
 */
package com.drabefen.fastmeetingcloud.http;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.NameValueList;
import com.drabefen.fastmeetingcloud.log.HstFile;
import com.drabefen.fastmeetingcloud.networkstatus.NetworkStatusInfo;
import com.drabefen.fastmeetingcloud.util.JPayTools;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpBaseRequest {
	private static final String TAG = "Request";
	public static final String TYPE_POST = "POST";
	public static final String TYPE_PUT = "PUT";
	public static final String TYPE_GET = "GET";
	public static final String TYPE_DELETE = "DELET";
	private static final int nlimit = 1;
	private HttpUriRequest request = null;
	private byte[] contentStream = null;
	private int status = 0;
	private boolean doResultFlag = false;
	/**
	 * The default is 20000 ms. getLiveMillionSecond restores that default if the value is zero or
	 * negative.
	 */
	private long timeout = 1000 * 20; // 最大的保活时间
	private  HashMap<String, String> headMap;
	private IHstContext jpayContext;

	/** 传入上下文 */
	public HttpBaseRequest(IHstContext jpayContext) {
		this.jpayContext = jpayContext;
	}

	/** 像请求体 写入 头部数据 */
	private void addHead(HttpUriRequest request) {
		// Each entry becomes a header and is also logged as key=value joined by '&'. For example,
		// {A=1, B=2} logs "A=1&B=2" once the trailing '&' is removed; the order follows the
		// HashMap.
		HashMap<String, String> map = getHead();
		if (request != null && map != null) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				request.addHeader(key, value); // 头部加入
				builder.append(key + "=" + value + "&");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
				HstFile.getInstance().writeLine("头部：" + builder.toString());
			}
		}
	}

	protected HttpHost HttpUriRequest2HttpHost(HttpUriRequest request) {
		URI uriMaybe = request.getURI();
		if (uriMaybe.isAbsolute()) {
			return new HttpHost(uriMaybe.getHost(), uriMaybe.getPort(), uriMaybe.getScheme());
		} else {
			return null;
		}
	}

	/** 请求超时 */
	public void RequestTimeout() {
		// Only the body is replaced here; nothing is delivered until a result method runs.
		setException("" + jpayContext.getContext().getString(R.string.request_timeout));
	}

	/** 请求超时和非正确时的处理 */
	public void doExceptionResult(String e) {
		if (doResultFlag == false) {
			doResultFlag = true;
			setException(e);
			// status is left unchanged, so an early failure reports 0.
			doResult(status, contentStream); // 执行回调方法
		}
	}

	/** 执行请求的结果 */
	public abstract void doResult(int state, byte[] content);

	/** 真正回调的地方 保证只有一次回调的权利一次回调的权力 */
	public void doResultOnlyOne() {
		if (doResultFlag == false) {
			doResultFlag = true;
			doResult(status, contentStream); // 执行回调方法
		}

	}

	/** 执行请求 */
	public final int executeRequest() {
		// Starting at 1 and decrementing before the attempt means the loop body runs exactly once,
		// whether or not a response arrives.
		int execute = 1;
		request = getHttpUriRequest();
		// Clearing leftover bytes from an earlier run keeps them from ending the loop or being
		// mistaken for this response.
		contentStream = null;
		while (contentStream == null && execute > 0) {
			try {
				execute--;
				try {
					DefaultHttpClient httpclient = jpayContext.getHttpClient();
					NetworkStatusInfo sif = NetworkStatusInfo.getInstance();
					JPayTools.DebugOutput(TAG, "useProxy=" + sif.isWap());
					NetworkStatusInfo.NetType netType = sif.getNetType();
					// The client is shared, so the default proxy is set for the listed wap network
					// types and explicitly removed otherwise; a proxy left by an earlier request
					// would otherwise stay in place.
					if (netType == NetworkStatusInfo.NetType.cmwap
							|| netType == NetworkStatusInfo.NetType.uniwap
							|| netType == NetworkStatusInfo.NetType._3gwap) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
						httpclient.getParams().setParameter("http.route.default-proxy", proxy);
					} else if (netType == NetworkStatusInfo.NetType.ctwap) {
						HttpHost proxy = new HttpHost("10.0.0.200", 80, "http");
						httpclient.getParams().setParameter("http.route.default-proxy", proxy);
					} else {
						httpclient.getParams().removeParameter("http.route.default-proxy");
					}
					HttpUriRequest hur = request;
					JPayTools.DebugOutput(TAG, "url=" + hur.getURI().toString());
					// This call blocks the worker thread. The handler records status and body into
					// the fields, and an empty body becomes an empty array rather than null.
					httpclient.execute(HttpUriRequest2HttpHost(hur), hur,
							new ResponseHandler<String>() {
								public String handleResponse(HttpResponse response) throws ClientProtocolException,
										IOException {
									HttpEntity entity = response.getEntity();
									contentStream = new byte[] {};
									status = response.getStatusLine().getStatusCode();
									if (entity != null) {
										contentStream = EntityUtils.toByteArray(entity); // 获取流
										// 读完后关闭本次的数据流
										entity.consumeContent();
									}
									return null;
								}
							});
				} catch (Exception exception) {
					exception.printStackTrace();
					// status keeps its previous value, and the body holds the connect-failed text,
					// so this counts as delivered content.
					setException(jpayContext.getContext().getString(R.string.requset_connect_failed));
				}
			} finally {
				request = null;
			}
		}

		if (contentStream == null) {
			setException(jpayContext.getContext().getString(R.string.requset_connect_failed));
		}
		// new String(contentStream) would fail on null, which the check just above prevents.
		HstFile.getInstance().writeLine(
				"响应的状态：" + status + ";响应的内容：" + new String(contentStream));
		// The caller in HstHttpClient inspects this code, in particular for 403.
		return status;
	}

	public HashMap<String, String> getHead() {
		return headMap;
	}

	/** 获取请求的请求体 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected HttpUriRequest getHttpUriRequest() {
		// POST and PUT get headers, then a form body if the list is non-empty, else the raw post
		// data, else no body if headers exist. GET and DELETE get the list appended to the URL,
		// with '?' added only when the URL lacks one, and get no headers. Any exception is
		// swallowed, and whatever request was built so far, possibly null, is returned.
		HttpUriRequest request = null;
		String requestType = getRequestType();
		NameValueList nameValueList = getNameValueList();
		String url = getURI();
		HstFile.getInstance().writeLine("请求地址：" + url);
		try {
			if (!(requestType.equals(TYPE_GET) || requestType.equals(TYPE_DELETE))) {
				if (requestType.equals(TYPE_POST)) {
					request = (HttpUriRequest) new HttpPost(getURI());
				} else if (requestType.equals(TYPE_PUT)) {
					request = (HttpUriRequest) new HttpPut(getURI());
				}
				addHead(request); // 头部设置
				if (!isEmtpyNameValueList(nameValueList)) {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValueList.getList(), "UTF-8");
					entity.setContentType("application/x-www-form-urlencoded; charset=" + HTTP.UTF_8);
					((HttpEntityEnclosingRequestBase) request).setEntity(entity);
				} else if (!TextUtils.isEmpty(getPostData())) {
					StringEntity entity = new StringEntity(getPostData());
					((HttpEntityEnclosingRequestBase) request).setEntity(entity);
				} else if (getHead() != null) {
					return request;
				} else {
					throw new RuntimeException("Unsupported HTTP method: " + requestType);
				}
			} else {
				if (!isEmtpyNameValueList(nameValueList)) {
					String str = nameValueList.toStr();
					if (url.contains("?")) {
						url = url + (str);
					} else {
						url = url + "?" + str;
					}
				}
				if (requestType.equals(TYPE_GET)) {
					request = (HttpUriRequest) new HttpGet(url);
				} else if (requestType.equals(TYPE_DELETE)) {
					request = (HttpUriRequest) new HttpDelete(url);
				}
			}
		} catch (Exception e) {
		}
		return request;
	}

	public IHstContext getJpayContext() {
		return jpayContext;
	}

	/** 获取最大时间 */
	public long getLiveMillionSecond() {
		if (timeout <= 0) {
			// For example, a timeout of 0 becomes 20000 here and stays that way.
			timeout = 1000 * 20;
		}
		return timeout;
	}

	/** 获取请求体需要传输的数据 子类重写 */
	public abstract NameValueList getNameValueList();

	/** 获取请求体的数据 */
	public abstract String getPostData();

	public abstract String getRequestType();

	/** 请求的地址 子类重写 */
	public abstract String getURI();

	protected boolean isEmtpyNameValueList(NameValueList list) {
		// A null list and a list with zero entries are both treated as empty.
		return list == null || list.getList().size() == 0 ? true : false;
	}

	protected void setException(String exceptionMSG) {
		// The message is encoded with the platform default charset and replaces any response body.
		contentStream = exceptionMSG.getBytes();
	}

	public void setHead(HashMap<String, String> hashMap) {
		// The map is stored by reference, so later changes to it, such as the Authorization swap
		// in dealRefreshBeforeRequest, reach the next build.
		this.headMap = hashMap;

	}

}
