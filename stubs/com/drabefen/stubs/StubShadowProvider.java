package com.drabefen.stubs;

import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Resets the static state of the stand-ins in stubs/ after each test (Robolectric calls reset()
 * only of ServiceLoader-registered providers, not the @Resetter of shadows registered by
 * robolectric.properties), and the program state a restarted process would not have. Registers no shadows itself.
 */
public class StubShadowProvider implements ShadowProvider {
    @Override
    public void reset(org.robolectric.internal.ClassTracker classTracker) {
        // A process end stops the app's start work (AppState.init on BackgroundExecutor); here it would run on into the
        // next test, so it is let finish first.
        com.drabefen.fastmeetingcloud.BackgroundExecutor start = com.drabefen.fastmeetingcloud.BackgroundExecutor.getInstance();
        for (int i = 0; i < 500 && org.robolectric.util.ReflectionHelpers.getField(start, "initFuture") != null && !start.isInitDone(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        ShadowMMKV.reset();
        MeetingServer.reset();
        ShadowVideoRenderManager.reset();
        com.drabefen.fastmeetingcloud.TencentAuthHelper.setQqUser(null, null); // the QQ app's user a test signed in
        // The SDK keeps only the first login-manager callback (a home screen's); a restarted process has none.
        com.drabefen.sdk.fastmeeting.LoginManagerProxy.INSTANCE.setLoginManagerCallback$fastmeetingcloud(null);
        com.drabefen.fastmeetingcloud.domain.RoomListManager.clearAll(); // the rooms a home screen loaded
        // The preference stores these keep once a process hold MMKV handles that ShadowMMKV.reset() dropped.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabefen.fastmeetingcloud.HstXmlUtil.class, "sharedInstance", null);
        org.robolectric.util.ReflectionHelpers.<Map<?, ?>>getStaticField(com.drabefen.sdk.utils.ShareUtil.class, "cache").clear();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
