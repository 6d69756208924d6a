/*
 * Shows a web page in a full-width dialog anchored to the bottom of the screen, and links it both
 * ways to a service in the main process. Construction inflates the layout, attaches the page and
 * progress clients, binds the service and exposes a JavaScript object. Once the service connects,
 * a holder is registered so the service can push messages, which are handed to the page's handler
 * function on the UI thread. Messages the page sends through the exposed object go to the service
 * and may also close the dialog. A 30-second timer started at each page start chooses between the
 * page and the error view, and dismiss unbinds, cancels timers and destroys the WebView.
 */
package com.drabefen.webview;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.webview.service.MainProcessWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Dialog implements JSInterface.JsFuncCallback, View.OnClickListener {
    private static final String LOG_TAG = "WebViewActivity";

    private static final String JS_INTERFACE_NAME = "Android";
    private static final String JS_HANDLER_NAME = "PageMessageHandle";
    /**
     * Delay after onPageStarted before updateLoadingState checks whether the page finished: 30 *
     * 1000 = 30000 ms.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    BridgeWebView webView;
    Toolbar titleToolbar;
    Toolbar topToolbar;
    ProgressBar progressBar;
    LinearLayout errorLayout;

    private String url;
    private IWebViewBinder binder;
    /**
     * Holds the result of bindService; dismiss calls unbindService only when this is true.
     */
    private boolean serviceBound;
    private JSInterface jsInterface;
    private OnInterface dismissListener;

    /**
     * Runs the timeout runnable on the UI thread; onPageStarted and dismiss each clear everything
     * pending on it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onPageFinished only when onReceivedError has not flagged the main frame since the
     * last page start, so a failed load that still finishes stays not loaded.
     */
    private boolean pageLoaded = false;
    private boolean loadFailed = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // binder stays null until this runs, and execute skips forwarding while it is null.
            binder = IWebViewBinder.Stub.asInterface(service);
            Log.d(LOG_TAG, "onServiceConnected: " + name);
            try {
                // Registering the holder is what lets the service call callToJavaScript later.
                binder.registerHolder(jsCallHolder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected: " + name);
            try {
                // A RemoteException here is only printed, so ActivityStackManager is still
                // notified below.
                binder.unRegister();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ActivityStackManager.getInstance().onWebServiceDisconnected();
        }
    };
    private ICallJsHolder.Stub jsCallHolder = new ICallJsHolder.Stub() {
        @Override
        public void callToJavaScript(final String message) throws RemoteException {
            // The service calls in over Binder off the UI thread, and the post moves the script
            // call onto the WebView's thread. Example: message a"b is quoted to "a\"b", giving
            // javascript:PageMessageHandle("a\"b").
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Pass the message as a properly escaped JavaScript string literal
                    String url = "javascript:" + JS_HANDLER_NAME + "(" + JSONObject.quote(message) + ")";
                    Log.d(LOG_TAG, "run: Call js" + url);
                    webView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d(LOG_TAG, "onReceiveValue: " + value);
                        }
                    });
                }
            });
        }
    };
    /**
     * Goes back in page history unless the current entry is the remembered url or url + "/index".
     * In that case the dialog closes even when history exists; with url /app, a current entry of
     * /app/index closes it.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            String currentUrl = webBackForwardList.getCurrentItem().getOriginalUrl();
            if (webView.canGoBack() && !currentUrl.equals(WebViewDialog.this.url) && !currentUrl.equals(WebViewDialog.this.url + "/index")) {
                webView.goBack();
            } else {
                dismiss();
            }
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(LOG_TAG, "onProgressChanged: " + newProgress);
            progressBar.setProgress(newProgress);
            // Any value from 0 to 99 keeps the bar shown, and 100 hides it.
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = !loadFailed;
            Log.d(LOG_TAG, "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(LOG_TAG, "onPageStarted");
            pageLoaded = false;
            loadFailed = false;
            // Show the error view if the page has not finished loading within the timeout
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLoadingState();
                }
            }, TIMEOUT_MS);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors on subresources such as images or scripts are ignored; only a main-document
            // failure shows the error view.
            if (request.isForMainFrame()) {
                topToolbar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
                pageLoaded = false;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses are only logged and do not set loadFailed, so an error page that
            // finishes counts as loaded.
            Log.d(LOG_TAG, "onReceivedHttpError: " + errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    };

    /**
     * Each constructor calls initView, so the service is bound and the JS interface added at
     * construction, before any loadUrl.
     */
    protected WebViewDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initView();
    }

    public WebViewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public WebViewDialog(@NonNull Context context) {
        super(context, R.style.WebViewDialogTheme);
        initView();
    }

    private void bindMainService() {
        Intent intent = new Intent(getContext(), MainProcessWebService.class);
        serviceBound = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerJsInterface() {
        jsInterface = new JSInterface();
        jsInterface.setJsFuncCallback(this);
        // The page reaches jsInterface as window.Android; adding it here, before the first load,
        // makes it visible to that page.
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    /**
     * Runs when the timeout fires: unless onPageFinished marked success, it stops loading and
     * shows the top toolbar and the error layout; otherwise it hides both.
     */
    private void updateLoadingState() {
        if (pageLoaded) {
            topToolbar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            topToolbar.setVisibility(View.VISIBLE);
            webView.stopLoading();
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Unbinds only when bindService reported success; any exception is printed so the rest of
        // dismissal still runs.
        if (serviceBound) {
            try {
                getContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops a pending timeout so updateLoadingState cannot run against the destroyed WebView.
        mainHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // After destroy() the WebView must not be used again. Any callToJavaScript post that
            // is still queued then runs against a destroyed view.
            webView.destroy();
        }
        // The listener is told before super.dismiss closes the window.
        if (dismissListener != null) {
            dismissListener.onDisMiss();
        }
        super.dismiss();
    }

    @Override
    public void execute(String message) {
        Log.d(LOG_TAG, "execute: js called" + message);
        try {
            // Every message from the page goes to the main-process service first, before this
            // dialog decides whether to close itself; before the connection it is not forwarded.
            if (binder != null) {
                binder.handleJavaScriptCall(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            // Expects JSON with an int "type" and a string "identity". Non-JSON or a missing key
            // throws JSONException, which is printed and leaves the dialog open.
            JSONObject jsonObject = new JSONObject(message);
            String identity = jsonObject.getString("identity");
            // && binds tighter than ||: {"type":1,"identity":"back"} closes,
            // {"type":2,"identity":"registSuccess"} closes, {"type":2,"identity":"back"} stays.
            // "type" is read first, so a message without it throws even for registSuccess.
            if (jsonObject.getInt("type") == 1 && "back".equals(identity) || "registSuccess".equals(identity)) {
                dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_web_view, null);
        webView = view.findViewById(R.id.web_view);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        titleToolbar = view.findViewById(R.id.title_toolbar);
        topToolbar = view.findViewById(R.id.top_toolbar);
        progressBar = view.findViewById(R.id.progress_bar);
        errorLayout = view.findViewById(R.id.error_layout);

        topToolbar.setNavigationOnClickListener(navigationClickListener);
        titleToolbar.setNavigationOnClickListener(navigationClickListener);
        view.findViewById(R.id.refresh_button).setOnClickListener(this);

        // Runs once per dialog, because initView is called only from the constructors.
        bindMainService();
        registerJsInterface();

        Window window = getWindow();
        // Transparent background, full width, zero padding and bottom gravity make the dialog sit
        // as a sheet along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    public void loadUrl(String url) {
        // Remembered for the refresh button and for the back rule that decides when to close.
        this.url = url;
        webView.loadUrl(url);
    }

    /**
     * Retries the remembered url after hiding the error view, without clearing cache or history.
     */
    public void onRefreshClick(View view) {
        topToolbar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
        Log.d(LOG_TAG, "onButtonRefresh: " + url);
    }

    /**
     * Replaces the remembered url and clears cache, history and form data before loading, so back
     * navigation starts fresh. It then asks the page to reload itself through JavaScript.
     */
    public void reload(String url) {
        this.url = url;
        topToolbar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.loadUrl(url);
        webView.loadUrl("javascript:window.location.reload( true )");
    }

    public void setDismissListener(OnInterface dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setToolbarTitle(String title) {
        // The title toolbar becomes visible only once a title is set here.
        titleToolbar.setVisibility(View.VISIBLE);
        titleToolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Same rule as navigationClickListener: go back in history unless at url or url +
        // "/index", otherwise close.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        String currentUrl = webBackForwardList.getCurrentItem().getOriginalUrl();
        if (webView.canGoBack() && !currentUrl.equals(WebViewDialog.this.url) && !currentUrl.equals(WebViewDialog.this.url + "/index")) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // initView registers this listener only on the refresh button.
        if (v.getId() == R.id.refresh_button) {
            onRefreshClick(v);
        }
    }

    /**
     * Callback invoked from dismiss before the dialog itself closes.
     */
    public interface OnInterface {
        void onDisMiss();
    }
}
