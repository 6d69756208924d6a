/*
 * Tests MeetingModule's user, meeting, audio, video, camera, chat and share models, obtained
 * through queryInterface, against the MeetingServer object under Robolectric. enterRoom builds
 * room 100, where alice's chair role has audio, chat and kick rights and the default role has chat
 * and video rights, then enters as alice and sets up the module; exit leaves the room after each
 * test. Some tests add rights to a role on the server mid-test to show a call refused with -2
 * before and accepted after. Bob acts through the server's remote methods, and the models see the
 * effects after idle.
 */
package com.ixrodor.meeting;

import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.AUDIO_CAN_BE_BROADCASTED;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OTHERS_AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OTHERS_VIDEO;
import static com.drabefen.nativeapi.adaptor.RolePermission.BROADCAST_OWN_AUDIO;
import static com.drabefen.nativeapi.adaptor.RolePermission.CHAT;
import static com.drabefen.nativeapi.adaptor.RolePermission.CLOSE_OTHERS_APPSHARE;
import static com.drabefen.nativeapi.adaptor.RolePermission.CREATE_APPSHARE;
import static com.drabefen.nativeapi.adaptor.RolePermission.MEDIASHARE;
import static com.drabefen.nativeapi.adaptor.RolePermission.KICK_USER;
import static com.drabefen.nativeapi.adaptor.RolePermission.OPERATE_PRIVATE_CHAT;
import static com.drabefen.nativeapi.adaptor.RolePermission.OPERATE_PUBLIC_CHAT;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO;
import static com.drabefen.nativeapi.adaptor.RolePermission.VIDEO_CAN_BE_BROADCASTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bravodex.meetingui.MeetingRooms;
import com.bravodex.meetingui.meeting.widget.VideoView;
import com.bravodex.meetingui.widget.VideoLayout;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.stubs.MeetingServer;
import com.drabefen.stubs.ScreenCaptureGrant;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IChatModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.ixrodor.meeting.modules.VncSendService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting models on the engine stand-in: alice (chair) and bob (attendee) in room 100.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingModelsTest {
    private final MeetingServer server = MeetingServer.get();
    private final MeetingModule module = MeetingModule.getInstance();

    /**
     * One pass over the engine's message looper, then the main looper; unlike the whiteboard
     * tests' idle, it does not repeat.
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
        // Bob is never assigned here, so he holds none of the chair's rights, and the default role
        // gives no audio rights at all.
        server.addRoom(100, "Weekly", "")
                .role(MeetingServer.CHAIR_ROLE, AUDIO, AUDIO_CAN_BE_BROADCASTED, BROADCAST_OWN_AUDIO,
                        BROADCAST_OTHERS_AUDIO, CHAT, OPERATE_PUBLIC_CHAT, KICK_USER)
                .role(MeetingServer.DEFAULT_ROLE, CHAT, OPERATE_PUBLIC_CHAT, VIDEO, VIDEO_CAN_BE_BROADCASTED)
                .assign("alice", MeetingServer.CHAIR_ROLE);
        MeetingRooms.enterAsAlice();
        idle();
        // The module is set up only after the room entry has been drained.
        module.initRoomResource(RuntimeEnvironment.getApplication(), false);
        module.setup();
        idle();
    }

    @After
    public void exit() {
        module.exitRoom();
    }

    @Test
    public void roomIsKeptInLoginConfigAndCacheUntilExit() {
        // The room id sits in the login parameters, and the room name sits in both the cached
        // login info and the current room info.
        assertEquals(100, ConfConfig.getInstance().readLoginParam().dwLoginRoomID);
        assertEquals("Weekly", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastLoginRoomName);
        assertEquals("Weekly", ConfDataContainer.getInstance().getCurrentRoomInfo().strRoomName);

        // Leaving clears the current room and empties the server's member list, alice included;
        // exit calls exitRoom once more after this test.
        module.exitRoom();
        assertNull(ConfDataContainer.getInstance().getCurrentRoomInfo());
        assertTrue(server.room(100).members.isEmpty());
    }

    @Test
    public void remoteUsersComeAndGoAndChairMayKick() {
        // Here the module learns of bob from the engine's notice, which is handled during idle.
        long bobId = server.joinRemote(100, "bob").account.userId;
        idle();
        IUserModel users = module.queryInterface(ModuleContext.USER_MODEL);
        assertEquals("Bob", users.getUser(bobId).getNickName());

        IMeetingModel meeting = module.queryInterface(ModuleContext.MEETING_MODEL);
        // kickUser returns 0 at once; bob disappears from the user model only after the resulting
        // notice is drained.
        assertEquals(0, meeting.kickUser(bobId));
        idle();
        assertNull(users.getUser(bobId));
    }

    @Test
    public void visibleUserCountCountsEveryoneInTheRoom() {
        server.addAccount("carol", "pw", "Carol");
        long bobId = server.joinRemote(100, "bob").account.userId;
        server.joinRemote(100, "carol");
        idle();
        IUserModel users = module.queryInterface(ModuleContext.USER_MODEL);
        // Alice, bob and carol make 3; kicking bob leaves 2.
        assertEquals(3, users.getVisibleUserCount());

        IMeetingModel meeting = module.queryInterface(ModuleContext.MEETING_MODEL);
        assertEquals(0, meeting.kickUser(bobId));
        idle();
        assertEquals(2, users.getVisibleUserCount());
    }

    @Test
    public void audioFollowsRightsOfBothUsers() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        idle();
        IUserModel users = module.queryInterface(ModuleContext.USER_MODEL);
        IAudioModel audio = module.queryInterface(ModuleContext.AUDIO_MODEL);

        // Opening bob's audio is refused with -2 because his role has no audio rights; alice's own
        // request returns 0, and after idle she is in the speech-done state.
        assertEquals(-2, audio.openRemoteAudio(users.getUser(bobId)));
        assertEquals(0, audio.applyOpenAudio());
        idle();
        assertTrue(users.getLocalUser().isSpeechDone());
    }

    @Test
    public void remoteVideoNeedsTheOpenersRight() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        idle();
        IUserModel users = module.queryInterface(ModuleContext.USER_MODEL);
        IVideoModel video = module.queryInterface(ModuleContext.VIDEO_MODEL);

        // The call returns -2 until the chair role gets BROADCAST_OTHERS_VIDEO; the right added on
        // the server counts at the very next call, with no idle between.
        assertEquals(-2, video.switchVideoState(users.getUser(bobId)));
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(BROADCAST_OTHERS_VIDEO);
        assertEquals(0, video.switchVideoState(users.getUser(bobId)));
        idle();
        assertTrue(users.getUser(bobId).isVideoDone((byte) 0));
    }

    @Test
    public void videoLayoutAttachedLaterShowsTheVideoAlreadyOpen() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        idle();
        IUserModel users = module.queryInterface(ModuleContext.USER_MODEL);
        IVideoModel video = module.queryInterface(ModuleContext.VIDEO_MODEL);
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(BROADCAST_OTHERS_VIDEO);
        video.switchVideoState(users.getUser(bobId));
        idle();

        // The layout is built after bob's video is already open, so onAttach alone must bring in
        // the one view for him.
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoLayout layout = new VideoLayout(activity);
        activity.setContentView(layout);
        layout.onAttach();
        idle();
        assertEquals(1, layout.getChildCount());
        assertEquals(bobId, ((VideoView) layout.getChildAt(0)).getVideoInfo().getUserId());
    }

    @Test
    public void cameraSwitchedOffAndOnInTheMenuDisablesAndEnablesTheVideoDevices() {
        ICameraModel camera = module.queryInterface(ModuleContext.CAMERA_MODEL);
        // The camera is opened first; each enableCamera call then shows at once on the server's
        // video-devices flag.
        camera.openCamera(RuntimeEnvironment.getApplication(), "0", 0);
        camera.enableCamera(false);
        assertFalse(server.videoDevicesEnabled);
        camera.enableCamera(true);
        assertTrue(server.videoDevicesEnabled);
    }

    @Test
    public void chatIsDeliveredAndRoomSwitchStopsAttendees() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        idle();
        IChatModel chat = module.queryInterface(ModuleContext.CHAT_MODEL);
        // A message to 0 and bob's reply both land in the server log and in the model's count.
        assertEquals(0, chat.sendChatMessage(0, "hello"));
        server.remoteChat(100, "bob", 0, "hi alice");
        idle();
        assertEquals(2, server.room(100).chatLog.size());
        assertEquals(2, chat.getMsgCount());

        IMeetingModel meeting = module.queryInterface(ModuleContext.MEETING_MODEL);
        // After room chat is disabled, only one of the two later messages is logged, taking the
        // log from 2 to 3, while the chair's send still returns 0.
        assertEquals(0, meeting.enableRoomChat(false));
        idle();
        server.remoteChat(100, "bob", 0, "still here?");
        assertEquals(0, chat.sendChatMessage(0, "chair may still write"));
        idle();
        assertEquals(3, server.room(100).chatLog.size());
    }

    @Test
    public void privateMessageToAUserWhoJustLeftIsSentAndKept() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        // The private-chat right is added before bob is kicked.
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(OPERATE_PRIVATE_CHAT);
        idle();
        IMeetingModel meeting = module.queryInterface(ModuleContext.MEETING_MODEL);
        assertEquals(0, meeting.kickUser(bobId));
        idle();
        IChatModel chat = module.queryInterface(ModuleContext.CHAT_MODEL);
        // Sending privately to bob after he has left still returns 0, and the message is kept in
        // the model's count of 1.
        assertEquals(0, chat.sendChatMessage(bobId, "are you still there?"));
        assertEquals(1, chat.getMsgCount());
    }

    @Test
    public void whiteboardNeedsTheFreeShareRight() {
        server.joinRemote(100, "bob");
        // While bob's right call with first byte 1 is in effect, alice's first open fails with
        // code 1; after his call with 0 the second open succeeds as "Notes 1", and only that board
        // reaches the server.
        server.remoteRight(100, "bob", (byte) 1, (byte) 6, 0);
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        List<Object> results = new ArrayList<>();
        WbCreateListener listener = new WbCreateListener() {
            @Override
            public void onWbCreated(WhiteBoard whiteBoard) {
                results.add(whiteBoard.getTitle());
            }

            @Override
            public void onWbCreateFailed(int code) {
                results.add(code);
            }
        };
        share.openEmptyWb("Notes", listener);
        idle();
        server.remoteRight(100, "bob", (byte) 0, (byte) 6, 0);
        share.openEmptyWb("Notes", listener);
        idle();
        assertEquals(2, results.size());
        assertEquals(1, results.get(0));
        assertEquals("Notes 1", results.get(1));
        assertEquals(1, server.room(100).whiteboards.size());
    }

    @Test
    public void remoteScreenShareBecomesATabThatTheChairMayClose() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        // Bob's role gets the share-creating right and the chair's role gets the media-share right
        // before bob's screen share starts.
        server.room(100).roles.get(MeetingServer.DEFAULT_ROLE).add(CREATE_APPSHARE);
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(MEDIASHARE);
        idle();
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        // Bob's VNC state 2 becomes a share tab under id 2L, owned by bob, with state 12.
        server.remoteVncState(100, "bob", (byte) 2);
        idle();
        BaseShareBean tab = share.getShareBean(2L);
        assertEquals(bobId, tab.getUserId());
        assertEquals(12, tab.getState());

        // Closing another user's screen share is refused with -2 until the chair role holds
        // CLOSE_OTHERS_APPSHARE; closing then removes the tab and resets bob's VNC state on the
        // server to 0.
        assertEquals(-2, share.closeShareTab(2L));
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(CLOSE_OTHERS_APPSHARE);
        assertEquals(0, share.closeShareTab(2L));
        idle();
        assertNull(share.getShareBean(2L));
        assertEquals(0, server.room(100).members.get(bobId).info.vncState);
    }

    @Test
    public void remoteMediaSharePlaysPausesAndStops() {
        long bobId = server.joinRemote(100, "bob").account.userId;
        server.room(100).roles.get(MeetingServer.DEFAULT_ROLE).add(MEDIASHARE);
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(MEDIASHARE);
        idle();
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        // Bob's media share with last byte 2 becomes a tab under id 1L and makes media share the
        // active share type.
        server.remoteMediaShare(100, "bob", (byte) 3, (byte) 4, (byte) 2);
        idle();
        BaseShareBean tab = share.getShareBean(1L);
        assertEquals(bobId, tab.getUserId());
        assertEquals(RoomWndState.DataType.DATA_TYPE_MEDIASHARE, share.getActiveShareType());

        server.remoteMediaShare(100, "bob", (byte) 3, (byte) 4, (byte) 1);
        idle();
        // paused, and by the default setting no video is received
        assertEquals(15, share.getShareBean(1L).getState());
        // All three bytes at 0 end the share and remove the tab.
        server.remoteMediaShare(100, "bob", (byte) 0, (byte) 0, (byte) 0);
        idle();
        assertNull(share.getShareBean(1L));
    }

    @Test
    public void voteIsAnsweredAndItsResultCountsTheAnswer() {
        server.joinRemote(100, "bob");
        idle();
        List<VoteInfo> results = new ArrayList<>();
        IMeetingModel meeting = module.queryInterface(ModuleContext.MEETING_MODEL);
        meeting.addMeetingModelListener(new MeetingModelListener() {
            @Override
            public void onBroadcastVoteResult(long id, VoteInfo info) {
                results.add(info);
            }
        });
        VoteItem item = new VoteItem();
        // A vote item of type 1 with two options; bob starts the vote and its tab is found by the
        // vote id.
        item.setType(1);
        item.setOptions(new VoteOption[] {new VoteOption(), new VoteOption()});
        long voteId = server.remoteStartVote(100, "bob", "Lunch?", item).info.getVoteId();
        idle();
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        VoteShareBean tab = (VoteShareBean) share.getShareBean(voteId);
        assertEquals("Lunch?", tab.getTitle());

        VoteItemResult choice = new VoteItemResult();
        choice.lsSel = new int[] {1};
        // An empty answer list is refused with -5, while one answer choosing index 1 is accepted.
        assertEquals(-5, share.sendVotingResults(voteId, false, new VoteItemResult[0]));
        assertEquals(0, share.sendVotingResults(voteId, false, new VoteItemResult[] {choice}));
        server.remoteStopVote(100, "bob", voteId);
        idle();
        // After bob stops the vote its tab has state 21 and the listener has received the result.
        assertEquals(21, tab.getState());
        // The result counts 0 for the first option and 1 for the second, so lsSel holds zero-based
        // option indexes.
        VoteOption[] counted = results.get(0).getVoteItems().get(0).getOptions();
        assertEquals(0, counted[0].getVotedCount());
        assertEquals(1, counted[1].getVotedCount());

        // the chair may close another user's vote
        assertEquals(0, share.closeShareTab(voteId));
        // Closing removes both the tab and the vote kept on the server.
        assertNull(share.getShareBean(voteId));
        assertTrue(server.room(100).votes.isEmpty());
    }

    @Test
    public void deniedScreenCaptureGivesTheShareRightBack() {
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(CREATE_APPSHARE);
        Application app = RuntimeEnvironment.getApplication();
        // Binding VncSendService is routed to a real service's binder, so the share model can bind
        // it under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VncSendService.class),
                Robolectric.setupService(VncSendService.class).onBind(null));
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        // The grant's result intent comes back with RESULT_CANCELED, as when capture is refused.
        Intent denied = ScreenCaptureGrant.resultIntent(new ScreenCaptureGrant());
        // The call still returns 0; the refusal shows only after idle, when sharing is off, no one
        // holds the share right and no service connection stays bound.
        assertEquals(0, share.startScreenSharing(Activity.RESULT_CANCELED, denied, null, "share"));
        idle();
        assertFalse(share.isScreenSharing());
        assertTrue(server.room(100).rightHolders.isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void screenShareNeedsTheRightAndReachesTheRoom() {
        long aliceId = server.account("alice").userId;
        IShareModel share = module.queryInterface(ModuleContext.SHARE_MODEL);
        // Without CREATE_APPSHARE the call is refused with -2 even with RESULT_OK.
        assertEquals(-2, share.startScreenSharing(Activity.RESULT_OK, new Intent(), null, "share"));
        server.room(100).roles.get(MeetingServer.CHAIR_ROLE).add(CREATE_APPSHARE);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VncSendService.class),
                Robolectric.setupService(VncSendService.class).onBind(null));
        ScreenCaptureGrant grant = new ScreenCaptureGrant();
        // With the right and the grant, sharing starts, and alice's VNC state on the server
        // becomes 2 after idle.
        assertEquals(0, share.startScreenSharing(Activity.RESULT_OK, ScreenCaptureGrant.resultIntent(grant), null, "share"));
        idle();
        assertTrue(share.isScreenSharing());
        assertEquals(2, server.room(100).members.get(aliceId).info.vncState);

        // Stopping resets that state to 0 with no idle in between and stops the capture grant.
        assertEquals(0, share.stopScreenSharing());
        assertEquals(0, server.room(100).members.get(aliceId).info.vncState);
        assertTrue(grant.stopped);
    }
}
