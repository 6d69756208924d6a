package com.drabefen.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabefen.fastmeetingcloud.MeetingScheduleNavigator;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.webview.service.MainProcessWebService;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Job 9: the schedule entry opens the create-meeting H5 page in WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewJobsTest {

    @Test
    public void scheduleOpensCreateMeetingPage() {
        String page = "http://127.0.0.1:8080/h5/createMeeting";
        MMKV.initialize(RuntimeEnvironment.getApplication()); // as the app's start does
        ServerManager.getInstance().init(RuntimeEnvironment.getApplication());
        ServerManager.getInstance().updateAddress(Collections.singletonMap("MEETING_H5_CREATE_MEETING_PAGE", page));
        // Robolectric binds no service by itself: hand it the service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessWebService.class),
                Robolectric.setupService(MainProcessWebService.class).onBind(null));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        MeetingScheduleNavigator.openSchedule(fragment);

        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        BridgeWebView webView = activity.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
