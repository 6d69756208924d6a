/*
 * Runs as a Robolectric ServiceLoader provider whose reset() first waits out the app's start work,
 * then clears static state so each test begins as a fresh process would.
 */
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
        // The wait is capped at 500 polls of 20 ms, about 10 seconds; it ends at once if start
        // work was never scheduled (initFuture null) or has finished, and an interrupt ends it
        // early.
        for (int i = 0; i < 500 && org.robolectric.util.ReflectionHelpers.getField(start, "initFuture") != null && !start.isInitDone(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Runs only after the wait, so start work cannot write into state that has just been
        // cleared.
        ShadowMMKV.reset();
        MeetingServer.reset();
        ShadowVideoRenderManager.reset();
        com.drabefen.fastmeetingcloud.TencentAuthHelper.setQqUser(null, null); // the QQ app's user a test signed in
        org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getStaticField(com.wbtech.ums.UmsAgent.class, "errors").clear(); // the analytics agent's error reports
        // The SDK keeps only the first login-manager callback (a home screen's); a restarted process has none.
        com.drabefen.sdk.fastmeeting.LoginManagerProxy.INSTANCE.setLoginManagerCallback$fastmeetingcloud(null);
        com.drabefen.fastmeetingcloud.domain.RoomListManager.clearAll(); // the rooms a home screen loaded
        // The preference stores these keep once a process hold MMKV handles that ShadowMMKV.reset() dropped.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabefen.fastmeetingcloud.HstXmlUtil.class, "sharedInstance", null);
        org.robolectric.util.ReflectionHelpers.<Map<?, ?>>getStaticField(com.drabefen.sdk.utils.ShareUtil.class, "cache").clear();
        // The meeting's whiteboard tab (WhiteBoardFragment) starts the process-wide MeetingModel, which starts VideoModel and
        // UserModel3 with the local user of that meeting.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(com.drabefen.manager.model.MeetingModel.class, "clearInstance");
        org.robolectric.util.ReflectionHelpers.callStaticMethod(com.drabefen.manager.model.VideoModel.class, "reset");
        org.robolectric.util.ReflectionHelpers.callStaticMethod(com.drabefen.manager.model.UserModel3.class, "releaseInstance");
        resetLegacy();
    }

    /** The older generation (root MeetingCore, its ui/ screens, the web session) keeps its state in statics. */
    private static void resetLegacy() {
        Class<?> core = com.drabefen.fastmeetingcloud.MeetingCore.class;
        org.robolectric.util.ReflectionHelpers.setStaticField(core, "core", org.robolectric.util.ReflectionHelpers.callConstructor(core));
        org.robolectric.util.ReflectionHelpers.setStaticField(core, "mHandler", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(core, "bInitizlized", false);
        com.drabefen.fastmeetingcloud.MeetingCore.appStep = 0;
        com.drabefen.fastmeetingcloud.MeetingCore.roomState = 1;
        com.drabefen.fastmeetingcloud.MeetingCore.roomInfo = null;
        com.drabefen.fastmeetingcloud.MeetingCore.remoteAudioFlag = true;
        com.drabefen.fastmeetingcloud.MeetingCore.remoteVedioFlag = true;
        com.drabefen.fastmeetingcloud.ui.MainActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.ChatActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.ChatSelectUserDialog.instance = null;
        com.drabefen.fastmeetingcloud.ui.SettingMediaSynthetic.instance = null;
        com.drabefen.fastmeetingcloud.ui.WhiteBoradSwitchActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.MainTopRightSetting.instance = null;
        com.drabefen.fastmeetingcloud.ui.MeetInfoActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.AdminRoomListActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.NormalRoomListActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.AccountAuthLoginAcitivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.MettingLogin.instance = null;
        com.drabefen.fastmeetingcloud.ui.MettingPassword.instance = null;
        com.drabefen.fastmeetingcloud.ui.AccountLogin.instance = null;
        com.drabefen.fastmeetingcloud.ui.RoomSearchActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.LinkRoomActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.LinkAccountActivity.instance = null;
        com.drabefen.fastmeetingcloud.ui.ExternalDEvicebootActivity.instance = null;
        com.drabefen.fastmeetingcloud.http.HstContext.mInstance = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabefen.fastmeetingcloud.util.UpdateManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabefen.fastmeetingcloud.DB.DBService.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabefen.fastmeetingcloud.engine.ConfigService.class, "configEntity", null);
        Class<?> session = com.drabefen.fastmeetingcloud.model.HstInstance.class;
        org.robolectric.util.ReflectionHelpers.setStaticField(session, "instance", org.robolectric.util.ReflectionHelpers.callConstructor(session));
    }

    @Override
    public String[] getProvidedPackageNames() {
        // An empty array adds no packages for Robolectric to instrument.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
