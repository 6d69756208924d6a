/*
 * Exercises the manager-layer models (UserModel3, AudioModel, MediaShareModel, OperateRightModel,
 * CallReconnectModel and the two share-screen presenters) against the MeetingServer object under
 * Robolectric. enterRoom builds room 100 with a chair role for alice and a narrower default role,
 * enters it as alice and drains the queued work. Afterwards, release resets the user, audio and
 * media-share singletons and clears media-share items. Most tests change a member's info on the
 * server side, hand it to a model directly, then call idle before asserting. The last test reads
 * private listener lists by reflection to check that registrations are undone.
 */
package com.drabefen.manager.model;

import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO_CAN_BE_BROADCASTED;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OTHERS_AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OWN_AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.STOP_BROADCAST_OWN_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.bravodex.meetingui.MeetingRooms;
import com.drabefen.fastmeetingcloud.AppContextHolder;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.EventDto;
import com.drabefen.fastmeetingcloud.ShareScreenPresenter;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.stubs.MeetingServer;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The manager models on the engine stand-in: alice (chair) is the local user in room 100, bob
 * comes in as the engine reports him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagerModelsTest {
    /**
     * Tests read room members, accounts and the micMuted and audioPlaying flags from this object,
     * and write member info on it before passing that info to the models.
     */
    private final MeetingServer server = MeetingServer.get();

    /**
     * One pass over the engine's message looper, then one over the main looper; work that
     * main-looper tasks post back to the engine looper stays queued until the next call.
     */
    private static void idle() {
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void enterRoom() {
        MeetingCore.getInstance().init("", "", "", "", MeetingCore.PLATFORM_ANDROID);
        server.addAccount("alice", "pw", "Alice");
        server.addAccount("bob", "pw", "Bob");
        // Only alice is assigned the chair role, which adds the broadcast-own, stop-broadcast-own
        // and broadcast-others audio rights; bob is never assigned here, so he holds none of those
        // chair rights.
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.CHAIR_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, BROADCAST_OWN_AUDIO,
                        STOP_BROADCAST_OWN_AUDIO, BROADCAST_OTHERS_AUDIO)
                .role(MeetingServer.DEFAULT_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED)
                .assign("alice", MeetingServer.CHAIR_ROLE);
        MeetingRooms.enterAsAlice();
        // Draining here means the entry's queued messages are handled before any test body starts.
        idle();
    }

    @After
    public void release() {
        // Each reset undoes singleton state a test may leave behind; OperateRightModel is released
        // inside its own test instead.
        UserModel3.releaseInstance();
        AudioModel.reset();
        MediaShareModel.release();
        ShareManager.clearItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
    }

    @Test
    public void usersJoinAndLeaveTheListAndTheCount() {
        UserModel3 users = UserModel3.getInstance();
        // Right after entry only alice is known, so the visible count is 1.
        assertEquals("Alice", users.getLocalUser().getName());
        assertEquals(1, users.getVisibleUserCount());
        final List<String> heard = new ArrayList<>();
        // The two listeners differ in their first argument and thread mode; the final assertion
        // shows that the one built with 4 heard the removal and the one built with 1 heard the
        // addition.
        users.addStateListener(new UserHelper.UserStateUpdateListener(4, UserHelper.UserStateUpdateListener.ThreadMode.POSTING) {
            @Override
            public void onUserStateUpdate(int type, UserModel2 user, UserModel2[] all) {
                heard.add("left " + user.getName());
            }
        });
        users.addStateListener(new UserHelper.UserStateUpdateListener(1, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
            @Override
            public void onUserStateUpdate(int type, UserModel2 user, UserModel2[] all) {
                heard.add("joined " + user.getName());
            }
        });

        // joinRemote adds bob only on the server; the test then passes his member info to the
        // model itself instead of waiting for an engine notice.
        long bobId = server.joinRemote(100, "bob").account.userId;
        users.addUser(server.room(100).members.get(bobId).info);
        idle();
        assertEquals(2, users.getVisibleUserCount());
        // Alice counts in the visible count and in getGeneralUsers, but getListedUsers holds only
        // bob, so with both present the sizes are 2, 1 and 2.
        assertEquals(1, users.getListedUsers().size());
        assertEquals("Bob", users.getListedUsers().get(0).getName());
        assertEquals(2, users.getGeneralUsers().size());

        users.removeUser(bobId);
        idle();
        assertEquals(1, users.getVisibleUserCount());
        assertTrue(users.getListedUsers().isEmpty());
        // Each listener fired exactly once, giving one joined entry and then one left entry.
        assertEquals("[joined Bob, left Bob]", heard.toString());
    }

    @Test
    public void audienceEntryLeavingTakesItsListenersOffTheCount() {
        UserModel3 users = UserModel3.getInstance();
        // alice attends as a plain member, who sees an audience entry as its number of people
        server.room(100).members.get(server.account("alice").userId).info.userRight = 1;
        // The display name carries the number 30; with this entry added the visible count is 30
        // rather than 2, and after removal it falls back to alice's 1.
        server.addAccount("audience", "pw", "旁听人数:30");
        long audienceId = server.joinRemote(100, "audience").account.userId;
        users.addUser(server.room(100).members.get(audienceId).info);
        assertEquals(30, users.getVisibleUserCount());

        users.removeUser(audienceId);
        assertEquals(1, users.getVisibleUserCount());
    }

    @Test
    public void chairGivesARaisedHandTheMainSpeakerRole() {
        UserModel3 users = UserModel3.getInstance();
        users.initialize(new MeetingRoomConfState(), null);
        long bobId = server.joinRemote(100, "bob").account.userId;
        UserModel2 bob = users.addUser(server.room(100).members.get(bobId).info);
        // Bob joins without a main-speaker state, so no one holds that role yet.
        assertFalse(users.hasMainSpeaker());

        // Setting dataState to 1 on the server copy of bob's info puts him in the state the
        // chair's request acts on; the request returns true and the server's value becomes 2.
        server.room(100).members.get(bobId).info.dataState = 1;
        assertTrue(users.handleUserStateRequest(bob));
        assertEquals(2, server.room(100).members.get(bobId).info.dataState);
        // The main-speaker check follows this update, which brings bob's changed server state into
        // the model; getMainSpeaker then returns the same UserModel2 object that addUser returned.
        users.updateUserById(bobId, 64);
        assertSame(bob, users.getMainSpeaker());
    }

    @Test
    public void mainSpeakerWhoLeavesIsNoLongerMainSpeaker() {
        UserModel3 users = UserModel3.getInstance();
        long bobId = server.joinRemote(100, "bob").account.userId;
        // The state is set before addUser, using the value the chair's grant produced in the
        // previous test, so bob is main speaker as soon as he is added.
        server.room(100).members.get(bobId).info.dataState = 2;
        UserModel2 bob = users.addUser(server.room(100).members.get(bobId).info);
        assertSame(bob, users.getMainSpeaker());

        // Removing the main speaker leaves hasMainSpeaker false; the role is not kept for a user
        // who is gone.
        users.removeUser(bobId);
        assertFalse(users.hasMainSpeaker());
    }

    @Test
    public void chairSwitchesOwnAndOthersAudio() {
        UserModel3 users = UserModel3.getInstance();
        AudioModel audio = AudioModel.getInstance();
        // A fresh conference state is set before any broadcastAudio call in this test.
        audio.setConfState(new MeetingRoomConfState());
        long bobId = server.joinRemote(100, "bob").account.userId;
        UserModel2 bob = users.addUser(server.room(100).members.get(bobId).info);

        // The chair turns on her own audio and then bob's, relying on the broadcast-own and
        // broadcast-others rights of her role; each call returns true.
        assertTrue(audio.broadcastAudio(users.getLocalUser()));
        assertTrue(users.getLocalUser().isAudioOn());
        assertTrue(audio.broadcastAudio(bob));
        assertTrue(bob.isAudioOn());
        // broadcastAudio acts as a switch per user: a second call on bob takes him from audio on
        // to no speech.
        assertTrue(audio.broadcastAudio(bob));
        assertTrue(bob.isSpeechNone());
    }

    @Test
    public void mediaShareRestartedWhileItsVideoIsStillReceivedKeepsItsItemWhenThatVideoStops() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication()); // as the SDK's start does
        ConfConfig.getInstance().readClientConfig().config.isEnableVideo = 1; // a video room
        MediaShareModel media = MediaShareModel.getInstance();
        long bobId = server.joinRemote(100, "bob").account.userId;
        UserModel2 bob = UserModel3.getInstance().addUser(server.room(100).members.get(bobId).info);
        // Each step sets bob's media-share state on the user and then reports the same two bytes
        // to the model, so the two always agree.
        bob.setMediaShareState((byte) 0, (byte) 4);
        media.updateMediaShare(bob, (byte) 0, (byte) 4);
        // The no-op callback is enough here; what matters is that bob's share video is being
        // received when he stops.
        media.startVideoRecv(bobId, (byte) 4, new SurfaceView(RuntimeEnvironment.getApplication()), (event, userId, mediaId) -> { });
        bob.setMediaShareState((byte) 0, (byte) 0); // bob stops; the item stays while its video is received
        media.updateMediaShare(bob, (byte) 0, (byte) 0);
        bob.setMediaShareState((byte) 0, (byte) 4); // and shares again
        media.updateMediaShare(bob, (byte) 0, (byte) 4);

        // Stopping reception now must not drop the item, since bob shared again in the meantime;
        // exactly one media-share item remains, and release clears it after the test.
        media.stopVideoRecv();
        assertEquals(1, ShareManager.getShareItems(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size());
    }

    @Test
    public void rightsQueryAnsweredAtOnceStillReachesItsCaller() {
        OperateRightModel rights = OperateRightModel.getInstance();
        // This conference state answers the query synchronously inside writeQueryOperateRight, so
        // the reply reaches the model before queryOrRequestOperateRightAsync returns.
        rights.setConfState(new MeetingRoomConfState() {
            @Override
            public void writeQueryOperateRight(byte operate, byte requestType, long userId, long rightIndex) {
                rights.dispatchOperateState(operate, requestType, userId, userId, rightIndex); // answered before the call returns
            }
        });
        List<Long> heard = new ArrayList<>();
        // The callback records only the request type of each answer it gets.
        rights.queryOrRequestOperateRightAsync(OperateRightModel.Operate.QUERY_RIGHTS,
                OperateRightModel.RequestType.WHITEBOARD_SHARE, (operate, type, requestUser, replyUser, index) -> heard.add(type));
        idle();
        // Release comes after idle, so any delivery posted to a looper has already run before the
        // model is torn down.
        OperateRightModel.release();
        // A single entry means the early answer reached the caller exactly once, with type 6.
        assertEquals(List.of(6L), heard);
    }

    @Test
    public void phoneCallEndingLeavesAMicTheUserMutedMuted() {
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication());
        CallReconnectModel calls = new CallReconnectModel();
        // The mute is set both in AudioModel and in ConfDataContainer, so the model and the stored
        // setting agree before the call starts.
        AudioModel.getInstance().setMuted(true); // the user muted the mic before the call
        ConfDataContainer.getInstance().setAudioMute(true);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is changed on the shadow TelephonyManager and then the same event 106 is
        // posted, once for ringing and once for idle, so the model handles both states in turn.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        EventBus.getDefault().post(new EventDto.BaseDto(106));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE); // the call is over
        EventBus.getDefault().post(new EventDto.BaseDto(106));
        idle();
        calls.onDestroy();
        // After the call the mic stays muted on the server as the user left it, while audio
        // playback is running again.
        assertTrue(server.micMuted);
        assertTrue(server.audioPlaying);
    }

    @Test
    public void aStoppedShareScreenPresenterNoLongerWatchesTheSharer() throws Exception {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication()); // the receive-video setting's store
        UserModel3 users = UserModel3.getInstance();
        long bobId = server.joinRemote(100, "bob").account.userId;
        users.addUser(server.room(100).members.get(bobId).info);
        idle();
        // Reflection reaches UserHelper.stateListeners through UserModel3's private userHelper,
        // and VncRecvModel's private listeners, to count registrations before any presenter
        // exists.
        Field helper = UserModel3.class.getDeclaredField("userHelper");
        helper.setAccessible(true);
        Field stateListeners = UserHelper.class.getDeclaredField("stateListeners");
        stateListeners.setAccessible(true);
        List<?> listeners = (List<?>) stateListeners.get(helper.get(users));
        int before = listeners.size();
        Field vncListeners = VncRecvModel.class.getDeclaredField("listeners");
        vncListeners.setAccessible(true);
        List<?> vnc = (List<?>) vncListeners.get(VncRecvModel.getInstance());
        int vncBefore = vnc.size();
        // The view is a dynamic proxy whose every method returns null, which is enough for void
        // view calls; a view method with a primitive return type would throw NullPointerException
        // on this proxy.
        IShareScreenContract.IShareScreenView view = (IShareScreenContract.IShareScreenView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IShareScreenContract.IShareScreenView.class}, (proxy, method, args) -> null);
        UserModel2 bob = users.getUserById(bobId);
        // Marking bob as sharing makes the vncStateChange call below report an active sharer.
        bob.setSharing(true);
        // Both presenter classes run the same start, state-change and stop steps and are compared
        // with the same starting counts, so each must undo its own registrations; the class name
        // labels a failing assertion.
        for (Class<?> type : new Class<?>[]{ShareScreenPresenter.class, ShareScreenPresenterImpl.class}) {
            IShareScreenContract.IShareScreenPresenter presenter = (IShareScreenContract.IShareScreenPresenter)
                    type.getConstructor(IShareScreenContract.IShareScreenView.class).newInstance(view);
            presenter.start();
            ((VncRecvModel.VNCStateChangeListener) presenter).vncStateChange(bob); // bob shares his screen: the presenter watches his state
            presenter.onStop(); // the screen goes while bob still shares
            // Equal sizes show that nothing stays registered on either list after onStop.
            assertEquals(type.getSimpleName(), before, listeners.size());
            assertEquals(type.getSimpleName(), vncBefore, vnc.size());
        }
    }
}
