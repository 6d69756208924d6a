/*
 * Hosts one H5 page in a BridgeWebView and links it to MainProcessWebService. onCreate binds the
 * service, and on connection registers callJsHolder, through which the main process pushes
 * messages into the page's PageMessageHandle function. Messages the page posts through the Android
 * interface reach execute, which forwards them to the service and closes the activity on a back or
 * sign-up message. The activity is in ActivityStackManager's list for its lifetime, and onDestroy
 * undoes the list entry, the registration and the binding.
 */
package com.drabefen.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.webview.service.MainProcessWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen H5 page. Extras: "url", "title" with "isShowTitle", and for pages that must not be
 * captured "param_issecrectpage" with "param_appnameresid" / "param_appbackgroundresid" (the
 * strings shown for the app in recents and when the page goes to the background). The page talks
 * to the main process like WebViewDialog: "Android" interface in, PageMessageHandle out.
 */
@Route(path = "/webview/webviewActivity")
public class WebViewActivity extends AppCompatActivity implements JSInterface.JsFuncCallback, View.OnClickListener {
    private static final String TAG = "WebViewActivity";
    private static final String JS_INTERFACE_NAME = "Android";
    /**
     * Name of the global JavaScript function the page must define; every pushed message is passed
     * to it as one string argument.
     */
    private static final String JS_HANDLER_NAME = "PageMessageHandle";

    BridgeWebView webView;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    private String url;
    private boolean secretPage;
    private int appBackgroundResId;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use checks it, so
     * messages the page posts before the connection are not forwarded.
     */
    private IWebViewBinder binder;
    /**
     * True only if bindService succeeded; onDestroy calls unbindService only then, because
     * unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean serviceBound;

    private final ICallJsHolder.Stub callJsHolder = new ICallJsHolder.Stub() {
        @Override
        public void callToJavaScript(final String message) {
            // The holder can be called from a thread other than the one that owns the view, and
            // WebView must be used on its own thread, so the call is posted to the view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the message into a JavaScript string literal with
                    // quotes and backslashes escaped. For the message {"a":1} the page runs
                    // PageMessageHandle("{\"a\":1}"), so the page receives the raw JSON text and
                    // parses it itself.
                    webView.evaluateJavascript("javascript:" + JS_HANDLER_NAME + "(" + JSONObject.quote(message) + ")", null);
                }
            });
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = IWebViewBinder.Stub.asInterface(service);
            try {
                // Once the holder is registered, the service stores it in ActivityStackManager,
                // and messages for this page arrive in callToJavaScript.
                binder.registerHolder(callJsHolder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            // Tells ActivityStackManager that the bridge to the service is gone.
            ActivityStackManager.getInstance().onWebServiceDisconnected();
        }
    };

    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity started without extras gets an empty bundle, so the reads below fall back to
        // their defaults: a null url, no title and a normal page.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        url = extras.getString("url");
        secretPage = extras.getBoolean("param_issecrectpage", false);
        appBackgroundResId = extras.getInt("param_appbackgroundresid", 0);
        if (secretPage) {
            // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recents
            // thumbnail.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            int appNameResId = extras.getInt("param_appnameresid", 0);
            if (appNameResId != 0) {
                // In recents the task is labelled with the given app name; if no id is given, the
                // default label stays.
                setTaskDescription(new android.app.ActivityManager.TaskDescription(getString(appNameResId)));
            }
        }
        setContentView(getLayoutId());

        Toolbar toolbar = findViewById(R.id.title_toolbar);
        if (extras.getBoolean("isShowTitle", false)) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(extras.getString("title"));
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // The toolbar's back arrow goes through onBackPressed, so it steps back through the page's
        // history before leaving the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.error_layout);
        findViewById(R.id.refresh_button).setOnClickListener(this);
        // Any load error shows the error layout; it stays visible until the refresh button hides
        // it and reloads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is shown while the page loads and is hidden when progress reaches 100.
                progressBar.setVisibility(newProgress != 100 ? View.VISIBLE : View.GONE);
            }
        });

        ActivityStackManager.getInstance().addActivity(this);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
        // serviceConnection, so the page may load before binder is set.
        serviceBound = bindService(new Intent(this, MainProcessWebService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        JSInterface jsInterface = new JSInterface();
        jsInterface.setCallback(this);
        // The interface is added before loadUrl, so the page's scripts find window.Android from
        // the first load.
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        webView.loadUrl(url);
    }

    @Override
    public void execute(String message) {
        Log.d(TAG, "execute: js called" + message);
        if (binder != null) {
            try {
                binder.handleJavaScriptCall(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String identity = jsonObject.getString("identity");
            // && binds tighter than ||, so the activity closes on a type-1 "back" message, or on
            // any "registSuccess" message whatever its type. If identity or type is missing, or
            // the text isn't JSON, a JSONException is thrown and the activity stays open; the
            // message has still been forwarded above.
            if (jsonObject.getInt("type") == 1 && "back".equals(identity) || "registSuccess".equals(identity)) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_button) {
            errorLayout.setVisibility(View.GONE);
            // Reloads the url from the extras, not the page the user had navigated to.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first; only on the first page does it leave
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When a secret page goes to the background but is not finishing, a toast shows the given
        // string; with no string id nothing is shown.
        if (secretPage && appBackgroundResId != 0 && !isFinishing()) {
            Toast.makeText(this, appBackgroundResId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves the list first. The holder is cleared in the main process before unbinding, so
        // the service no longer holds a holder that posts into this WebView.
        ActivityStackManager.getInstance().removeActivity(this);
        if (serviceBound) {
            if (binder != null) {
                try {
                    binder.unRegister();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            unbindService(serviceConnection);
        }
        webView.destroy();
        super.onDestroy();
    }
}
