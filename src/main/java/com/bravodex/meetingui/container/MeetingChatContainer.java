/*
 * Drives the in-meeting chat panel: it builds a MeetingChatView, acts as its listener, and
 * supplies it with attendee lists, search results, permission checks and private-chat input
 * formatting. Constructing it registers listeners on the user model and waiting-room model, and
 * onRelease removes both and recycles the view. User chat-state events refresh the input area or
 * the attendee list. A switch between waiting room and main room closes the panel.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IWaitingRoomModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.listeners.WaitingRoomModelListener;
import com.ixrodor.meeting.modules.WaitingRoomModel;
import com.bravodex.meetingui.container.interfaces.IMeetingChatContainerListener;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.bravodex.meetingui.widget.chat.ChatManager;
import com.bravodex.meetingui.widget.chat.MeetingChatView;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会中聊天
 */
public class MeetingChatContainer extends BaseContainer<MeetingChatView> implements IMeetingChatContainerListener {

    private IUserModel mIUserModel;

    /**
     * Kept as a field so the same waiting-room listener can be removed again in onRelease.
     */
    private IWaitingRoomModel mIWaitingRoomModel;
    /**
     * 搜索到的参与人
     */
    List<BaseUser> searchUsers;

    public MeetingChatContainer(Context context) {
        super(context);
        mIUserModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        mIUserModel.addListener(userUiListener);

        mIWaitingRoomModel = ((IWaitingRoomModel) MeetingModule.getInstance().queryInterface("WAITING_ROOM_MODEL"));

        mIWaitingRoomModel.addListener(waitingRoomListener);

        searchUsers = new ArrayList<>();

        // The view must exist before refresh(), because refresh calls straight into mRoot.
        mRoot = new MeetingChatView(context);
        mRoot.setMeetingChatContainerListener(this);
        refresh();
    }

    /**
     * Builds the list of chat targets from the current users in two filter passes. If the room's
     * isEnableChatCheck byte is 2, only managers and users with isMainSpeakerDone are kept. Then,
     * while in the waiting room, the result is narrowed again to managers only. The model is
     * queried afresh on each call, so the list reflects the current state.
     */
    @Override
    public List<BaseUser> getAttendeeData() {
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        byte enableCapabilities = ConfDataContainer.getInstance().getCurrentRoomInfo().isEnableChatCheck;
        List<BaseUser> users = userModel.getAllUsers();
        if (enableCapabilities == 2) {
            List<BaseUser> tempList = new ArrayList<>();
            for (BaseUser user : users) {
                if (user.isManager() || user.isMainSpeakerDone()) {
                    tempList.add(user);
                }
            }
            users = tempList;
        }

        if (!((WaitingRoomModel) MeetingModule.getInstance().
                queryInterface("WAITING_ROOM_MODEL")).isWaitingRoom()) {
            return users;
        } else {
            List<BaseUser> tempUsers = new ArrayList<>();
            for (BaseUser user : users) {
                if (user.isManager()) {
                    tempUsers.add(user);
                }
            }
            return tempUsers;
        }
    }

