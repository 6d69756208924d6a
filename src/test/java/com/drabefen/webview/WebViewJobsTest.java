/*
 * Checks H5 pages shown in WebViewActivity, LibWebView and WebViewDialog, and the JavaScript
 * bridge from a page to the app. setUp points ServerManager's create-meeting page key at PAGE and
 * binds MainProcessWebService, so the pages have an address and a service to reach. No page really
 * loads: the tests call the WebViewClient callbacks by hand and read what the shadow WebView
 * recorded.
 */
package com.drabefen.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabefen.fastmeetingcloud.ActivityStackManager;
import com.drabefen.fastmeetingcloud.MeetingScheduleNavigator;
import com.drabefen.fastmeetingcloud.WebMeetingInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.service.MainProcessWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** H5 pages in WebViewActivity and the bridge between page and app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    private static final String PAGE = "http://127.0.0.1:8080/h5/createMeeting";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Every page test expects PAGE because the create-meeting address is taken from
        // ServerManager.
        ServerManager.getInstance().updateAddress(Collections.singletonMap("MEETING_H5_CREATE_MEETING_PAGE", PAGE));
        // Robolectric binds no service by itself: hand it the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessWebService.class),
                Robolectric.setupService(MainProcessWebService.class).onBind(null));
    }

    private BridgeWebView openSchedulePage() {
        // The fragment is added with commitNow so it is attached when openSchedule starts an
        // activity from it; the recorded Intent is then used to build and set up the real
        // WebViewActivity.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        MeetingScheduleNavigator.openSchedule(fragment);
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // Idling the main looper lets the queued page load run before the web view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.web_view);
    }

    @Test
    public void scheduleOpensCreateMeetingPage() {
        assertEquals(PAGE, shadowOf(openSchedulePage()).getLastLoadedUrl());
    }

    /** A request of the page for url: the page itself (main frame) or one of its images. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; every other method answers a plain GET with
        // no headers, redirect or gesture.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void meetingInfoPageStaysShownWhenOneImageFails() {
        LibWebView page = new LibWebView(Robolectric.setupActivity(FragmentActivity.class), PAGE);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, PAGE, null);
        // The error is for an image rather than the main frame and carries a null
        // WebResourceError; the error layout must stay GONE after the page finishes.
        client.onReceivedError(page.webView, request(PAGE + "/logo.png", false), null);
        client.onPageFinished(page.webView, PAGE);
        assertEquals(View.GONE, page.errorLayout.getVisibility());
    }

    @Test
    public void dialogPageThatFailsKeepsItsErrorView() {
        WebViewDialog dialog = new WebViewDialog(Robolectric.setupActivity(FragmentActivity.class));
        dialog.loadUrl(PAGE);
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        client.onPageStarted(dialog.webView, PAGE, null);
        // A connection error on the main frame itself must leave the dialog's error view showing.
        client.onReceivedError(dialog.webView, request(PAGE, true), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        client.onPageFinished(dialog.webView, PAGE);
        // Advancing the main looper clock by 31 seconds runs every task delayed up to then, so the
        // check sees the layout after such tasks and not only right after onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, dialog.errorLayout.getVisibility());
    }

    @Test
    public void pageInitPageIsAnsweredWithStoredValues() {
        // The web class and the token and room values are stored in ActivityStackManager before
        // the page opens, and the initPage message is answered from them.
        ActivityStackManager.getInstance().setWebClass(WebMeetingInfo.class);
        ActivityStackManager.getInstance().put("token", "tk-1");
        ActivityStackManager.getInstance().put("room", 42L);
        BridgeWebView webView = openSchedulePage();

        ((JSInterface) shadowOf(webView).getJavascriptInterface("Android"))
                .postMessage("{\"identity\":\"initPage\",\"type\":0}");
        // The reply is read only after the main looper has run the work queued by postMessage.
        shadowOf(Looper.getMainLooper()).idle();

        // The reply must be a javascript: call of PageMessageHandle that holds roomInfo, the token
        // tk-1 and the room 42.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:PageMessageHandle(") && js.contains("roomInfo")
                && js.contains("tk-1") && js.contains("42"));
    }
}
