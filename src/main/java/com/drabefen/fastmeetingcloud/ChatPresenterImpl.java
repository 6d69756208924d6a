package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IChatModel;
import com.ixrodor.meeting.listeners.ChatModelListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the chat screen. Incoming messages are queued in pendingMsgs and moved to
 * displayedMsgs in batches at most once per BATCH_INTERVAL_MS; both lists are guarded by this
 * object's monitor.
 */
public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter, ChatModelListener {
    private final static String TAG = ChatPresenterImpl.class.getSimpleName();

    /**
     * 500 ms between flushes, so a burst of messages reaches the list as one update.
     */
    private final static int BATCH_INTERVAL_MS = 1000/2;

    /**
     * The target of a message to the whole room.
     */
    private final static long ALL_USERS_ID = 0;

    /**
     * 展示的所有消息
     */
    private final List<DetailMsg> displayedMsgs = new LinkedList<>();

    private UserModel3 userManager;

    private IChatModel chatModel;

    private IChatFragmentContract.IChatView view;

    private List<DetailMsg> pendingMsgs = new LinkedList<>();

    private boolean listScrolling;

    private BaseUiHandler taskRunner;

    /**
     * True while no flush is scheduled; the first message after a flush claims it and schedules
     * the next one.
     */
    private AtomicBoolean readyToFlush = new AtomicBoolean(true);

    private AtomicLong lastFlushTime = new AtomicLong(0);

    private long chatUserId = ALL_USERS_ID;

    /**
     * 输入框中正在编辑的文本.
     */
    private String inputText = "";

    private UserModel2 targetUser;

    private boolean backHandled = false;

    /**
     * 尚未阅读的消息数量. 指聊天界面不活动时收到的消息
     */
    private int unreadCount = 0;

    /**
     * 由于列表正在滚动, 而没有刷新到列表中的消息.
     */
    private int hiddenUnreadCount = 0;

    public ChatPresenterImpl(IChatFragmentContract.IChatView view) {
        this.view = view;
        view.setPresenter(this);
        taskRunner = new BaseUiHandler(null);
    }

    @NonNull
    private DetailMsg buildDetailMsg(ChatMsgInfo msgInfo) {
        int msgType = getMsgType(msgInfo);

        String userName = msgInfo.srcRealUser.displayName;
        if (userName == null || userName.isEmpty()) {
            userName = getSenderName(msgInfo);
        }

        SpannableStringBuilder stringBuilder = buildMsgText(msgInfo, userName);

        // The stored name is the raw displayName, which may be empty, while the text uses the
        // fallback name.
        return new DetailMsg(msgInfo, msgInfo.srcRealUser.displayName, stringBuilder, msgType);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private SpannableStringBuilder buildMsgText(ChatMsgInfo msgInfo, String userName) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        Context context = AppEnvironment.getInstance().getCurrentContext();
        if (isSelfMsg(msgInfo)) {
            if (isPublicMsg(msgInfo)) {
                String summary = TimeUtil.getCurrentTime() + context.getString(R.string.chat_mode_published);
                stringBuilder.append(summary);
            } else {
                String prefix = TimeUtil.getCurrentTime() + " ";

                ChatProxyUser dstRealUser = msgInfo.dstRealUser;
                String username = dstRealUser != null ? dstRealUser.displayName : null;
                String suffix = context.getString(R.string.chat_mode_suffix);

                stringBuilder.append(prefix);
                stringBuilder.append(context.getString(R.string.chat_mode_private));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_name_color));

                // A single space keeps the coloured span non-empty when the recipient is unknown.
                if (username == null) {
                    username = " ";
                }

                stringBuilder.append(username, colorSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(suffix);
            }

        } else {
            if (isPublicMsg(msgInfo)) {
                String summary = userName + " " + TimeUtil.getCurrentTime();
                stringBuilder.append(summary);
            } else {
                String prefix = userName + context.getString(R.string.chat_mode_prefix);
                stringBuilder.append(prefix);

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_name_color));
                String username = context.getString(R.string.local_user_name);

                stringBuilder.append(username, colorSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(context.getString(R.string.chat_mode_prefix2) + TimeUtil.getCurrentTime());
            }
        }

        return stringBuilder;
    }

    private boolean isSelfMsg(ChatMsgInfo msgInfo) {
        return msgInfo.srcUserId == userManager.getLocalUser().getUserId();
    }

    private boolean isPublicMsg(ChatMsgInfo msgInfo) {
        return msgInfo.dstUserId == ALL_USERS_ID;
    }

    private int getMsgType(ChatMsgInfo msgInfo) {
        if (isSelfMsg(msgInfo)) {
            return 1;
        }
        return 0;
    }

    private String getSenderName(ChatMsgInfo msgInfo) {
        UserModel2 sender = userManager.getUserById(msgInfo.srcUserId);
        // Falls back to the numeric id, so a sender missing from the user list still gets a label.
        return sender != null ? sender.getDisplayName() : String.valueOf(msgInfo.srcUserId);
    }

    private void loadHistory() {
        List<ChatMsgInfo> history = chatModel.getCacheChatMsg();

        synchronized (this) {
            for (ChatMsgInfo msg : history) {
                DetailMsg temp = buildDetailMsg(msg);
                displayedMsgs.add(temp);
            }
        }

    }

    private void postChatEvent(int typeChatReceived) {
        EventBus.getDefault().post(new ChatEvent(typeChatReceived, unreadCount));
    }

    private void scheduleFlush(long delay) {
        // Runs on the UI handler; the pending list is swapped for a new one under the lock, so
        // messages arriving during the flush go into the next batch.
        taskRunner.postDelayedTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                readyToFlush.set(true);
                lastFlushTime.set(System.currentTimeMillis());

                List<DetailMsg> scheduledMsgs;

                synchronized (ChatPresenterImpl.this) {
                    scheduledMsgs = pendingMsgs;
                    displayedMsgs.addAll(scheduledMsgs);
                    pendingMsgs = new LinkedList<>();
                }

                // An inactive view only counts the messages, a scrolling list defers them to
                // hiddenUnreadCount, and otherwise they are shown at once.
                if (!view.isActive()) {
                    unreadCount += scheduledMsgs.size();

                    postChatEvent(102);
                } else if (!listScrolling) {
                    view.showMsgToList(false, null, scheduledMsgs);
                } else {
                    hiddenUnreadCount += scheduledMsgs.size();
                }
            }
        }, delay);
    }

    // 展示最新的几条消息
    private void showLastMessages(int pageSize) {
        List<DetailMsg> scheduledMsgs;
        synchronized (this) {
            int fromIdx = displayedMsgs.size();
            scheduledMsgs = displayedMsgs.subList(fromIdx - pageSize, fromIdx);
        }

        view.showMsgToList(false, null, scheduledMsgs);
    }

    @Override
    public void start() {
        taskRunner.setActivityReference(view.getWeakReferenceActivity());
        userManager = UserModel3.getInstance();

        chatModel = (IChatModel) MeetingModule.getInstance().queryInterface("CHAT_MODEL");

        chatModel.addListener(this);

        loadHistory();
        refreshInputState();
    }

    @Override
    public List<DetailMsg> getChatMsgs() {
        // Returns a copy so callers cannot change displayedMsgs; the copy is taken without holding
        // the lock.
        return new ArrayList<>(displayedMsgs);
    }

    @Override
    public void onBack() {
        // Posts the back event once until onChatViewVisible resets the flag.
        if (!backHandled) {
            view.hideSoftInput();

            EventBus.getDefault().post(new BaseDto(215));

            backHandled = true;
        }
    }

    @Override
    public long getUserId() {
        return chatUserId;
    }

    @Override
    public void onChatMessage(ChatMsgInfo info) {
        DetailMsg msg = buildDetailMsg(info);
        synchronized (this) {
            pendingMsgs.add(msg);
        }

        // Example: the last flush was 200 ms ago, so the flush is scheduled in 300 ms; after more
        // than 500 ms it runs with no delay.
        if (readyToFlush.get()) {
            long now = System.currentTimeMillis();
            readyToFlush.set(false);

            long delayTime = now - lastFlushTime.get();
            if (delayTime > BATCH_INTERVAL_MS) {
                scheduleFlush(0);
            } else {
                scheduleFlush(BATCH_INTERVAL_MS - delayTime);
            }
        }
    }

    @Override
    public void onChatPermissionChanged() {
        taskRunner.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                refreshInputState();
            }
        });
    }

    @Override
    public void onRecallChatMsg(ChatMsgInfo info) {
        if (info == null) {
            return;
        }
        taskRunner.postTask(new BaseUiHandler.Task() {
            @Override
            public void onExecute() {
                Context context = AppEnvironment.getInstance().getCurrentContext();
                synchronized (ChatPresenterImpl.this) {
                    for (DetailMsg msg : displayedMsgs) {
                        if (msg.chatMsgInfo == info) {
                            msg.msgContent = context.getString(R.string.meetingui_chat_recall_msg, msg.userName);
                        }
                    }
                }
                view.showMsgToList(false, null, new ArrayList<>());
            }
        });
    }

    @Override
    public void onChatViewVisible() {
        AppEnvironment.getInstance().getCurrentContext();

        backHandled = false;
        flushAndScrollToBottom();
    }

    private void flushAndScrollToBottom() {
        flushUnreadMsgs();
        view.setMsgListToBottom();
    }

    private void flushUnreadMsgs() {
        if (unreadCount != 0) {
            showLastMessages(unreadCount);
            // Reset only after showing, because showLastMessages uses the count to pick how many
            // to show.
            unreadCount = 0;

            postChatEvent(102);
        }
    }

    @Override
    public void onInputMsg(CharSequence msg) {
        if (userManager.getLocalUser().isChatAllowed() || chatModel.hasPrivateChatPermission()) {
            String input = msg.toString();
            if (!StringUtil.isEmpty(msg.toString())) {
                // With a private target, text that is only "@name" leaves the send button
                // disabled.
                if (chatUserId != 0
                        && StringUtil.removeRange(input, input.indexOf("@"), targetUser.getDisplayName().length()).length() == 0) {
                    view.setSendMsgButtonState(false);
                } else {
                    view.setSendMsgButtonState(true);
                }
            } else {
                view.setSendMsgButtonState(false);
            }

            boolean canSelectChatSubjects = chatModel.hasPrivateChatPermission();

            // The dialog opens only when the text grew and its last character is a newly typed
            // '@'.
            if (msg.length() > 0 && canSelectChatSubjects && msg.length() > inputText.length()) {
                char lastInput = msg.charAt(msg.length() - 1);
                if (lastInput == '@' && chatUserId == 0) {
                    view.showTotalUserDialog();
                }
            }

            inputText = msg.toString();

            // Deleting the target's name from the text returns to public chat.
            if (chatUserId != 0 && targetUser != null && !inputText.contains(targetUser.getDisplayName())) {
                chatUserId = 0;
                targetUser = null;
            }
        }
    }

    @Override
    public void onMsgListScroll(boolean scrolling) {
        // Messages hidden during scrolling are shown once scrolling stops.
        if (!scrolling && listScrolling && hiddenUnreadCount != 0) {
            showLastMessages(hiddenUnreadCount);
            hiddenUnreadCount = 0;
        }

        listScrolling = scrolling;
    }

    /**
     * 刷新输入框UI的启用状态.
     * UI的启用状态与当前用户的聊天权限相关.
     */
    private void refreshInputState() {
        boolean allowChat = userManager.getLocalUser().isChatAllowed();
        boolean isManager = chatModel.hasPrivateChatPermission();
        Logger.info(TAG, "local hst_user chat permission = " + allowChat);

        view.setInputTextViewState(allowChat, isManager);

        if ((allowChat || isManager) && !StringUtil.isEmpty(view.getInputText())) {
            view.setSendMsgButtonState(true);
        } else {
            view.setSendMsgButtonState(false);
        }
    }

    @Override
    public void onResume() {
        if (view.isActive()) {
            flushAndScrollToBottom();
        }
    }

    @Override
    public void onSendMsg(long selectedUserId, String text) {
        UserModel3.getInstance().getLocalUser();
        AppEnvironment.getInstance().getCurrentContext();

        // 没有网络, 给出提示并返回.
        if (!NetUtils.isNetworkConnected()) {
            view.showNetworkDisableToast();
            return;
        }

        final long userId = selectedUserId;

        // Strips "@name" from private messages before sending; targetUser must be set for any
        // non-public id.
        if (userId != ALL_USERS_ID) {
            // 获取聊天发送的消息内容.
            int index = text.indexOf("@" + targetUser.getDisplayName());
            text = StringUtil.removeRange(text, index, targetUser.getDisplayName().length());
        }

        // The chat model tells its listeners, this one too, of the message it sends; it is listed
        // as it arrives.
        chatModel.sendChatMessage(userId, text);

        view.setMsgListToBottom();
        view.setInputText("");
    }

    @Override
    public void onStop() {
        // Detaches so no messages are queued while the screen is stopped.
        chatModel.removeListener(this);
    }

    @Override
    public void saveUserId(UserModel2 userModel2) {
        this.targetUser = userModel2;
        chatUserId = userModel2.getUserId();
        // Appends the name after the text already typed, which normally ends with the '@' that
        // opened the dialog.
        view.setInputText(inputText + userModel2.getDisplayName());

        view.reParseEmojiText();
    }
}
