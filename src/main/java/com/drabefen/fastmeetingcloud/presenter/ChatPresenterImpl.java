/*
 * Presenter for a chat screen that turns chat messages from ChatModel into display entries, keeps
 * the whole conversation in msgList and decides when the view shows them. Incoming messages are
 * buffered in cacheMsgs under the lock on this object and flushed to the UI thread in batches, no
 * more often than once per 500 ms. When the view is hidden or the list is scrolling, a flushed
 * batch is only counted, and later the same number of entries from the end of msgList is shown.
 * start must run before the other callbacks because it fetches both models and registers this
 * object as the message listener; onStop removes it. It also tracks the user picked after typing
 * "@", which decides the target ID used when sending.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.TimeUtil;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter,
        ChatModel.OnChatMsgListener {
    private static final String TAG = "ChatPresenterImpl";

    /**
     * 收到群消息后，延迟多少毫秒进行界面显示
     */
    private static final int DELAY_NOTIFY_CHAT_MSG = 500;

    private ChatModel chatModel;
    private UserModel3 userModel;

    /**
     * Complete history for the view; appended to under the lock on this, while getChatMsgs hands
     * out a copy.
     */
    private final List<DetailMsg> msgList = new LinkedList<>();
    /**
     * Messages received since the last flush; each flush replaces it with a new list, so it is
     * only read and swapped inside synchronized blocks.
     */
    private List<DetailMsg> cacheMsgs = new LinkedList<>();
    /**
     * 上次投递的Runnable对象是否已执行
     */
    private AtomicBoolean isRunnableCalled = new AtomicBoolean(true);
    /**
     * 上次执行Runnable对象的时间
     */
    private AtomicLong lastRunnableCalledTime = new AtomicLong(0);

    private long userId = ChatModel.USER_ID_SEND_MSG_TO_ALL;
    /**
     * Previous input text, compared with the new text to tell typing an "@" from deleting back to
     * one.
     */
    private String inputMsg = "";

    private IChatFragmentContract.IChatView chatView;
    private BaseUiHandler uiHandler;

    /**
     * Last state reported by onMsgListScroll; while true, flushed batches are counted in
     * newMsgToShowCount instead of being shown.
     */
    private boolean scrolling;
    private boolean backCalled = false;

    /**
     * 当前用户@谁，保存了该人员信息
     */
    private UserModel2 user;

    /**
     * 消息界面被遮挡时，记录未被显示到列表的新消息数目
     */
    private int unreadMsgCount = 0;

    /**
     * 消息列表正在滚动时，记录待显示的新消息数目
     */
    private int newMsgToShowCount = 0;

    /**
     * The handler starts with no activity; start attaches the view's activity before the listener
     * that leads to posted runnables is registered.
     */
    public ChatPresenterImpl(IChatFragmentContract.IChatView view) {
        chatView = view;
        view.setPresenter(this);
        uiHandler = new BaseUiHandler(null);
    }

    @Override
    public void start() {
        uiHandler.setAttachedActivity(chatView.getWeakReferenceActivity());
        userModel = UserModel3.getInstance();
        chatModel = ChatModel.getInstance();

        chatModel.setOnChatMstListener(this);

        // Earlier messages already held by ChatModel go into msgList, so the view's first list
        // includes them.
        initCacheChatMsg();

        setInputLayoutState();
    }

    @Override
    public void onStop() {
        chatModel.setOnChatMstListener(null);
    }

    @Override
    public void onChatPermissionChanged() {
        // Posted through the UI handler because the refresh changes view widgets.
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                setInputLayoutState();
            }
        });
    }

    /**
     * Only the first message after a flush posts a runnable; later ones just join the cache.
     * Example: last flush at t=1000, message at t=1200 gives timeSpan 200, so the flush is posted
     * with delay 300 and runs near t=1500; a message at t=1700 gives 700 > 500 and is posted with
     * no delay.
     */
    @Override
    public void onChatMessage(ChatMsgInfo chatmsg) {
        final DetailMsg chatMsg = createDetailMsg(chatmsg);

        // 500毫秒最多显示一次
        synchronized (this) {
            cacheMsgs.add(chatMsg);
        }

        if (isRunnableCalled.get()) {
            long curTime = System.currentTimeMillis();
            isRunnableCalled.set(false);
            long timeSpan = curTime - lastRunnableCalledTime.get();
            if (timeSpan > DELAY_NOTIFY_CHAT_MSG) {
                postChatMsgToUi(0);
            } else {
                postChatMsgToUi(DELAY_NOTIFY_CHAT_MSG - timeSpan);
            }
        }
    }

    private void postChatMsgToUi(long delayTime) {
        uiHandler.postDelayEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                // Reset before draining, so a message added after the swap schedules its own flush
                // instead of waiting in cacheMsgs with none pending.
                isRunnableCalled.set(true);
                lastRunnableCalledTime.set(System.currentTimeMillis());

                List<DetailMsg> oldMsgs;
                synchronized (ChatPresenterImpl.this) {
                    // The old list is kept for counting and display because cacheMsgs is replaced,
                    // not cleared.
                    oldMsgs = cacheMsgs;
                    msgList.addAll(cacheMsgs);
                    cacheMsgs = new LinkedList<>();
                }

                // The batch is already in msgList, so only its size is kept;
                // resetUnreadMsgCountAndPushToList later shows that many entries from the end of
                // the list.
                if (!chatView.isActive()) {
                    // 消息界面已被遮挡，则增加未读消息数量
                    unreadMsgCount += oldMsgs.size();
                    notifyUnreadMsgChanged(102);
                    return;
                }

                if (!scrolling) {
                    chatView.showMsgToList(false, null, oldMsgs);
                } else {
                    // 当前消息列表正在滚动，暂时不显示该消息
                    newMsgToShowCount += oldMsgs.size();
                }
            }
        }, delayTime);
    }

    @Override
    public void onSendMsg(long userId, String msg) {
        UserModel3.getInstance().getLocalUser();
        AppEnvironment.getInstance().getApplicationContext();

        if (!NetUtils.isNetworkAvailable()) {
            chatView.showNetworkDisableToast();
            return;
        }

        if (userId != ChatModel.USER_ID_SEND_MSG_TO_ALL) {
            int end = msg.indexOf("@" + user.getNickName());
            msg = StringUtils.removeString(msg, end, user.getNickName().length());
        }
        ChatMsgInfo chatMasInfo = chatModel.sendChatMessage(userId, msg);
        DetailMsg detailMsg = createDetailMsg(chatMasInfo);
        synchronized (this) {
            msgList.add(detailMsg);
        }
        chatView.showMsgToList(true, detailMsg, null);
        chatView.setInputText("");
    }

    /**
     * A copy, so the caller's list does not change when later messages are appended.
     */
    @Override
    public List<DetailMsg> getChatMsgs() {
        return new ArrayList<DetailMsg>(msgList);
    }

    /**
     * Held-back messages are shown only on the change from scrolling to still; they are the newest
     * newMsgToShowCount entries, since every flush appends to msgList.
     */
    @Override
    public void onMsgListScroll(boolean isScroll) {
        if (!isScroll && scrolling) {
            // 从滚动状态切换到静止状态时，填充待显示消息
            if (newMsgToShowCount != 0) {
                pushNewMsgsToList(newMsgToShowCount);
                newMsgToShowCount = 0;
            }
        }
        scrolling = isScroll;
    }

    /**
     * Without either chat permission nothing changes, not even inputMsg. Otherwise sending is
     * enabled for non-empty text; with an @-target, the text left after removing the mention must
     * also be non-empty.
     */
    @Override
    public void onInputMsg(CharSequence msg) {
        if (!userModel.getLocalUser().checkPubChatPermission() &&
                !userModel.getLocalUser().checkP2pChatPermission()) {
            return;
        }

        String str = msg.toString();
        if (!StringUtils.isEmptyChat(msg.toString())) {
            if (userId != 0) {
                int index = str.indexOf("@");
                String account = StringUtils.removeString(
                        str, index, user.getNickName().length());
                if (account.length() == 0) {
                    chatView.setSendMsgButtonState(false);
                } else {
                    chatView.setSendMsgButtonState(true);
                }
            } else {
                chatView.setSendMsgButtonState(true);
            }
        } else {
            chatView.setSendMsgButtonState(false);
        }

        boolean p2pChatPermission =
                userModel.getLocalUser().checkP2pChatPermission();
        // The picker opens only when the text grew and now ends with "@", with p2p permission and
        // no target set. Example: "hi" to "hi@" opens it; "hi@x" to "hi@" does not.
        if ((msg.length() > 0) && p2pChatPermission && (msg.length() > inputMsg.length())
                && msg.charAt(msg.length() - 1) == '@' && userId == 0) {
            chatView.showTotalUserDialog();
        }
        inputMsg = msg.toString();

        // Editing the nickname out of the text drops the target, so the next send no longer uses
        // that user's ID.
        if (userId != 0 && user != null) {
            // 若用户改写@信息，则将@对象置空
            if (!inputMsg.contains(user.getNickName())) {
                userId = 0;
                user = null;
            }
        }
    }

    /**
     * The nickname is appended to the saved text, which normally ends with the typed "@", so "hi@"
     * becomes "hi@" plus the nickname.
     */
    @Override
    public void saveUserId(UserModel2 user) {
        this.user = user;
        userId = user.getUserID();
        chatView.setInputText(inputMsg + user.getNickName());
        chatView.reParseEmojiText();
    }

    /**
     * backCalled stays true until onChatViewVisible resets it, so the event is posted once per
     * time the view is shown.
     */
    @Override
    public void onBack() {
        if (!backCalled) {
            chatView.hideSoftInput();
            EventBus.getDefault().post(new BaseDto(215));
            backCalled = true;    //防止多次调用
        }
    }

    @Override
    public void onChatViewVisible() {
        AppEnvironment.getInstance().getApplicationContext();

        backCalled = false;
        resetUnreadMsgAndSetListToBottom();
    }

    @Override
    public void onResume() {
        // Unread messages are shown here only if the chat view is the active one.
        if (chatView.isActive()) {
            resetUnreadMsgAndSetListToBottom();
        }
    }

    @Override
    public long getUserId() {
        return userId;
    }

    private void resetUnreadMsgAndSetListToBottom() {
        // 重置未读消息数量
        resetUnreadMsgCountAndPushToList();
        chatView.setMsgListToBottom();
    }

    /**
     * After the held entries are shown, the count posted through EventBus drops back to 0.
     */
    private void resetUnreadMsgCountAndPushToList() {
        // 恢复显示未读消息
        if (unreadMsgCount != 0) {
            pushNewMsgsToList(unreadMsgCount);
            unreadMsgCount = 0;
            notifyUnreadMsgChanged(102);
        }
    }

    private void setInputLayoutState() {
        boolean hasPubChatPermission =
                userModel.getLocalUser().checkPubChatPermission();
        boolean hasP2pChatPermission =
                userModel.getLocalUser().checkP2pChatPermission();

        Logger.info(TAG, "local hst_user chat permission = " + hasPubChatPermission);
        chatView.setInputTextViewState(hasPubChatPermission, hasP2pChatPermission);

        if ((hasPubChatPermission || hasP2pChatPermission) &&
                !StringUtils.isEmptyChat(this.chatView.getInputText())) {
            chatView.setSendMsgButtonState(true);
        } else {
            chatView.setSendMsgButtonState(false);
        }
    }

    /**
     * Shows the newest count entries; both counters only grow by batch sizes already added to
     * msgList, so len - count is not negative.
     */
    private void pushNewMsgsToList(int count) {
        List<DetailMsg> temp;
        synchronized (this) {
            int len = msgList.size();
            // [msgList.size() - count, msgList.size()) 之间的msg
            temp = msgList.subList(len - count, len);
        }
        chatView.showMsgToList(false, null, temp);
    }

    private void initCacheChatMsg() {
        List<ChatMsgInfo> chatMsgInfoList = chatModel.getCacheChatMsg();
        synchronized (this) {
            for (ChatMsgInfo chatMsgInfo : chatMsgInfoList) {
                DetailMsg chatMsg = createDetailMsg(chatMsgInfo);
                msgList.add(chatMsg);
            }
        }
    }

    /**
     * The title uses displayName, or, when that is null or empty, the looked-up nickname or the
     * numeric sender ID; DetailMsg still receives the raw displayName.
     */
    private DetailMsg createDetailMsg(ChatMsgInfo chatMsgInfo) {
        int type = getMsgType(chatMsgInfo);
        String srcName = chatMsgInfo.srcRealUser.displayName;
        if (srcName == null || srcName.isEmpty()) {
            srcName = getNickName(chatMsgInfo);
        }
        SpannableStringBuilder builder = createMsgTitle(chatMsgInfo, srcName);

        return new DetailMsg(chatMsgInfo, chatMsgInfo.srcRealUser.displayName, builder, type);
    }

    /**
     * A sender that UserModel3 does not know is shown as its decimal user ID.
     */
    private String getNickName(ChatMsgInfo chatMsgInfo) {
        String nickName;
        UserModel2 baseUser = userModel.getUserById(chatMsgInfo.srcUserId);
        if (baseUser != null) {
            nickName = baseUser.getNickName();
        } else {
            nickName = String.valueOf(chatMsgInfo.srcUserId);
        }
        return nickName;
    }

    /**
     * 1 marks messages from the local user and 0 all others; the value becomes the DetailMsg type.
     */
    private int getMsgType(ChatMsgInfo chatMsgInfo) {
        boolean isMeSend = chatModel.isMsgFromLocalUser(chatMsgInfo);
        if (isMeSend) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Four layouts, chosen by sender (local or not) and scope (everyone or private). Only private
     * messages get a colored span: on the recipient's name for own messages and on the "to you"
     * string for received ones. The time shown is the moment the title is built.
     */
    private SpannableStringBuilder createMsgTitle(ChatMsgInfo chatMsgInfo,
                                                  String nickName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Context context = AppEnvironment.getInstance().getApplicationContext();
        boolean isMsgFromLocalUser = chatModel.isMsgFromLocalUser(chatMsgInfo);
        if (isMsgFromLocalUser) {
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                builder.append(TimeUtil.formatNowDate() + context.getString(R.string.hst_chat_rescve_all));
            } else {
                builder.append(TimeUtil.formatNowDate() + " ");
                builder.append(context.getString(R.string.hst_chat_rescve_yu));

                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                        context.getResources().getColor(R.color.textcolor_3290f6));
                // A blank still carries the span, so the colored part of the title is never
                // missing.
                if (chatMsgInfo.dstRealUser != null &&
                        chatMsgInfo.dstRealUser.displayName != null) {
                    builder.append(chatMsgInfo.dstRealUser.displayName,
                            mForegroundColorSpan, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 没有用户displayname时，用空格代替
                    builder.append(" ", mForegroundColorSpan,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(context.getString(R.string.hst_chat_rescve_shuo));
            }
        } else {
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                builder.append(nickName + " " + TimeUtil.formatNowDate());
            } else {
                builder.append(nickName + context.getString(
                        R.string.hst_chat_sendto));

                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                        context.getResources().getColor(R.color.textcolor_3290f6));
                builder.append(context.getString(R.string.hst_chat_sendto_you),
                        mForegroundColorSpan, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(context.getString(R.string.hst_chat_sendto_said)
                        + TimeUtil.formatNowDate());
            }
        }
        return builder;
    }

    /**
     * 通过EventBus发布未读消息数量
     */
    private void notifyUnreadMsgChanged(int type) {
        EventBus.getDefault().post(new ChatEvent(type, unreadMsgCount));
    }
}
