/*
 * Runs under the real MyApplication, so its onCreate has already run before the test body reads
 * the SDK singletons.
 */
package com.drabefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.drabefen.fastmeetingcloud.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDK initialisation at process start: MyApplication.onCreate hands the app and its UMS key to FastMeetingSDK.init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SdkInitTest {
    @Test
    public void theApplicationInitialisesTheSdk() {
        assertSame(RuntimeEnvironment.getApplication(), FastMeetingSDK.getInstance().getContext());
        assertEquals("ums-app-key", FastMeetingSDK.getInstance().getAppKey());
        // No login has happened yet, so the platform token is still the empty string.
        assertEquals("", PlatformConfig.getInstance().getToken());
    }
}
