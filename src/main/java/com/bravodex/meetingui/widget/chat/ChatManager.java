package com.bravodex.meetingui.widget.chat;

import androidx.annotation.Nullable;

import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IChatModel;
import com.ixrodor.meeting.listeners.ChatModelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting chat as the screen sees it: the chat model's messages and rights, the private-chat
 * target the user picked, and the unread count shown on the bottom bar.
 */
public class ChatManager implements ChatModelListener {

    public interface UnReadMsgUpdateListener {
        void onUnReadMsgUpdateListener(int unReadCount);
    }

    public interface ChatMessageListener {
        void onChatMessage(ChatMsgInfo msgInfo);

        void onRecallChatMessage(ChatMsgInfo chatMsgInfo);
    }

    /**
     * One instance for the process. The listeners and the private-chat target outlive a meeting
     * until release or a new set call.
     */
    private static final ChatManager INSTANCE = new ChatManager();

    private UnReadMsgUpdateListener unReadMsgUpdateListener;
    private ChatMessageListener chatMessageListener;
    /**
     * 0 means everyone, as sendMessage reads it.
     */
    private long privateChatTarget;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    private IChatModel chatModel() {
        return (IChatModel) MeetingModule.getInstance().queryInterface("CHAT_MODEL");
    }

    /** Starts listening to the chat model, so unread messages are counted from now on. */
    public void registerUnreadListener() {
        // With no chat model yet, this registers nothing. It must then be called again once the
        // model exists.
        IChatModel model = chatModel();
        if (model != null) {
            model.addListener(this);
        }
    }

    public void setUnReadMsgUpdateListener(UnReadMsgUpdateListener listener) {
        this.unReadMsgUpdateListener = listener;
    }

    public void setChatMessageListener(ChatMessageListener listener) {
        this.chatMessageListener = listener;
    }

    public int getUnReadCount() {
        IChatModel model = chatModel();
        return model == null ? 0 : model.getUnReadMsgCount();
    }

    public List<ChatMsgInfo> getMessages() {
        IChatModel model = chatModel();
        // With no chat model, returns a new empty list rather than null.
        return model == null ? new ArrayList<>() : model.getCacheChatMsg();
    }

    /** Sends to the private-chat target, or to everyone when the target is 0. */
    public int sendMessage(long targetUserId, String msg) {
        // Call only while a chat model exists. The getters fall back when there is none; this call
        // does not.
        return chatModel().sendChatMessage(targetUserId, msg);
    }

    public void recallMessage(ChatMsgInfo msgInfo) {
        // Like sendMessage, this expects a chat model to exist.
        chatModel().recallChatMsg(msgInfo);
    }

    public void setPrivateChatTarget(long userId) {
        this.privateChatTarget = userId;
    }

    public long getPrivateChatTarget() {
        return privateChatTarget;
    }

    public boolean isPrivateChatAllowed() {
        IChatModel model = chatModel();
        return model != null && model.hasPrivateChatPermission();
    }

    public boolean isPublicChatAllowed() {
        IChatModel model = chatModel();
        return model != null && model.hasPubChatPermission();
    }

    /**
     * Gives the same answer as isPrivateChatAllowed.
     */
    public boolean hasPrivateChat() {
        return isPrivateChatAllowed();
    }

    public boolean hasPublicChat() {
        // Gives the same answer as isPublicChatAllowed.
        return isPublicChatAllowed();
    }

    /**
     * Forgets the chat view's listener and the private-chat target. The unread count goes on (the
     * meeting screen sets its listener; each room's chat model is new, registered at its start).
     */
    public void release() {
        chatMessageListener = null;
        privateChatTarget = 0;
    }

    @Override
    public void onChatMessage(ChatMsgInfo msg) {
        // The chat view is told on the caller's thread; only the unread count is moved to the main
        // thread.
        if (chatMessageListener != null) {
            chatMessageListener.onChatMessage(msg);
        }
        // The engine tells on its own thread; the bottom bar's mark is drawn on the main thread.
        MainThreadPoster.post(() -> {
            if (unReadMsgUpdateListener != null) {
                // The count is read when the posted task runs, not when the message came in.
                unReadMsgUpdateListener.onUnReadMsgUpdateListener(getUnReadCount());
            }
        });
    }

    @Override
    public void onChatPermissionChanged() {
    }

    @Override
    public void onRecallChatMsg(@Nullable ChatMsgInfo msgInfo) {
        // A null recall is dropped.
        if (chatMessageListener != null && msgInfo != null) {
            chatMessageListener.onRecallChatMessage(msgInfo);
        }
    }
}
