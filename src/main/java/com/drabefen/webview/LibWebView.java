/*
 * Hosts a web page inside a relative layout and bridges it to a bound MainProcessWebService
 * through the IWebViewBinder and ICallJsHolder interfaces. Construction inflates the layout, binds
 * the service, adds the JS interface and starts loading url. Once connected, the service can push
 * messages into the page as PageMessageHandle calls through callJsHolder, while page calls reach
 * execute and are forwarded through binder. The client callbacks share pageFinished and loadFailed
 * with a main-looper handler that, 30 seconds after a page starts, either hides or shows the error
 * layout. Detaching releases the binding and pending checks; attaching again rebinds.
 */
package com.drabefen.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.webview.service.MainProcessWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class LibWebView extends RelativeLayout implements JSInterface.JsFuncCallback, View.OnClickListener {
    /**
     * 30,000 ms, the delay between a page start (or a reattach) and the check that decides whether
     * the error layout is shown.
     */
    private static final int PAGE_TIMEOUT_MS = 30 * 1000;

    private static final String TAG = "WebViewFragment";
    /**
     * Global name under which page scripts reach jsInterface.
     */
    private static final String JS_INTERFACE_NAME = "Android";
    /**
     * Page-side function that callJsHolder calls with each service message.
     */
    private static final String JS_HANDLER_NAME = "PageMessageHandle";

    private Context context;
    private String url;

    BridgeWebView webView;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    /**
     * Runs the timeout checks on the UI thread; release and each page start clear every pending
     * message on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only after onPageFinished for a load that reported no main-frame error; read by
     * updateErrorVisibility and onAttachedToWindow.
     */
    private boolean pageFinished = false;
    private boolean loadFailed = false;
    private IWebViewBinder binder;
    /**
     * Tracks whether bindService succeeded and an unbindService is still owed.
     */
    private boolean bound;
    private CallBack callBack;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw IBinder into the IWebViewBinder proxy, then registers callJsHolder
            // so the service can push messages into the page.
            LibWebView.this.binder = IWebViewBinder.Stub.asInterface(service);
            Log.d(TAG, "onServiceConnected: " + name);
            try {
                LibWebView.this.binder.registerHolder(callJsHolder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: " + name);
            try {
                LibWebView.this.binder.unRegister();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ActivityStackManager.getInstance().finishAll();
        }
    };

    private ICallJsHolder.Stub callJsHolder = new ICallJsHolder.Stub() {
        @Override
        public void callToJavaScript(final String message) throws RemoteException {
            // Called on a binder thread, so the script is posted to the WebView's thread.
            // JSONObject.quote turns the message into a quoted, escaped string literal: a message
            // {"a":1} becomes PageMessageHandle("{\"a\":1}").
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String js = "javascript:" + JS_HANDLER_NAME + "(" + JSONObject.quote(message) + ")";
                    Log.d(TAG, "run: Call js" + js);
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d(TAG, "onReceiveValue: " + value);
                        }
                    });
                }
            });
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TAG, "onProgressChanged: " + newProgress);
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100; the bar shows for any value below 100, such as 45, and
            // hides only at 100.
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A load that hit a main-frame error still fires onPageFinished; keeping pageFinished
            // false here lets the timeout check show the error layout.
            pageFinished = !loadFailed;
            Log.d(TAG, "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted");
            // Both flags reset so that a new load is judged only by its own callbacks.
            pageFinished = false;
            loadFailed = false;
            // Each page start cancels any earlier pending check and schedules a 30 second check
            // for the current load.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateErrorVisibility();
                }
            }, PAGE_TIMEOUT_MS);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count, so a failed image or script leaves the page state
            // alone. The error layout appears at once, and the later timeout check keeps it
            // visible and stops loading.
            if (request.isForMainFrame()) {
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
                pageFinished = false;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses are only logged and do not show the error layout.
            Log.d(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuses the connection for every certificate error, so that resource does not load.
            handler.cancel();
        }
    };

    private JSInterface jsInterface;

    public LibWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The only constructor that sets url; it must be set before initView so the first loadUrl uses
     * it.
     */
    public LibWebView(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        initView();
    }

    public LibWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LibWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public LibWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void bindWebService() {
        Intent intent = new Intent(getContext(), MainProcessWebService.class);
        // bound is false when the service cannot be bound; binder then stays null and execute does
        // not forward calls.
        bound = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initJsInterface() {
        jsInterface = new JSInterface();
        jsInterface.setCallback(this);
        // Added before initView's loadUrl so the first page already sees the Android object; this
        // view is the JSInterface's JsFuncCallback, whose execute receives page messages.
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    /**
     * 更新加载失败的显示
     */
    private void updateErrorVisibility() {
        // Runs PAGE_TIMEOUT_MS after a start or a reattach. For example, a page that finished
        // cleanly at 3 s has the error layout hidden at 30 s, while one that is still loading or
        // has failed is stopped and the error layout is shown.
        if (pageFinished) {
            errorLayout.setVisibility(View.GONE);
        } else {
            webView.stopLoading();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void execute(String message) {
        Log.d(TAG, "execute: js called" + message);
        try {
            // binder is only set after onServiceConnected, so a JS call arriving before the
            // connection is not forwarded.
            if (binder != null) {
                binder.handleJavaScriptCall(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //页面请求返回或注册成功时，通知回调
        try {
            // Each message is also parsed as JSON. {"type":1,"identity":"back"} or any message
            // whose identity is registSuccess calls back(), while {"type":2,"identity":"back"}
            // does not. A missing identity or type throws JSONException, which gives no callback.
            JSONObject jsonObject = new JSONObject(message);
            String identity = jsonObject.getString("identity");
            if ((jsonObject.getInt("type") == 1 && "back".equals(identity)) || "registSuccess".equals(identity)) {
                if (callBack != null) {
                    callBack.back();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void initView() {
        // Inflates into this layout so the ids below resolve; the clients are set before loadUrl
        // so the first onPageStarted arms the timeout.
        inflate(getContext(), R.layout.lib_web_view, this);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);

        progressBar = findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.layout_error);
        findViewById(R.id.btn_refresh).setOnClickListener(this);

        // Binding is asynchronous, so binder stays null until onServiceConnected, which may come
        // after the page begins loading.
        bindWebService();
        initJsInterface();
        webView.loadUrl(url);
    }

    /**
     * 点击重新加载
     */
    public void onRefreshClick(View view) {
        // Reloads the stored url; its onPageStarted resets the flags and re-arms the 30 second
        // check.
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
        Log.d(TAG, "onButtonRefresh: " + url);
    }

    /**
     * Cancels pending timeout checks and unbinds at most once; bound guards against a second
     * unbindService, which would throw.
     */
    public void release( ) {
        handler.removeCallbacksAndMessages(null);
        if (bound) {
            getContext().unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_refresh) {
            onRefreshClick(view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after release (a popup page shown again): bind again, and re-arm the
        // timeout check of a load that has not finished.
        if (!bound) {
            bindWebService();
            if (!pageFinished) {
                handler.postDelayed(this::updateErrorVisibility, PAGE_TIMEOUT_MS);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every detach drops the binding and pending checks; onAttachedToWindow restores them.
        release();
    }

    public void setCallBack(CallBack callBack) {
        // May stay null; execute checks it before calling back().
        this.callBack = callBack;
    }

    /**
     * Notified by execute when the page asks to go back or reports registSuccess.
     */
    interface CallBack {
        void back();
    }
}
