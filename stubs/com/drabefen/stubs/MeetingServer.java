package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.GroupRoomInfo;
import com.drabefen.nativeapi.adaptor.GroupRoomUser;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ISwitchWaitingConfStateNotify;
import com.drabefen.nativeapi.interfaces.IswitchConfStateNotify;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.MonitorDataSinkNotify;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the maker's meeting server behind the native engine (libavnet, libframecore, ...):
 * one local server kept in memory. It keeps the stored client config, the accounts, the rooms
 * with their users, roles and rights, audio/video/data state, chat, right slots and whiteboards,
 * and answers the Java side through the notify objects the engine was given, on the looper that
 * MeetingCoreMessage runs. Tests put accounts and rooms in as a server admin would; the rest is
 * computed from what the client sends.
 */
public final class MeetingServer {

    /** Role a user gets in a room unless the room names another. */
    public static final String DEFAULT_ROLE = "attendee";
    /** The chair role: userRight 3. */
    public static final String CHAIR_ROLE = "chair";

    public static final class Account {
        public final long userId;
        public final String userName;
        public final String password;
        public final String nickName;

        Account(long userId, String userName, String password, String nickName) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.nickName = nickName;
        }
    }

    public static final class Member {
        public final Account account;
        public final RoomUserInfo info = new RoomUserInfo();
        public String role;

        Member(Account account, String role) {
            this.account = account;
            this.role = role;
            info.dwUserID = account.userId;
            info.strUserName = account.userName;
            info.strNickName = account.nickName;
            info.userRight = (byte) (CHAIR_ROLE.equals(role) ? 3 : 1);
            info.isEnableChat = 1;
            info.audioChannel.dwSourceID = account.userId;
            VideoChannel channel = new VideoChannel();
            channel.id = 0;
            channel.strName = "camera";
            info.vclmgr.getChannelList().add(channel);
        }
    }

    public static final class Whiteboard {
        public final long id;
        public final long ownerId;
        public final String name;
        public final WbData.PWBData data = new WbData.PWBData();
        public int curPage;
        public long nextObjectId = 1;

        Whiteboard(long id, long ownerId, String name, int pageCount, WbData.Size pageSize) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            data.wszFileName = name;
            data.document.fileName = name;
            data.document.pageCount = pageCount;
            data.document.pageVector = new WbData.WBPageData[pageCount];
            for (int i = 0; i < pageCount; i++) {
                WbData.WBPageData page = new WbData.WBPageData();
                page.pageIndex = i + 1;
                if (pageSize != null) {
                    page.pageSize.cx = pageSize.cx;
                    page.pageSize.cy = pageSize.cy;
                }
                data.document.pageVector[i] = page;
            }
        }

        /** Pages are numbered from 1, as the app numbers them. */
        public WbData.WBPageData page(long number) {
            return data.document.pageVector[(int) number - 1];
        }
    }

    /** A vote of a room: what was asked, who asked, and each user's answer. */
    public static final class Vote {
        public final VoteInfo info;
        /** user id -> chosen options, null for a user who gave up. */
        public final Map<Long, VoteItemResult[]> answers = new LinkedHashMap<>();
        public boolean stopped;

        Vote(VoteInfo info) {
            this.info = info;
        }

        /** The vote as a client gets it, with the counts of the answers so far. */
        VoteInfo copy() {
            VoteInfo c = new VoteInfo();
            c.setVoteId(info.getVoteId());
            c.setVoteName(info.getVoteName());
            c.setVoteDesc(info.getVoteDesc());
            c.setCreateUserId(info.getCreateUserId());
            c.setDurationMinute(info.getDurationMinute());
            c.setAllUserCount(info.getAllUserCount());
            c.setRememNameVote(info.isRememNameVote());
            ArrayList<VoteItem> items = new ArrayList<>();
            for (int i = 0; i < info.getVoteItems().size(); i++) {
                VoteItem item = info.getVoteItems().get(i);
                VoteItem ci = new VoteItem();
                ci.setContent(item.getContent());
                ci.setType(item.getType());
                VoteOption[] options = new VoteOption[item.getOptions().length];
                for (int o = 0; o < options.length; o++) {
                    options[o] = new VoteOption();
                    options[o].setStrText(item.getOptions()[o].getStrText());
                    options[o].setVotedCount(count(i, o));
                }
                ci.setOptions(options);
                items.add(ci);
            }
            c.setVoteItems(items);
            return c;
        }

        private long count(int item, int option) {
            long n = 0;
            for (VoteItemResult[] results : answers.values()) {
                for (VoteItemResult r : results == null ? new VoteItemResult[0] : results) {
                    if (r.item == item && r.lsSel != null) {
                        for (int sel : r.lsSel) {
                            n += sel == option ? 1 : 0;
                        }
                    }
                }
            }
            return n;
        }
    }

    /** A document kept in a room's store: its list entry and the pages it converts to. */
    public static final class RoomFile {
        public final WbFileListItem item = new WbFileListItem();
        public final int pages;

        RoomFile(String guid, String parentGuid, String name, int fileType, int pages) {
            item.guidFile = guid;
            item.guidParent = parentGuid;
            item.wszFileName = name;
            item.wszFileDisplayName = name;
            item.fileType = fileType;
            this.pages = pages;
        }
    }

    public static final class Room {
        public final RoomInfo info = new RoomInfo();
        public final String password;
        public final Map<String, Set<RolePermission>> roles = new HashMap<>();
        public final Map<String, String> roleOfUser = new HashMap<>();
        public final Map<Long, Member> members = new LinkedHashMap<>();
        public final List<ChatMsgInfo> chatLog = new ArrayList<>();
        /** Right slots: "requestType/rightIndex" -> holder user id. */
        public final Map<String, Long> rightHolders = new HashMap<>();
        public final Map<Long, Whiteboard> whiteboards = new LinkedHashMap<>();
        public final Map<Long, Vote> votes = new LinkedHashMap<>();
        public final List<RoomFile> files = new ArrayList<>();
        /** Breakout rooms: group room id -> the group (a room whose groupInfo tells its theme, state and users). */
        public final Map<Long, Room> groups = new LinkedHashMap<>();
        public GroupRoomInfo groupInfo;
        /** The room's phone conference: its callees with their call state (802 calling, 801 joined, 800 no answer). */
        public final List<CallUserInfo> phoneCalls = new ArrayList<>();
        /** The waiting room: on, users (but the chair) wait there till the host lets them in. */
        public boolean waitingRoom;
        public final Map<Long, Member> waiting = new LinkedHashMap<>();
        /** Quick roll calls (sign-in): token -> the user ids that signed in. */
        public final Map<String, List<Long>> rollCalls = new HashMap<>();
        public RoomWndState wndState;
        /** The window layout the presenter set and the audio/video mix (recording synthesis) settings, on the older engine. */
        com.drabefen.fastmeetingcloud.RoomWndState legacyWndState;
        com.drabefen.fastmeetingcloud.AVMixSetting legacyAvMix;
        /** The password a user applies for manager with; none: applications are refused. */
        public String managerPassword;
        public boolean locked;
        public boolean closed;

        Room(long roomId, String name, String password) {
            this.password = password;
            info.dwRoomID = roomId;
            info.dwRealRoomID = roomId; // not a breakout room: its own
            info.roomId = roomId;
            info.strRoomName = name;
            info.isEnableChat = 1;
            info.isEnablePubChat = 1;
            info.isEnableP2PChat = 1;
        }

        /** Gives a role its permissions (replacing what it had). */
        public Room role(String role, RolePermission... permissions) {
            Set<RolePermission> set = EnumSet.noneOf(RolePermission.class);
            for (RolePermission p : permissions) {
                set.add(p);
            }
            roles.put(role, set);
            return this;
        }

        /** Puts a folder (fileType 4) or a document of this many pages in the room's store. */
        public Room file(String guid, String parentGuid, String name, int fileType, int pages) {
            files.add(new RoomFile(guid, parentGuid, name, fileType, pages));
            return this;
        }

        /** The role the account's user gets in this room. */
        public Room assign(String userName, String role) {
            roleOfUser.put(userName, role);
            return this;
        }
    }

    private static MeetingServer instance = new MeetingServer();

    // stored client config (ConfConfig)
    final LoginParam storedLoginParam = new LoginParam();
    {
        storedLoginParam.isExitNormalOnMeetingRoom = true; // a fresh store: no meeting was left abnormally
    }
    final NetworkParam storedNetworkParam = new NetworkParam();
    final ClientConfig clientConfig = new ClientConfig();
    final Map<Byte, VideoParam> videoParams = new HashMap<>();
    final Map<String, String> config = new HashMap<>();
    String deviceId;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();

    // the session of this client
    LoginParam loginParam;
    Account loggedIn;
    Room selectedRoom;
    String selectedPassword;
    Room currentRoom;
    Member localMember;
    MeetingRoomConfStateNotify roomNotify;
    /** The notify of the main room's reports (initAction, bindMainRoomNotify). */
    MeetingRoomConfStateNotify mainRoomNotify;
    MultiWhiteBroadNotify wbNotify;
    /** This client's audio on the device: the mic muted (setAudioMute), the room's audio played (setAudioPlayState). */
    public boolean micMuted;
    public boolean audioPlaying = true;
    /** The picture this client's video device puts behind its user (setSegmentBgSource); null while none was set. */
    public String segmentBackground;
    /** Whether this client's video devices are enabled (enableVideoDevices). */
    public boolean videoDevicesEnabled = true;
    /** The user logged in to the online (presence) service, 0 for none. */
    public long onlineUserId;
    /** Invitations sent: {invited user id, invite code, request id}. */
    public final List<long[]> invitations = new ArrayList<>();
    /** Other clients' users logged in to the online service. */
    final Set<Long> onlineUsers = new java.util.HashSet<>();
    /** Answers of the local user to invitations: {inviter user id, conference id, 1 accepted / 0 refused}. */
    public final List<long[]> inviteAnswers = new ArrayList<>();
    private long nextUserId = 1001;
    private long nextMsgId = 1;
    // share tab ids 1 and 2 are the media and VNC shares (ShareModel.getShareBean(1L/2L)): whiteboards
    // and votes, share tabs too, take ids above
    private long nextWbId = 3;
    private long nextSourceId = 1;

    public static MeetingServer get() {
        return instance;
    }

    /** Called by StubShadowProvider after each test. */
    public static void reset() {
        instance = new MeetingServer();
    }

    // ---- what a server admin puts in ----

    public Account addAccount(String userName, String password, String nickName) {
        Account account = new Account(nextUserId++, userName, password, nickName);
        accounts.put(userName, account);
        return account;
    }

    public Room addRoom(long roomId, String name, String password) {
        Room room = new Room(roomId, name, password);
        rooms.put(roomId, room);
        return room;
    }

    public Room room(long roomId) {
        return rooms.get(roomId);
    }

    public Account account(String userName) {
        return accounts.get(userName);
    }

    /** Another client's user enters the room; the local client is told. */
    public Member joinRemote(long roomId, String userName) {
        Room room = rooms.get(roomId);
        Member member = addMember(room, accounts.get(userName));
        if (room == currentRoom && localMember != null && !toWaiting(room, member)) {
            final RoomUserInfo[] users = {member.info};
            post(n -> n.onUserEnter(users));
        }
        return member;
    }

    /** Another client's user calls the online user into a room (invite code: the room id); the local client is told. */
    public void remoteInvite(String userName, long roomId) {
        Account from = accounts.get(userName);
        InviteData data = new InviteData();
        data.setInviteCode(roomId);
        data.setMeetingId(roomId);
        Inviter inviter = new Inviter();
        inviter.setUserId(from.userId);
        inviter.setUserName(from.userName);
        data.setInviter(inviter);
        OnlineManagerNotify n = ShadowOnlineManager.clientNotify;
        if (onlineUserId != 0 && n != null) {
            postOnEngine(() -> n.onInviteIncome(from.userId, roomId, data));
        }
    }

    /** Another client's user logs in to the online service; the local client is told its state changed. */
    public void remoteOnline(long userId) {
        onlineUsers.add(userId);
        OnlineManagerNotify n = ShadowOnlineManager.clientNotify;
        if (onlineUserId != 0 && n != null) {
            postOnEngine(() -> n.onUserStatusChanged(new long[]{userId}));
        }
    }

    /** An invited user (another client) accepts the local user's last invitation to it; the local client is told. */
    public void remoteAcceptInvite(long userId) {
        OnlineManagerNotify n = ShadowOnlineManager.clientNotify;
        for (long[] invitation : invitations) {
            if (invitation[0] == userId && n != null) {
                postOnEngine(() -> n.onInviteAccepted(userId, invitation[2]));
            }
        }
    }

    /** Another client's user sends a chat message, as that client would. */
    public void remoteChat(long roomId, String userName, long dstUserId, String text) {
        Room room = rooms.get(roomId);
        chat(room, room.members.get(accounts.get(userName).userId), dstUserId, text);
    }

    /** Another client's user changes a user's audio state (its rights apply). */
    public void remoteAudioState(long roomId, String operatorName, long userId, byte state) {
        Room room = rooms.get(roomId);
        audioState(room, room.members.get(accounts.get(operatorName).userId), userId, state);
    }

    /** Another client's chair ends the meeting; the local client is told. */
    public void remoteCloseRoom(long roomId, String userName) {
        Room room = rooms.get(roomId);
        if (CHAIR_ROLE.equals(room.members.get(accounts.get(userName).userId).role)) {
            room.closed = true;
            if (room == currentRoom) {
                post(n -> n.onRoomClosed(0));
            }
        }
    }

    /** Another client's user starts a quick roll call (sign-in) of this many seconds; gives its token. */
    public String remoteRollCall(long roomId, String userName, long seconds) {
        Room room = rooms.get(roomId);
        long userId = accounts.get(userName).userId;
        String token = roomId + "-" + userId + "-" + room.rollCalls.size();
        room.rollCalls.put(token, new ArrayList<>());
        if (room == currentRoom) {
            post(n -> n.onStartQuickRollCall(userId, token, seconds));
        }
        return token;
    }

    /** Another client's user with CONFIG_MEETING_SUBTITLES puts a subtitle (type 0 scrolling, align 2 bottom) on the room. */
    public void remoteSubtitle(long roomId, String userName, String content) {
        Room room = rooms.get(roomId);
        if (room == currentRoom && hasPermission(room.members.get(accounts.get(userName).userId), RolePermission.CONFIG_MEETING_SUBTITLES)) {
            post(n -> n.onMeetingChar(0, 2, 100, content, 0, 0xFFFFFF, 1));
        }
    }

    /** The network between this client and the server drops (the session reconnects) or comes back. */
    public void network(boolean up) {
        Room room = currentRoom;
        if (room != null) {
            post(n -> n.onSessionState(up ? 2 : 1, room.info.dwRoomID));
        }
    }

    /**
     * Another client's user with BROADCAST_OTHERS_AUDIO (or _VIDEO) asks the local user to open its
     * mic (or camera, channel 0); the local user's answer (userNotifyOpen*Req) opens it.
     */
    public void remoteAskOpen(long roomId, String userName, boolean video) {
        Room room = rooms.get(roomId);
        long from = accounts.get(userName).userId;
        if (room != currentRoom || localMember == null || !hasPermission(room.members.get(from),
                video ? RolePermission.BROADCAST_OTHERS_VIDEO : RolePermission.BROADCAST_OTHERS_AUDIO)) {
            return;
        }
        long to = localMember.account.userId;
        if (video) {
            post(n -> n.onUserNotifyOpenVideo(from, to, 0, (byte) 0));
        } else {
            post(n -> n.onUserNotifyOpenAudio(from, to, 0, (byte) 0));
        }
    }

    /** Another client's user turns its camera (channel 0) on (2) or off (0). */
    public void remoteVideoState(long roomId, String userName, byte state) {
        Member m = rooms.get(roomId).members.get(accounts.get(userName).userId);
        if (state != 0 && !hasPermission(m, RolePermission.VIDEO)) {
            return;
        }
        m.info.vclmgr.getChannel((byte) 0).state = state;
        final long userId = m.account.userId;
        post(n -> n.onUserVideoState(userId, (byte) 0, state, userId));
    }

    /** Another client's user takes (operate 1) or gives back (0) a right slot. */
    public void remoteRight(long roomId, String userName, byte operate, byte requestType, long rightIndex) {
        Room room = rooms.get(roomId);
        long userId = accounts.get(userName).userId;
        String slot = requestType + "/" + rightIndex;
        Long holder = room.rightHolders.get(slot);
        if (operate == 1 && holder == null) {
            room.rightHolders.put(slot, userId);
        } else if (operate == 0 && holder != null && holder == userId) {
            room.rightHolders.remove(slot);
        }
    }

    /** Another client's user starts (2), pauses (1) or stops (0) sharing its screen. */
    public void remoteVncState(long roomId, String userName, byte state) {
        Room room = rooms.get(roomId);
        Member m = room.members.get(accounts.get(userName).userId);
        vncState(room, m, m.account.userId, state);
    }

    /** Another client's user plays (2), pauses (1) or stops (0) a media file with these stream ids. */
    public void remoteMediaShare(long roomId, String userName, byte audioId, byte videoId, byte state) {
        Room room = rooms.get(roomId);
        Member m = room.members.get(accounts.get(userName).userId);
        mediaShare(room, m, m.account.userId, audioId, videoId, state);
    }

    /** Another client's user starts a vote with these items; every client in the room gets it. */
    public Vote remoteStartVote(long roomId, String userName, String name, VoteItem... items) {
        return remoteStartVote(roomId, userName, name, 0, items);
    }

    /** As above, for a vote that takes answers for this many minutes. */
    public Vote remoteStartVote(long roomId, String userName, String name, long minutes, VoteItem... items) {
        Room room = rooms.get(roomId);
        Member creator = room.members.get(accounts.get(userName).userId);
        VoteInfo info = new VoteInfo();
        info.setVoteId(nextWbId++);
        info.setVoteName(name);
        info.setCreateUserId(creator.account.userId);
        info.setAllUserCount(room.members.size());
        info.setVoteItems(new ArrayList<>(java.util.Arrays.asList(items)));
        info.setDurationMinute(minutes);
        Vote vote = new Vote(info);
        room.votes.put(info.getVoteId(), vote);
        if (room == currentRoom && creator != localMember) {
            final VoteInfo sent = vote.copy();
            post(n -> n.onVoteStart(creator.account.userId, sent));
        }
        return vote;
    }

    /** The creator stops the vote (no more answers) and publishes its result. */
    public void remoteStopVote(long roomId, String userName, long voteId) {
        Room room = rooms.get(roomId);
        Vote vote = room.votes.get(voteId);
        long userId = accounts.get(userName).userId;
        if (vote == null || vote.info.getCreateUserId() != userId) {
            return;
        }
        vote.stopped = true;
        if (room == currentRoom && localMember != null) {
            final VoteInfo result = vote.copy();
            post(n -> n.onVoteStop(userId, voteId));
            post(n -> n.onBroadcastVoteResult(userId, result));
        }
    }

    /** Another client's user turns a whiteboard of the room to this page (from 1); the local client's board follows. */
    public void remoteSetCurPage(long roomId, String userName, long wbId, int page) {
        Room room = rooms.get(roomId);
        if (room.members.containsKey(accounts.get(userName).userId) && setCurPage(room, wbId, page)
                && room == currentRoom && localMember != null) {
            postWb(n -> n.onSetCurPage(wbId, page));
        }
    }

    /** Turns a board of the room to this page (from 1); false when the room has no such board or page. */
    boolean setCurPage(Room room, long wbId, int page) {
        Whiteboard wb = room == null ? null : room.whiteboards.get(wbId);
        if (wb == null || page < 1 || page > wb.data.document.pageCount) {
            return false;
        }
        wb.curPage = page;
        return true;
    }

    /**
     * Another client's user starts (state 2) or ends (0) a vote of the room's vote service, which is
     * answered on its web page; the clients in the room are told of it. Returns the vote's id.
     */
    public long remoteNewVote(long roomId, String userName, String name, long state, long minutes) {
        Room room = rooms.get(roomId);
        long creatorId = accounts.get(userName).userId;
        long voteId = nextWbId++;
        if (room == currentRoom && localMember != null) {
            long start = System.currentTimeMillis();
            post(n -> n.onNewVote(voteId, creatorId, name, state, start, minutes));
        }
        return voteId;
    }

    /** Presence of a user: 2 in a room, 1 online, 0 offline. */
    int presence(long userId) {
        for (Room room : rooms.values()) {
            if (!room.closed && room.members.containsKey(userId)) {
                return 2;
            }
        }
        return userId == onlineUserId || onlineUsers.contains(userId) ? 1 : 0;
    }

    // ---- engine side ----

    /**
     * Runs an answer on the engine's looper; the engine answers nothing before MeetingCore.init
     * started it.
     */
    static void postOnEngine(Runnable answer) {
        MeetingCoreMessage message = MeetingCoreMessage.getInstance();
        if (message == null) {
            throw new IllegalStateException("the engine is not started: MeetingCore.init was not called");
        }
        message.post(answer);
    }

    void post(final java.util.function.Consumer<MeetingRoomConfStateNotify> call) {
        final MeetingRoomConfStateNotify notify = roomNotify;
        if (notify == null) {
            return;
        }
        postOnEngine(() -> call.accept(notify));
    }

    void postMain(final java.util.function.Consumer<MeetingRoomConfStateNotify> call) {
        final MeetingRoomConfStateNotify notify = mainRoomNotify;
        if (notify != null) {
            postOnEngine(() -> call.accept(notify));
        }
    }

    void postWb(final java.util.function.Consumer<MultiWhiteBroadNotify> call) {
        final MultiWhiteBroadNotify notify = wbNotify;
        if (notify == null) {
            return;
        }
        postOnEngine(() -> call.accept(notify));
    }

    long newSourceId() {
        return nextSourceId++;
    }

    /** 0 when the cached login names an account with that password (or is an anonymous one), else the error. */
    int login(LoginParam param) {
        if (param != null && param.isLoginWithUnRegister && param.strLastNickName != null) { // anonymous: a guest by its nickname
            loggedIn = new Account(nextUserId++, param.strLastNickName, "", param.strLastNickName);
            return 0;
        }
        if (param == null || param.strLastUserName == null) {
            return 1;
        }
        Account account = accounts.get(param.strLastUserName);
        for (Account a : accounts.values()) { // a cloud login (PteCloudLogin) passes the display name
            account = account == null && param.strLastUserName.equals(a.nickName) ? a : account;
        }
        if (account == null) {
            return 2;
        }
        if (!account.password.equals(param.strUserPassword)) {
            return 3;
        }
        loggedIn = account;
        return 0;
    }

    /** The room with this id, or whose invite code it is. */
    Room findRoom(long roomIdOrCode) {
        Room room = rooms.get(roomIdOrCode);
        if (room != null) {
            return room;
        }
        for (Room r : rooms.values()) {
            if (String.valueOf(roomIdOrCode).equals(r.info.inviteCode)) {
                return r;
            }
        }
        return null;
    }

    /** Selects the room to enter with the room password given (checked on entering); false when there is none. */
    boolean selectRoom(long roomId, String password) {
        Room room = findRoom(roomId);
        if (room == null || room.closed) {
            return false;
        }
        selectedRoom = room;
        selectedPassword = password;
        return true;
    }

    /** Enters the selected room: 0, or 1 not logged in / no room, 2 room locked, 4 room password missing or wrong. */
    int enterSelectedRoom() {
        if (loggedIn == null || selectedRoom == null) {
            return 1;
        }
        if (selectedRoom.locked) {
            return 2;
        }
        if (selectedRoom.password != null && !selectedRoom.password.isEmpty() && !selectedRoom.password.equals(selectedPassword)) {
            return 4;
        }
        currentRoom = selectedRoom;
        localMember = addMember(currentRoom, loggedIn);
        toWaiting(currentRoom, localMember);
        return 0;
    }

    private Member addMember(Room room, Account account) {
        Member existing = room.members.get(account.userId);
        if (existing != null) {
            return existing;
        }
        String role = room.roleOfUser.containsKey(account.userName) ? room.roleOfUser.get(account.userName) : DEFAULT_ROLE;
        Member member = new Member(account, role);
        room.members.put(account.userId, member);
        chatRights(room, member);
        return member;
    }

    /** The chat rights the engine tells of a user (RoomUserInfo): its role's, with its and, but for the chair, the room's chat on. */
    static void chatRights(Room room, Member m) {
        Set<RolePermission> set = room.roles.getOrDefault(m.role, EnumSet.noneOf(RolePermission.class));
        boolean on = set.contains(RolePermission.CHAT) && m.info.isEnableChat == 1 && (CHAIR_ROLE.equals(m.role) || room.info.isEnableChat == 1);
        m.info.hasUserPubChatPermission = (byte) (on && set.contains(RolePermission.OPERATE_PUBLIC_CHAT) ? 1 : 0);
        m.info.hasUserPrivateChatPermission = (byte) (on && set.contains(RolePermission.OPERATE_PRIVATE_CHAT) ? 1 : 0);
    }

    /** The users already in the room, told to the local client when it starts the room. */
    void startRoom() {
        if (currentRoom == null || localMember == null || currentRoom.waiting.containsKey(localMember.account.userId)) {
            return;
        }
        List<RoomUserInfo> others = new ArrayList<>();
        for (Member m : currentRoom.members.values()) {
            if (m != localMember) {
                others.add(m.info);
            }
        }
        if (!others.isEmpty()) {
            final RoomUserInfo[] users = others.toArray(new RoomUserInfo[0]);
            post(n -> n.onUserEnter(users));
        }
        if (currentRoom.info.isWaterMarkState == 1) {
            post(n -> n.onWaterMarkState(0, true, 1));
        }
    }

    void leaveRoom() {
        if (currentRoom != null && localMember != null) {
            currentRoom.members.remove(localMember.account.userId);
            currentRoom.waiting.remove(localMember.account.userId);
            mainRoom = null;
            for (Map.Entry<String, Long> e : new ArrayList<>(currentRoom.rightHolders.entrySet())) {
                if (e.getValue() == localMember.account.userId) {
                    currentRoom.rightHolders.remove(e.getKey());
                }
            }
        }
        currentRoom = null;
        selectedRoom = null;
        localMember = null;
    }

    RoomUserInfo user(long userId) {
        Room room = currentRoom;
        if (room == null) {
            return null;
        }
        Member m = room.members.get(userId);
        return m == null ? null : m.info;
    }

    /**
     * Whether the user (0: the local user) holds the permission in the current room; chat also
     * needs the user's and, but for the chair, the room's chat switched on.
     */
    boolean hasPermission(long userId, RolePermission permission) {
        Room room = currentRoom;
        if (room == null) {
            return false;
        }
        Member m = userId == 0 ? localMember : room.members.get(userId);
        if (m == null) {
            return false;
        }
        Set<RolePermission> set = room.roles.get(m.role);
        if (set == null || !set.contains(permission)) {
            return false;
        }
        if (permission == RolePermission.CHAT || permission == RolePermission.OPERATE_PUBLIC_CHAT
                || permission == RolePermission.OPERATE_PRIVATE_CHAT) {
            boolean chair = CHAIR_ROLE.equals(m.role);
            return m.info.isEnableChat == 1 && (chair || room.info.isEnableChat == 1);
        }
        return true;
    }

    boolean hasPermission(Member m, RolePermission permission) {
        return m != null && hasPermission(m.account.userId, permission);
    }

    void audioState(Room room, Member operator, long userId, byte state) {
        Member target = room == null ? null : room.members.get(userId);
        if (target == null || operator == null) {
            return;
        }
        if (state != 0 && !hasPermission(target, RolePermission.AUDIO)) {
            return;
        }
        if (operator != target && state != 0 && !hasPermission(operator, RolePermission.BROADCAST_OTHERS_AUDIO)) {
            return;
        }
        target.info.audioChannel.state = state;
        target.info.audioChannel.hasAudio = (byte) (state == 0 ? 0 : 1);
        if (room == currentRoom) {
            final long op = operator.account.userId;
            post(n -> n.onUserAudioState(userId, state, op));
        }
    }

    void videoState(long userId, byte channelId, byte state) {
        Member target = currentRoom == null ? null : currentRoom.members.get(userId);
        if (target == null) {
            return;
        }
        if (state != 0 && !hasPermission(target, RolePermission.VIDEO)) {
            return;
        }
        if (target != localMember && state != 0 && !hasPermission(localMember, RolePermission.BROADCAST_OTHERS_VIDEO)) {
            return;
        }
        VideoChannel channel = target.info.vclmgr.getChannel(channelId);
        if (channel == null) {
            channel = new VideoChannel();
            channel.id = channelId;
            target.info.vclmgr.getChannelList().add(channel);
        }
        channel.state = state;
        final long op = localMember.account.userId;
        post(n -> n.onUserVideoState(userId, channelId, state, op));
    }

    void dataState(long userId, byte state) {
        Member target = currentRoom == null ? null : currentRoom.members.get(userId);
        if (target == null) {
            return;
        }
        target.info.dataState = state;
        post(n -> n.onUserDataState(userId, state));
    }

    void chat(Room room, Member sender, long dstUserId, String text) {
        if (room == null || sender == null) {
            return;
        }
        boolean publicMsg = dstUserId == 0;
        if (!hasPermission(sender, RolePermission.CHAT) || !hasPermission(sender,
                publicMsg ? RolePermission.OPERATE_PUBLIC_CHAT : RolePermission.OPERATE_PRIVATE_CHAT)) {
            return;
        }
        if (!publicMsg && !room.members.containsKey(dstUserId)) {
            return;
        }
        ChatMsgInfo msg = new ChatMsgInfo();
        msg.msgId = String.valueOf(nextMsgId++);
        msg.srcUserId = sender.account.userId;
        msg.dstUserId = dstUserId;
        msg.msg = text.getBytes();
        msg.timeMillis = System.currentTimeMillis();
        msg.srcRealUser = new ChatProxyUser();
        msg.srcRealUser.userId = sender.account.userId;
        msg.dstRealUser = new ChatProxyUser();
        msg.dstRealUser.userId = dstUserId;
        room.chatLog.add(msg);
        if (room != currentRoom || localMember == null) {
            return;
        }
        boolean toLocal = publicMsg || dstUserId == localMember.account.userId;
        boolean fromLocal = sender == localMember;
        boolean echo = room.info.svrSupportFeatures != null && room.info.svrSupportFeatures.contains("ChatRecall");
        if ((toLocal && !fromLocal) || (fromLocal && echo)) {
            post(n -> n.onChatMsg(msg));
        }
    }

    /**
     * The local user's recall (servers with ChatRecall): its own message or, by the chair, anyone's
     * leaves the room's chat; the answer is 0, or 1 for no such message or no right.
     */
    void recallChat(Room room, Member operator, String msgId) {
        ChatMsgInfo msg = null;
        for (ChatMsgInfo m : room.chatLog) {
            if (m.msgId.equals(msgId)) {
                msg = m;
            }
        }
        boolean recall = msg != null && room.info.svrSupportFeatures != null && room.info.svrSupportFeatures.contains("ChatRecall")
                && (msg.srcUserId == operator.account.userId || CHAIR_ROLE.equals(operator.role));
        if (recall) {
            room.chatLog.remove(msg);
        }
        post(n -> n.onRecallChatMsgRep(recall ? 0 : 1, msgId));
    }

    /**
     * A right request: operate 1 takes the slot, 0 gives it back, 4 asks whether it is free. The
     * answer names the asker, or the holder when the slot is taken by another user.
     */
    void operateRight(byte operate, byte requestType, long userId, long rightIndex) {
        Room room = currentRoom;
        if (room == null) {
            return;
        }
        String slot = requestType + "/" + rightIndex;
        Long holder = room.rightHolders.get(slot);
        int result;
        long answerUser = userId;
        if (operate == 0) {
            if (holder != null && holder == userId) {
                room.rightHolders.remove(slot);
            }
            result = 0;
        } else if (holder != null && holder != userId) {
            result = 1;
            answerUser = holder;
        } else {
            if (operate == 1) {
                room.rightHolders.put(slot, userId);
            }
            result = 0;
        }
        final int r = result;
        final long u = answerUser;
        post(n -> n.onOperateRightResult(r, u, operate, requestType, rightIndex));
    }

    void kick(long operatorId, long userId) {
        Room room = currentRoom;
        if (room == null || !hasPermission(operatorId, RolePermission.KICK_USER)) {
            return;
        }
        if (room.members.remove(userId) == null) {
            return;
        }
        post(n -> n.onUserLeave(userId));
    }

    void closeRoom(int reason) {
        Room room = currentRoom;
        if (room == null || localMember == null || !CHAIR_ROLE.equals(localMember.role)) {
            return;
        }
        room.closed = true;
        post(n -> n.onRoomClosed(reason));
    }

    Whiteboard openWhiteboard(long userId, String name, int pages, WbData.Size size) {
        Room room = currentRoom;
        if (room == null) {
            return null;
        }
        Whiteboard wb = new Whiteboard(nextWbId++, userId, name, pages, size);
        // every board's document has a guid in the engine's store
        wb.data.document.fileGuid = "wb-" + wb.id;
        room.whiteboards.put(wb.id, wb);
        return wb;
    }

    Whiteboard whiteboard(long wbId) {
        return currentRoom == null ? null : currentRoom.whiteboards.get(wbId);
    }

    long addObject(long wbId, long page, WBGraphics.WBGraphicsObj obj) {
        Whiteboard wb = whiteboard(wbId);
        if (wb == null || page < 1 || page > wb.data.document.pageVector.length) {
            return 0;
        }
        WbData.WBPageData p = wb.page(page);
        obj.id = wb.nextObjectId++;
        WBGraphics.WBGraphicsObj[] list = java.util.Arrays.copyOf(p.graphicsobjList, p.graphicsobjList.length + 1);
        list[list.length - 1] = obj;
        p.graphicsobjList = list;
        return obj.id;
    }

    void delObject(long wbId, long page, long objId) {
        Whiteboard wb = whiteboard(wbId);
        if (wb == null || page < 1 || page > wb.data.document.pageVector.length) {
            return;
        }
        WbData.WBPageData p = wb.page(page);
        List<WBGraphics.WBGraphicsObj> kept = new ArrayList<>();
        for (WBGraphics.WBGraphicsObj o : p.graphicsobjList) {
            if (o.id != objId) {
                kept.add(o);
            }
        }
        p.graphicsobjList = kept.toArray(new WBGraphics.WBGraphicsObj[0]);
    }

    /**
     * A user's screen share state: only the user itself starts one (with CREATE_APPSHARE); another
     * user stops it with CLOSE_OTHERS_APPSHARE. The local client is told of other users' shares.
     */
    void vncState(Room room, Member operator, long userId, byte state) {
        Member target = room == null ? null : room.members.get(userId);
        if (target == null || operator == null) {
            return;
        }
        if (state != 0 && (operator != target || !hasPermission(target, RolePermission.CREATE_APPSHARE))) {
            return;
        }
        if (state == 0 && operator != target && !hasPermission(operator, RolePermission.CLOSE_OTHERS_APPSHARE)) {
            return;
        }
        target.info.vncState = state;
        if (room == currentRoom && localMember != null && target != localMember) {
            post(n -> n.onUserVNCState(userId, state));
        }
    }

    /**
     * A user's media share: started by the user itself (with MEDIASHARE), stopped by another with
     * CLOSE_OTHERS_MEDIASHARE. The local client is told of other users' shares.
     */
    void mediaShare(Room room, Member operator, long userId, byte audioId, byte videoId, byte state) {
        Member target = room == null ? null : room.members.get(userId);
        if (target == null || operator == null) {
            return;
        }
        if (state != 0 && (operator != target || !hasPermission(target, RolePermission.MEDIASHARE))) {
            return;
        }
        if (state == 0 && operator != target && !hasPermission(operator, RolePermission.CLOSE_OTHERS_MEDIASHARE)) {
            return;
        }
        target.info.mediaShareState = state;
        target.info.audioShareID = audioId;
        target.info.videoShareID = videoId;
        if (room == currentRoom && localMember != null && target != localMember) {
            post(n -> n.onUserMediaShare(userId, audioId, videoId, state));
        }
    }

    /** A user's answer to a running vote; a later answer replaces an earlier one. */
    void voteResult(long userId, long voteId, boolean giveUp, VoteItemResult[] results) {
        Vote vote = currentRoom == null ? null : currentRoom.votes.get(voteId);
        if (vote == null || vote.stopped || !currentRoom.members.containsKey(userId)) {
            return;
        }
        vote.answers.put(userId, giveUp ? null : results);
    }

    /** Closes a vote: its creator or the chair may. */
    void closeVote(long voteId) {
        Vote vote = currentRoom == null ? null : currentRoom.votes.get(voteId);
        if (vote == null || localMember == null) {
            return;
        }
        if (vote.info.getCreateUserId() != localMember.account.userId && !CHAIR_ROLE.equals(localMember.role)) {
            return;
        }
        currentRoom.votes.remove(voteId);
    }

    /** The current room's stored document with this guid, or null. */
    RoomFile roomFile(String guid) {
        if (currentRoom != null) {
            for (RoomFile f : currentRoom.files) {
                if (f.item.guidFile.equals(guid)) {
                    return f;
                }
            }
        }
        return null;
    }

    // ---- network quality ----

    /** The sink this client gave for its session's monitor data (ConfDataContainer.setMonitorDataSink). */
    MonitorDataSinkNotify monitorSink;

    /** A sample of this client's link to the server: round-trip delay in ms and packet loss in percent, handed to its sink. */
    public void networkSample(long delayMs, int lossPercent) {
        MonitorDataSinkNotify sink = monitorSink;
        if (sink != null && currentRoom != null) {
            String data = "{\"delay\":" + delayMs + ",\"lossRate\":" + lossPercent + "}";
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> sink.onMonitorData(data, "network", data.length()));
        }
    }

    // ---- the room's watermark ----

    /** A user with CONFIG_WATER_MARK switches the room's watermark; every client in the room is told. */
    void waterMark(Room room, Member operator, boolean enable, int type) {
        if (room == null || !hasPermission(operator, RolePermission.CONFIG_WATER_MARK)) {
            return;
        }
        room.info.isWaterMarkState = (byte) (enable ? 1 : 0);
        if (room == currentRoom) {
            post(n -> n.onWaterMarkState(operator.account.userId, enable, type));
        }
    }

    /** Another client's user switches the room's watermark. */
    public void remoteWaterMark(long roomId, String userName, boolean enable) {
        Room room = rooms.get(roomId);
        waterMark(room, room.members.get(accounts.get(userName).userId), enable, 1);
    }

    // ---- applying for manager ----

    /**
     * The local user applies for manager (reqChairRight, operate 1): with the room's manager
     * password it becomes manager (managerState 2) and every client is told; else the answer is
     * 8468 (wrong password) or, in a room without one, 8471 (refused).
     */
    void applyManager(byte operate, String password) {
        Member m = localMember;
        if (currentRoom == null || m == null || operate != 1) {
            return;
        }
        String expected = currentRoom.managerPassword;
        if (expected == null || !expected.equals(password)) {
            final int result = expected == null ? 8471 : 8468;
            post(n -> n.onApplyManagerResult(m.account.userId, result));
            return;
        }
        managerState(m.account.userId, (byte) 2);
    }

    /** A user's manager state; the local client gives up its own (0). */
    void managerState(long userId, byte state) {
        Member m = currentRoom == null ? null : currentRoom.members.get(userId);
        if (m != null) {
            m.info.managerState = state;
            post(n -> n.onUserManagerState(userId, state));
        }
    }

    // ---- the waiting room ----

    /** The notify of this client's switches between the waiting room and the meeting (readySwitchWaitingRoom). */
    ISwitchWaitingConfStateNotify waitingNotify;
    /** The switch readied last is the waiting room's (readySwitchWaitingRoom), not a breakout room's. */
    boolean waitingSwitch;

    /** A user entering a room in waiting mode waits, unless it is the chair; true when it waits. */
    boolean toWaiting(Room room, Member m) {
        if (!room.waitingRoom || CHAIR_ROLE.equals(m.role)) {
            return false;
        }
        room.members.remove(m.account.userId);
        room.waiting.put(m.account.userId, m);
        return true;
    }

    boolean localWaiting() {
        return currentRoom != null && localMember != null && currentRoom.waiting.containsKey(localMember.account.userId);
    }

    void postWaiting(java.util.function.Consumer<ISwitchWaitingConfStateNotify> call) {
        ISwitchWaitingConfStateNotify n = waitingNotify;
        if (n != null) {
            postOnEngine(() -> call.accept(n));
        }
    }

    /** This client goes to the waiting room (enterWaitingRoom): done when it waits there. */
    void enterWaitingRoom() {
        boolean waits = localWaiting();
        postWaiting(n -> {
            if (waits) {
                n.didEnterWaitingRoom();
            }
            n.onActionResult(waits ? 0 : 1);
        });
    }

    /** This client leaves the waiting room for the meeting (switchMainConf): done once the host let it in. */
    void waitingToMain() {
        boolean in = currentRoom != null && localMember != null && currentRoom.members.containsKey(localMember.account.userId);
        postWaiting(n -> {
            if (in) {
                n.didWaitingRoomSwitchToMain();
            }
            n.onActionResult(in ? 0 : 8461);
        });
    }

    /** The room's member with this user name when it is the room's host (its chair), else null. */
    Member host(Room room, String userName) {
        Member m = room.members.get(accounts.get(userName).userId);
        return m != null && CHAIR_ROLE.equals(m.role) ? m : null;
    }

    /** Another client's host (the chair) lets a waiting user into the meeting. */
    public void remoteLetIn(long roomId, String hostName, long userId) {
        Room room = rooms.get(roomId);
        Member host = host(room, hostName);
        Member m = host == null ? null : room.waiting.remove(userId);
        if (m == null) {
            return;
        }
        room.members.put(userId, m);
        if (room == currentRoom && m == localMember) {
            postMain(n -> n.onMainRoomWaitingStateMsg(0, host.account.userId));
        } else if (room == currentRoom && localMember != null && !localWaiting()) {
            post(n -> n.onUserEnter(new RoomUserInfo[]{m.info}));
        }
    }

    /** Another client's host (the chair) sends a user in the meeting back to the waiting room. */
    public void remoteSendBack(long roomId, String hostName, long userId) {
        Room room = rooms.get(roomId);
        Member m = room.members.get(userId);
        if (m == null || host(room, hostName) == null) {
            return;
        }
        room.members.remove(userId);
        room.waiting.put(userId, m);
        if (room == currentRoom && localMember != null) {
            if (m != localMember) {
                post(n -> n.onUserLeave(userId));
            }
            post(n -> n.onUserBackToWaitingRoom(userId));
        }
    }

    // ---- the older generation's engine (root MeetingCore, ShadowLegacyMeetingCore): online/offline
    // lists, audio/video mix settings (its group rooms are the breakout rooms below) ----

    /** The video a room allows: width, height, frame rate, bitrate, broadcast videos. */
    static final int[] LEGACY_ROOM_VIDEO = {1280, 720, 25, 1024000, 4};
    /** The mix settings of the room: as last set, else 640x480 video at 15 fps with 24K audio (codec 6). */
    static com.drabefen.fastmeetingcloud.AVMixSetting legacyAvMix(Room room) {
        com.drabefen.fastmeetingcloud.AVMixSetting mix = room.legacyAvMix;
        if (mix == null) {
            mix = new com.drabefen.fastmeetingcloud.AVMixSetting();
            mix.nAudioEncoderID = 6;
            mix.nVideoWidth = 640;
            mix.nVideoHeight = 480;
            mix.nVideoFrameRate = 15;
            mix.nVideoBitrate = 512000;
            mix.nVideoKeyFrameInterval = 30;
        }
        return mix;
    }

    /** The users of the current room (those given a role in it) who are not in it. */
    List<Account> legacyOfflineUsers() {
        List<Account> offline = new ArrayList<>();
        Room room = currentRoom;
        if (room != null) {
            for (String userName : room.roleOfUser.keySet()) {
                Account account = accounts.get(userName);
                if (account != null && !room.members.containsKey(account.userId)) {
                    offline.add(account);
                }
            }
        }
        return offline;
    }

    Account legacyOfflineUser(long userId) {
        for (Account account : legacyOfflineUsers()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    // ---- breakout rooms ----

    /** The main room while this client is in one of its breakout rooms (currentRoom). */
    Room mainRoom;
    /** The notifies of this client's switch to a breakout room and back (readySwitchGroupRoom), and the room it goes to. */
    IswitchConfStateNotify groupMainNotify;
    IswitchConfStateNotify groupNotify;
    long groupTarget;

    /** A group room's info as a client gets it (its own copy). */
    static GroupRoomInfo groupInfo(Room group) {
        GroupRoomInfo info = new GroupRoomInfo();
        info.roomId = group.groupInfo.roomId;
        info.dwRoomID = group.groupInfo.roomId;
        info.theme = group.groupInfo.theme;
        info.state = group.groupInfo.state;
        info.groupRoomUser = new ArrayList<>();
        for (GroupRoomUser u : group.groupInfo.groupRoomUser) {
            info.groupRoomUser.add(new GroupRoomUser(u.userID, u.state, u.userRight));
        }
        return info;
    }

    void postGroup(IswitchConfStateNotify notify, java.util.function.Consumer<IswitchConfStateNotify> call) {
        if (notify != null) {
            postOnEngine(() -> call.accept(notify));
        }
    }

    /**
     * Another client's host (the chair) opens a breakout room (started) with these users: every
     * client in the room is told, and an assigned one is asked to enter it.
     */
    public Room remoteCreateGroup(long roomId, String hostName, long groupId, String theme, String... userNames) {
        Room room = rooms.get(roomId);
        if (host(room, hostName) == null) {
            return null;
        }
        Room group = new Room(groupId, theme, "");
        group.roles.putAll(room.roles);
        group.roleOfUser.putAll(room.roleOfUser);
        group.groupInfo = new GroupRoomInfo();
        group.groupInfo.roomId = groupId;
        group.groupInfo.theme = theme;
        group.groupInfo.state = 1;
        group.groupInfo.groupRoomUser = new ArrayList<>();
        for (String name : userNames) {
            group.groupInfo.groupRoomUser.add(new GroupRoomUser(accounts.get(name).userId, (byte) 0, (byte) 0));
        }
        room.groups.put(groupId, group);
        if (room == currentRoom && localMember != null) {
            post(n -> n.onCreateGroupRoom(new GroupRoomInfo[]{groupInfo(group)}));
            for (GroupRoomUser u : group.groupInfo.groupRoomUser) {
                if (u.userID == localMember.account.userId) {
                    post(n -> n.onUserEnterGroupRoom(u.userID, groupInfo(group), (byte) 0));
                }
            }
        }
        return group;
    }

    /** Another client's host (the chair) closes the room's breakout rooms; their users go back to the main room. */
    public void remoteCloseGroups(long roomId, String hostName) {
        Room room = rooms.get(roomId);
        if (host(room, hostName) == null) {
            return;
        }
        long[] ids = new long[room.groups.size()];
        int i = 0;
        for (long id : room.groups.keySet()) {
            ids[i++] = id;
        }
        room.groups.clear();
        if ((room == currentRoom || room == mainRoom) && localMember != null) {
            post(n -> n.onCloseGroupRoom(ids));
            post(n -> n.onUpdateGroupRoomState(ids, (byte) 2));
        }
    }

    /** This client switches to the breakout room readied (switchGroupConf): a started group of its room; true when it did. */
    boolean switchToGroup() {
        Room group = currentRoom == null || mainRoom != null ? null : currentRoom.groups.get(groupTarget);
        boolean ok = group != null && group.groupInfo.state == 1 && localMember != null;
        if (ok) {
            currentRoom.members.remove(localMember.account.userId);
            group.members.put(localMember.account.userId, localMember);
            mainRoom = currentRoom;
            currentRoom = group;
        }
        postGroup(groupNotify, n -> n.onActionResult(ok ? 0 : 1));
        return ok;
    }

    /** This client goes back from its breakout room to the main room (executeSwitchMain); true when it did. */
    boolean groupToMain() {
        if (mainRoom == null || localMember == null) {
            return false;
        }
        currentRoom.members.remove(localMember.account.userId);
        mainRoom.members.put(localMember.account.userId, localMember);
        currentRoom = mainRoom;
        mainRoom = null;
        return true;
    }

    // ---- video polling, voice motivation and subtitles taken off (reports of the meeting screen) ----

    /** Another client's host (the chair) shows a user's video at a polling position (on), or ends that position. */
    public void remoteVideoPolling(long roomId, String hostName, byte position, String userName, boolean on) {
        Room room = rooms.get(roomId);
        if (host(room, hostName) == null || room != currentRoom) {
            return;
        }
        VideoPollingState state = new VideoPollingState();
        state.operate = on ? 1 : 2;
        state.position = position;
        state.currentUser = accounts.get(userName).userId;
        post(n -> n.onVideoPollingState(state));
    }

    /** Another client's user with CONFIG_MEETING_SUBTITLES takes the room's subtitle off. */
    public void remoteCloseSubtitle(long roomId, String userName) {
        Room room = rooms.get(roomId);
        if (room == currentRoom && hasPermission(room.members.get(accounts.get(userName).userId), RolePermission.CONFIG_MEETING_SUBTITLES)) {
            post(MeetingRoomConfStateNotify::onCloseMeetingChar);
        }
    }

    // ---- the room's phone conference (the meeting's phone invitation) ----

    /** The room's callees as the clients are told of them. */
    void reportCalls(Room room) {
        CallUserInfo[] list = new CallUserInfo[room.phoneCalls.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new CallUserInfo(room.phoneCalls.get(i));
        }
        post(n -> n.onCallInvitation(list));
    }

    /** The local user calls these phones into the current room. */
    void callInvitation(CallUserInfo[] users) {
        if (currentRoom == null || localMember == null) {
            return;
        }
        for (CallUserInfo u : users) {
            CallUserInfo callee = new CallUserInfo(u);
            callee.callStatus = 802;
            currentRoom.phoneCalls.add(callee);
        }
        reportCalls(currentRoom);
    }

    /** The local user hangs up these callees. */
    void hangUp(CallUserInfo[] users) {
        for (CallUserInfo u : users) {
            for (CallUserInfo callee : new ArrayList<>(currentRoom == null ? new ArrayList<CallUserInfo>() : currentRoom.phoneCalls)) {
                if (callee.userPhoneNumber != null && callee.userPhoneNumber.equals(u.userPhoneNumber)) {
                    currentRoom.phoneCalls.remove(callee);
                    post(n -> n.onCallHangup(new CallUserInfo(callee)));
                }
            }
        }
    }

    /** The called phone with this number answers (801: it joins the room) or does not (800). */
    public void remotePhoneAnswer(long roomId, String phoneNumber, boolean answered) {
        Room room = rooms.get(roomId);
        for (CallUserInfo callee : room.phoneCalls) {
            if (phoneNumber.equals(callee.userPhoneNumber) && callee.callStatus == 802) {
                callee.callStatus = answered ? 801 : 800;
                if (room == currentRoom) {
                    CallUserInfo state = new CallUserInfo(callee);
                    post(n -> n.onCallState(state));
                    reportCalls(room);
                }
            }
        }
    }
}