    private final UserModelListenerImpl userUiListener = new UserModelListenerImpl(528384,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int updateType, BaseUser user) {
            // A chat-state change matters only for the local user, whose input box is re-enabled
            // or disabled by permission; changes to other users are just logged.
            if (updateType == UserModelListenerImpl.CHAT_STATE) {
                long userId = user.getUserId();
                long currentLocalUserId = mIUserModel.getLocalUser().getUserId();
                if (currentLocalUserId == userId) {
                    refresh();
                }
                AppUtils2.logMessage("onUserChanged:" +  updateType + "  " + (currentLocalUserId == userId));
            } else if (updateType == UserModelListenerImpl.CHAT_MSG_CHECK_STATE) {
                mRoot.refreshAttenderList();
            }
        }
    };

    /**
     * True when either public or private chat is allowed, as decided by ChatManager.
     */
    @Override
    public boolean getChatPermission() {
        return hasChat();
    }

    /**
     * 当前是否有群聊或者私聊权限
     * 1 有群聊权限  可群聊或私聊
     *
     * 2 有私聊权限 可私聊
     *
     * 3 没有 不可群聊或私聊
     */
    private boolean hasChat() {
        boolean hasPrivateChat = ChatManager.getInstance().hasPrivateChat();
        boolean hasPublicChat = ChatManager.getInstance().hasPublicChat();
        AppUtils2.logMessage("hasPublicChat:" + hasPublicChat + " " + "hasPrivateChat:" + hasPrivateChat);
        return hasPublicChat || hasPrivateChat;
    }

    @Override
    public List<BaseUser> getSearchUserData(String searchUserText) {
        return searchUsers(searchUserText);
    }

    /**
     * Plain substring match on the nickname, case-sensitive. Users with an empty nickname are
     * skipped, so an empty search text returns every attendee that has a nickname.
     */
    private List<BaseUser> searchUsers(String searchText) {
        searchUsers.clear();
        for (BaseUser user : getAttendeeData()) {
            String nickName = user.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                continue;
            }
            if (nickName.contains(searchText)) {
                searchUsers.add(user);
            }
        }

        return searchUsers;
    }

    @Override
    public BaseUser getLocalUser() {
        return mIUserModel.getLocalUser();
    }

    /**
     * Nulls mRoot after recycling, which is why pause, resume and the waiting-room callbacks check
     * for null.
     */
    @Override
    public void onRelease() {
        if (mRoot != null) {
            mRoot.recycle();
            mRoot = null;
        }
        mIUserModel.removeListener(userUiListener);
        mIWaitingRoomModel.removeListener(waitingRoomListener);
    }

    @Override
    public int getContainPrivateChatTarget(String inputStr) {
        return findPrivateChatTagEnd(inputStr);
    }

    public int findPrivateChatTagEnd(String originInput) {
        Pattern pattern = Pattern.compile("/:E9\\(@.*?\\)");
        Matcher matcher = pattern.matcher(originInput);
        if(matcher.find()){
            return matcher.toMatchResult().end();
        }
        return 0;
    }

    /**
     * 暂停数据接收
     */
    public void pause() {
        if (mRoot != null) {
            mRoot.pause();
        }
    }

    /**
     * 恢复数据接收
     */
    public void resume() {
        if (mRoot != null) {
            mRoot.resume();
        }
    }

    private void refresh() {
        mRoot.updateInputByPermission();
    }

    @Override
    public StringBuilder getProcessInputStr(BaseUser user, Editable text) {
        return buildProcessInputStr(user, text);
    }

    public StringBuilder buildProcessInputStr(BaseUser user, Editable text) {
        if (text == null) {
            return null;
        }
        String inputStr = text.toString();
        if (inputStr.endsWith("@")) {
            inputStr = inputStr.substring(0, inputStr.length() - 1);
        }
        int tagEnd = findPrivateChatTagEnd(inputStr);
        String inputContent = inputStr.substring(tagEnd, inputStr.length());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(inputContent);
        stringBuilder.insert(0, "/:E9(@" + user.getNickName() + ")");
        return stringBuilder;
    }

    /**
     * Entering or leaving the waiting room closes the chat view, since the allowed targets change
     * (see getAttendeeData).
     */
    private WaitingRoomModelListener waitingRoomListener = new WaitingRoomModelListener() {

        private void dismissChatView() {
            BasePopupWindowContentView popupWindowContentView = mRoot;
            if (popupWindowContentView == null) {
                return;
            }
            popupWindowContentView.dismiss();
        }

        @Override
        public void onSwitchToWaitingRoom(int meetingItem) {
            dismissChatView();
        }

        @Override
        public void onSwitchToMainRoom(int meetingItem) {
            dismissChatView();
        }
    };

    public void updateTitle(String title) {
        mRoot.setTitle(title);
    }
}
