/*
 * Runs the in-meeting chat panel: a message list fed by ChatManager, an input bar that switches
 * between the soft keyboard, an emotion grid and a quick-message list, and an attender picker for
 * choosing a private chat target. Each constructor inflates the layout, then initData registers
 * with OrientationObservable and ChatManager and fills the list, and then bindListeners attaches
 * the keyboard helper that initData created, so that order must hold. The flags inputPanelShown,
 * keyboardShowing and attenderListShown are shared by the click, keyboard and orientation
 * callbacks to decide how the input bar is constrained. The bar's Y position when the keyboard is
 * reported shown is stored per orientation and reused to place the emotion and quick-message
 * panels. New and recalled messages arrive through ChatManager callbacks and are posted to the
 * view's queue before the adapter is touched.
 */
package com.bravodex.meetingui.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IWaitingRoomModel;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.container.interfaces.IMeetingChatContainerListener;
import com.bravodex.meetingui.utils.SoftKeyboardHelper;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.bravodex.meetingui.activity.OrientationObservable;
import com.drabefen.fastmeetingcloud.SettingsStore;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.CustomQuickMessageDialog;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.SimpleTextWatcher;
import com.drabefen.fastmeetingcloud.SpKeys;
import com.drabefen.fastmeetingcloud.SpUtils;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * Chat popup content. Hosts the message list, the input bar with emotion and quick-message panels,
 * and the attender picker used to choose a private chat target. It registers itself with
 * ChatManager and OrientationObservable in initData, and recycle() undoes both.
 */
public class MeetingChatView extends BasePopupWindowContentView implements
        SoftKeyboardHelper.SoftKeyboardListener,
        View.OnClickListener, ChatManager.ChatMessageListener,
        MeetingSelectAttenderAdapter.OnClickItemListener,
        ChatRecyclerView.OnClickChatRecyclerListener, Observer,
        MeetingChatEmotionView.ChatEmotionViewClick,
        QuickMessageView.QuickMessageListener {

    /**
     * Log tag used when a recall is requested from a message's long-press popup.
     */
    public static final String DEBUG_TAG = "MeetingChatWindowView_Debug";

    private ConstraintLayout rootLayout;
    private ConstraintLayout rootContentLayout;
    private ChatRecyclerView chatRecyclerView;
    private ChatEmotionEditText inputEdit;
    private ImageView emotionSwitchButton;
    private ImageView sendButton;
    private ImageView closeButton;
    private View closeBackgroundView;
    private TextView titleView;
    private TextView selectAttenderTitle;
    private RecyclerView attenderRecyclerView;
    private MeetingSelectAttenderAdapter attenderAdapter;
    private ConstraintLayout selectAttenderLayout;
    private ChatMsgAdapter chatAdapter;
    private ChatManager chatManager;
    private TextView cancelSearchView;
    private Group searchGroup;
    private ImageView searchButton;
    private EditText searchEdit;
    private MeetingChatEmotionView emotionView;
    private QuickMessageView quickMessageView;
    private ImageView quickMessageButton;

    private RelativeLayout inputLayout;
    private IMeetingChatContainerListener containerListener;
    private SoftKeyboardHelper softKeyboardHelper;


    /**
     * Height of rootLayout as first measured with a positive value by the global layout listener
     * in bindListeners.
     */
    private int contentHeight;
    /**
     * True while the emotion grid or quick-message list fills the input area instead of the
     * keyboard. The two toggle methods set it, and resetInputLayout, resetPanels and
     * onSoftKeyboardShow clear it.
     */
    private boolean inputPanelShown;
    /**
     * True while the attender picker replaces the chat content. onSoftKeyboardShow returns early
     * while it is set, and onSoftKeyboardHide shows the picker again.
     */
    private boolean attenderListShown;
    /**
     * Set and cleared by the keyboard callbacks and cleared by resetPanels. In landscape it makes
     * setInputLayoutParams stretch the bar to the left edge.
     */
    private boolean keyboardShowing;
    /**
     * Time of the last accepted click. One value is shared by every button, so a tap on any button
     * within 500 ms of an accepted tap on another is dropped.
     */
    private long lastClickTime;

    /**
     * Filled in initData by cloning rootLayout's constraints once the layout is inflated.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * The '@' character that is compared with the character just before the cursor to open the
     * attender picker.
     */
    private char atSymbol = "@".toCharArray()[0];

    /**
     * Constructor context, used for inflation, adapters, dialogs and toasts. onDetachedFromWindow
     * checks whether it is an Activity before saving a draft.
     */
    private Context context;

    /**
     * Runs the same three steps as the other constructor. bindListeners must come after initData
     * because it attaches softKeyboardHelper, which initData creates.
     */
    public MeetingChatView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Constructor used when the view is inflated from XML. It uses the same setup order as the
     * single-argument constructor.
     */
    public MeetingChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Sends every tappable view to onClick and adds two text watchers. The first sets the send
     * button state and opens the picker on '@', and the second filters attendees from the search
     * field.
     */
    private void bindListeners() {
        softKeyboardHelper.attach(rootLayout, this);
        rootContentLayout.setOnClickListener(this);
        emotionSwitchButton.setOnClickListener(this);
        quickMessageButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        closeBackgroundView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectAttenderTitle.setOnClickListener(this);
        cancelSearchView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The listener removes itself only once rootLayout measures taller than zero, so layout
        // passes that yield zero keep it registered.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = rootLayout.getMeasuredHeight();
                if (contentHeight > 0) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {

            // Compiled lazily the first time an '@' is typed, then reused for later checks.
            private Pattern pattern;

            String emotionRegex = "/:E9\\(@[^\\)]+\\)";

            @Override
            public void onAfterTextChanged(Editable s) {
                String msg = s.toString();
                boolean isEmotion = Pattern.matches(emotionRegex, msg.trim());

                boolean isEmptyMsg = TextUtils.isEmpty(msg.trim());
                if (isEmotion || isEmptyMsg) {
                    sendButton.setActivated(true);
                } else {
                    sendButton.setActivated(false);
                    int cursorIndex = inputEdit.getSelectionEnd();
                    // Stays 0 when the cursor is at the start of the field, so the '@' comparison
                    // below fails.
                    char currentChar = 0;
                    if (cursorIndex > 0) {
                        currentChar = msg.charAt(cursorIndex - 1);
                    }
                    // Typing '@' opens the attender list to pick a private chat target
                    if (atSymbol == currentChar) {
                        if (start < s.length()) {
                            boolean isPriChat = ChatManager.getInstance().isPrivateChatAllowed();
                            if (null == pattern) {
                                pattern = Pattern.compile(emotionRegex);
                            }
                            // find() looks for an emotion code anywhere in the text, unlike the
                            // whole-string matches() above. Because of that, an '@' typed into
                            // text that already holds an emotion code does not open the picker,
                            // and the picker also needs private chat to be allowed.
                            boolean isEmoChar = pattern.matcher(msg.trim()).find();

                            if (isPriChat && !isEmoChar) {
                                showAttenderList(true);
                            }
                        }
                    }
                }
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                // Clearing the search field leaves the current list unchanged rather than
                // restoring every attendee. Any non-empty text replaces the adapter's users with
                // the container's matches.
                if (containerListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    return;
                }
                String msg = s.toString();
                List<BaseUser> searchUsers = containerListener.getSearchUserData(msg);
                attenderAdapter.setUsers(searchUsers);
            }
        });
    }


    /**
     * Runs when a container listener is set, so the input's enabled state and hint follow the
     * current chat permissions.
     */
    private void refreshChatState() {
        updateInputByPermission();
    }

    private void setLandscapeLayout() {
        setSelectAttenderLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        setParentLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        setInputLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setPortraitLayout() {
        setSelectAttenderLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        setParentLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        setInputLayoutParams(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Applies the constraints for the current orientation at creation. When no keyboard position
     * is saved for that orientation (stored value of zero or less), the emotion button starts
     * activated. A first tap on it then takes the keyboard branch of toggleEmotionPanel, and the
     * keyboard-shown callback saves a position.
     */
    private void updateOrientationLayout() {
        boolean isPortrait = AppUtils2.isPortrait(getContext().getApplicationContext());
        float iptlay = 0;
        if (isPortrait) {
            setPortraitLayout();
            iptlay = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_PORTRAIT);
        } else {
            setLandscapeLayout();
            iptlay = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_LANDSCAPE);
        }
        if (iptlay <= 0) {
            emotionSwitchButton.setActivated(true);
        }
    }


    /**
     * Sets up the picker list once. While containerListener is still null, as it is until
     * setMeetingChatContainerListener runs, the list stays empty. It is filled later by
     * showAttenderList(true) or refreshAttenderList.
     */
    private void initAttenderList() {
        attenderAdapter = new MeetingSelectAttenderAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        attenderRecyclerView.setLayoutManager(manager);
        attenderAdapter.setOnClickItemListener(this);
        attenderRecyclerView.setAdapter(attenderAdapter);
        if (null != containerListener) {
            List<BaseUser> users = containerListener.getAttendeeData();
            BaseUser localUser = containerListener.getLocalUser();
            attenderAdapter.setLocalUser(localUser);
            attenderAdapter.setUsers(users);
        }
    }

    /**
     * Inflates meeting_chat_layout into this view and looks up every child. The send button starts
     * activated, the same state the text watcher sets for an empty input.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.meeting_chat_layout, this, true);
        rootLayout = findViewById(R.id.ml_root_layout);
        rootContentLayout = findViewById(R.id.root_content_view);
        inputLayout = findViewById(R.id.cl_input_layout);
        chatRecyclerView = findViewById(R.id.rv_chat_window);
        closeButton = findViewById(R.id.im_close);
        closeBackgroundView = findViewById(R.id.close_background_view);
        emotionSwitchButton = findViewById(R.id.im_expression_switch);
        quickMessageButton = findViewById(R.id.imgQuickMessage);
        emotionView = findViewById(R.id.v_meeting_chat_emotion);
        quickMessageView = findViewById(R.id.quickMessageView);
        inputEdit = findViewById(R.id.et_input);
        titleView = findViewById(R.id.tv_title);
        sendButton = findViewById(R.id.tv_send);
        selectAttenderTitle = findViewById(R.id.tv_select_attender_title);
        selectAttenderLayout = findViewById(R.id.cl_chat_select_attender);
        attenderRecyclerView = findViewById(R.id.rv_chat_attender);
        cancelSearchView = findViewById(R.id.tv_cancel_search);
        searchGroup = findViewById(R.id.group_search);
        searchButton = findViewById(R.id.im_search);
        searchEdit = findViewById(R.id.edtSearch);
        sendButton.setActivated(true);
        inputEdit.setTextIsSelectable(true);
    }

    /**
     * Closes any long-press action popup that is open on a chat message.
     */
    public void dismissMessagePopup() {
        if (null != chatAdapter) {
            chatAdapter.dismissLongClickView();
        }
    }

    /**
     * Calls the same adapter method as dismissMessagePopup.
     */
    public void clearMessagePopup() {
        if (null != chatAdapter) {
            chatAdapter.dismissLongClickView();
        }
    }

    /**
     * Undoes both registrations made in initData and drops the container listener. After this, the
     * null-guarded paths, such as search filtering and picking an attender, do nothing.
     */
    @Override
    public void recycle() {
        super.recycle();
        chatManager.release();
        OrientationObservable.getInstance().deleteObserver(this);
        AppUtils2.logMessage("ChatView资源清理");
        this.containerListener = null;
    }

    /**
     * Stops taking new messages while the chat is out of sight.
     */
    public void pause() {
        // With no listener set, ChatManager's new-message and recall callbacks no longer reach
        // this view. resume later catches up from ChatManager's stored list.
        chatManager.setChatMessageListener(null);
    }

    /**
     * Takes messages again; those that came meanwhile are added after the ones shown.
     */
    public void resume() {
        // Treats the adapter's items as a prefix of ChatManager's list. For example, with 12
        // stored messages and 10 shown, a copy of items 10 and 11 is appended. When the adapter
        // already holds as many or more, nothing is added.
        chatManager.setChatMessageListener(this);
        List<ChatMsgInfo> messages = chatManager.getMessages();
        int shown = chatAdapter.getItemCount();
        if (messages.size() > shown) {
            chatAdapter.addMessages(new ArrayList<>(messages.subList(shown, messages.size())));
        }
    }

    /**
     * The four checks cover each combination of the two permissions, and the hint names the kind
     * of chat that is off. Only when both are off is the draft erased and the input and emotion
     * button locked. In that case toggleEmotionPanel also runs if a panel is open.
     */
    public void updateInputByPermission() {
        boolean isPriChat = ChatManager.getInstance().isPrivateChatAllowed();
        boolean isPubChat = ChatManager.getInstance().isPublicChatAllowed();
        if (isPriChat && !isPubChat) {
            setEditTextEnabled(inputEdit, true);
            inputEdit.setHint(context.getResources().getString(R.string.meetingui_pub_chat_not_hint));
            emotionSwitchButton.setClickable(true);
            emotionSwitchButton.setFocusable(true);
        }
        if (isPubChat && !isPriChat) {
            setEditTextEnabled(inputEdit, true);
            inputEdit.setHint(context.getResources().getString(R.string.meetingui_priv_chat_not_hint));
            emotionSwitchButton.setClickable(true);
            emotionSwitchButton.setFocusable(true);
        }
        if (isPubChat && isPriChat) {
            setEditTextEnabled(inputEdit, true);
            inputEdit.setHint("");
            emotionSwitchButton.setClickable(true);
            emotionSwitchButton.setFocusable(true);
        }
        if (!isPubChat && !isPriChat) {
            setEditTextEnabled(inputEdit, false);
            inputEdit.setText("");
            inputEdit.setHint(R.string.meeting_disable_chat);
            emotionSwitchButton.setClickable(false);
            emotionSwitchButton.setFocusable(false);
            if (inputPanelShown) {
                toggleEmotionPanel();
            }
        }
    }

    /**
     * Reloads attendees only while the picker is visible. Otherwise the next
     * showAttenderList(true) reloads them.
     */
    public void refreshAttenderList() {
        if (this.selectAttenderLayout.getVisibility() == VISIBLE) {
            List<BaseUser> users = containerListener.getAttendeeData();
            BaseUser localUser = containerListener.getLocalUser();
            attenderAdapter.setLocalUser(localUser);
            attenderAdapter.setUsers(users);
        }
    }

    /**
     * Called from update() on rotation. It first closes the keyboard and any panel so the new
     * constraints start from the default bar. It then anchors content, input bar and picker to the
     * left guideline and scrolls to the newest message.
     */
    public void onLandscape() {
        AppUtils2.logMessage("分割線--------------------------横屏-------------------------------分割線+\n");
        resetPanels();
        float iptlayHor = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_LANDSCAPE);
        if (iptlayHor <= 0) {
            emotionSwitchButton.setActivated(true);
        }
        setParentLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        setInputLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        setSelectAttenderLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        scrollToLatestMessage();
    }

    /**
     * Portrait version of onLandscape. It uses the same reset, saved-position check and scroll,
     * with full-width constraints and the portrait top margin.
     */
    public void onPortrait() {
        AppUtils2.logMessage("分割線---------------------------竖屏------------------------------分割線");
        resetPanels();
        float iptlay = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_PORTRAIT);
        if (iptlay <= 0) {
            emotionSwitchButton.setActivated(true);
        }
        setParentLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        setInputLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        setSelectAttenderLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        scrollToLatestMessage();
    }

    /**
     * Also re-applies the permission-based input state, because that is what refreshChatState
     * does.
     */
    public void setMeetingChatContainerListener(IMeetingChatContainerListener listener) {
        containerListener = listener;
        refreshChatState();
    }

    /**
     * The adapter update is posted to the view's message queue, so it runs on the UI thread
     * whichever thread ChatManager calls from.
     */
    @Override
    public void onChatMessage(final ChatMsgInfo msgInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) chatRecyclerView.getLayoutManager());
                if (layoutManager == null) {
                    return;
                }
                // Positions are read before the message is added, so the list only follows new
                // messages when the user was already at the bottom. For example, with 20 items and
                // item 19 fully visible, the list scrolls to the new item 20. If item 15 is the
                // last fully visible one, the list stays where it is.
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                chatAdapter.addMessage(msgInfo);
                AppUtils2.logMessage("lastVisibleItem:" + lastVisibleItem + "totalItemCount:" + totalItemCount);
                if (lastVisibleItem == (totalItemCount - 1)) {
                    layoutManager.scrollToPosition(chatAdapter.getMessages().size() - 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Debounce: clicks less than 500 ms after the last accepted one are ignored whichever view
        // they hit.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;
        int id = v.getId();
        // Tapping the chat content area closes the keyboard and any emotion or quick-message
        // panel.
        if (id == R.id.root_content_view) {
            resetPanels();
            return;
        }
        if (id == R.id.im_expression_switch) {
            toggleEmotionPanel();
            return;
        }
        if (id == R.id.imgQuickMessage) {
            toggleQuickMessagePanel();
            return;
        }
        // The close button and the background both dismiss the popup and release the ChatManager
        // and orientation registrations.
        if (id == R.id.im_close || id == R.id.close_background_view) {
            dismiss();
            recycle();
        } else if (id == R.id.tv_title) {
            resetPanels();
            dismiss();
            recycle();
        } else if (id == R.id.tv_send) {
            sendMessage();

        } else if (id == R.id.tv_select_attender_title) {
            showAttenderList(false);
        } else if (id == R.id.tv_cancel_search) {
            searchButton.setVisibility(VISIBLE);
            searchGroup.setVisibility(INVISIBLE);
            setEditTextEnabled(inputEdit, true);
            setEditTextEnabled(searchEdit, false);

        } else if (id == R.id.im_search) {
            searchGroup.setVisibility(VISIBLE);
            searchButton.setVisibility(INVISIBLE);
            setEditTextEnabled(inputEdit, false);
            setEditTextEnabled(searchEdit, true);
        }
    }

    @Override
    public void onClickChatWindowListener() {
        resetPanels();
    }

    @Override
    public void onClickEmotionItemListener(View view, String text, int resId) {
        inputEdit.setEmotionText(text);
    }

    @Override
    public void onClickItemListener(BaseUser baseUser) {
        if (containerListener == null) {
            return;
        }

        Editable edt = inputEdit.getText();
        if (edt != null) {
            if (!TextUtils.isEmpty(edt.toString().trim())) {

                int cursorIndex = inputEdit.getSelectionStart();
                String msg = edt.toString();
                char atChar = msg.charAt(cursorIndex - 1);
                String atStrChar = String.valueOf(atChar);
                if ("@".equals(atStrChar)) {
                    edt = edt.replace(cursorIndex - 1, cursorIndex, "");
                }
            }
        }

        StringBuilder inputText = containerListener.getProcessInputStr(baseUser, edt);
        // A null result from the container leaves the text, the target and the open picker
        // unchanged.
        if (inputText == null) {
            return;
        }
        setEditTextEnabled(searchEdit, false);
        setEditTextEnabled(inputEdit, true);
        inputEdit.setText("");
        chatManager.setPrivateChatTarget(baseUser.getUserId());
        showAttenderList(false);
        inputEdit.setEmotionText(inputText);
    }

    @Override
    public void onCustomQuickMessage() {
        CustomQuickMessageDialog dialog = new CustomQuickMessageDialog(this.context);
        dialog.setOnDismissListener(dialog1 -> MeetingChatView.this.onQuickMessageDialogDismiss(dialog1));
        dialog.show();
    }


    @Override
    public void onRecallChatMessage(ChatMsgInfo chatMsgInfo) {

        post(() -> {
            updateRecalledMessage(chatMsgInfo);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                Editable editable = inputEdit.getText();
                if (editable != null) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        String tempMsg = editable.toString();
                        SettingsStore.putString("TEMP_MSG", tempMsg);
                    }
                }
            }
        }
    }


    @Override
    public void onSelectQuickMessage(String msg) {
        String inputmsg = inputEdit.getText().toString();
        if (!isEmotionCode(inputmsg)) {
            inputEdit.setText("");
        }
        inputEdit.setEmotionText(msg);
    }

    @Override
    public void onSoftKeyboardHide(int keyboardHeight) {
        keyboardShowing = false;
        if (AppUtils2.isPortrait(getContext().getApplicationContext())) {
            if (!inputPanelShown) {
                setInputLayoutParams(Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            if (!inputPanelShown) {
                setInputLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
            }
        }
        if (attenderListShown) {
            setSelectAttenderLayoutParams(AppUtils2.isPortrait(getContext().getApplicationContext()) ?
                    Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
            selectAttenderLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSoftKeyboardShow(int keyboardHeight) {
        if (attenderListShown) {
            return;
        }
        if (!inputPanelShown) {
            scrollToLatestMessage();
        }
        AppUtils2.logMessage("软键盘显示:" + inputLayout.getY());
        keyboardShowing = true;
        inputPanelShown = false;

        saveInputLayoutY();

        emotionSwitchButton.setActivated(false);
        if (AppUtils2.isPortrait(getContext().getApplicationContext())) {
            setInputLayoutParams(Configuration.ORIENTATION_PORTRAIT);
        } else {
            setInputLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Keeps the chat content above the input bar. In landscape it fills the area right of the left
     * guideline from the top. In portrait it spans the full width with a top margin of 23% of the
     * screen height, rounded to the nearest pixel. For example, a 2000 px screen gives 460.5,
     * which becomes 460.
     */
    public void setParentLayoutParams(int orientation) {
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(0, 0);
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.bottomToTop = R.id.cl_input_layout;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = R.id.guideline_vertical_left;
            rootContentLayout.setBackgroundResource(R.drawable.shape_select_shared_right_2);
        } else {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            int topMargin = (int) ((ThemeUtils.getScreenHeight(getContext()
                    .getApplicationContext()) * 0.23f) + 0.5);
            layoutParams.topMargin = topMargin;
            rootContentLayout.setBackgroundResource(R.drawable.shape_select_shared);
        }
        rootContentLayout.setLayoutParams(layoutParams);
        rootContentLayout.requestLayout();
    }


    private void initData() {
        // Sets the message listener and fills the adapter from ChatManager's stored list. It then
        // creates the keyboard helper that bindListeners needs and scrolls to the last stored
        // message when there is one.
        OrientationObservable.getInstance().addObserver(this);
        chatManager = ChatManager.getInstance();
        chatManager.setChatMessageListener(this);

        updateOrientationLayout();
        chatAdapter = new ChatMsgAdapter(context, relocateListener);
        List<ChatMsgInfo> chatList = chatManager.getMessages();
        chatAdapter.addMessages(chatList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(manager);
        chatRecyclerView.setAdapter(chatAdapter);
        chatRecyclerView.setOnClickChatRecyclerListener(this);

        emotionView.setChatEmotionViewClick(this);
        quickMessageView.setQuickMessageListener(this);

        softKeyboardHelper = new SoftKeyboardHelper(context);

        constraintSet.clone(rootLayout);
        initAttenderList();
        if (chatList.size() > 0) {
            manager.scrollToPosition(chatList.size() - 1);
        }
        // Restores a draft saved by an earlier view's onDetachedFromWindow and removes the key so
        // it is used only once. The send button is deactivated to match the non-empty text.
        String tempMsg = SettingsStore.getString("TEMP_MSG", null);
        AppUtils2.logMessage("tempMsg:" + tempMsg);
        if (!TextUtils.isEmpty(tempMsg)) {
            inputEdit.setEmotionText(tempMsg);
            sendButton.setActivated(false);
            SettingsStore.remove("TEMP_MSG");
        }
    }

    /**
     * An activated emotion button means the grid is showing or a keyboard position is still
     * unsaved. In that case the bar goes back to its default place and the keyboard opens.
     * Otherwise the grid is shown instead of the keyboard, and the bar is placed at the saved
     * keyboard Y so the grid fills the keyboard's space.
     */
    private void toggleEmotionPanel() {
        quickMessageButton.setActivated(false);

        if (emotionSwitchButton.isActivated()) {
            resetInputLayout();
            softKeyboardHelper.showSoftKeyboard(inputEdit);
            emotionSwitchButton.setActivated(false);
        } else {
            setInputComponentVisibility(true);

            inputPanelShown = true;
            updateEmotionLayoutAndScroll();
            softKeyboardHelper.hideSoftKeyboard(inputEdit);
            emotionSwitchButton.setActivated(true);
        }
    }

    /**
     * Uses the quick-message button's own activated state the same way, flipping it first. Opening
     * the quick list hides the emotion grid and deactivates the emotion button.
     */
    private void toggleQuickMessagePanel() {
        emotionSwitchButton.setActivated(false);
        boolean activated = quickMessageButton.isActivated();
        quickMessageButton.setActivated(!activated);

        if (activated) {
            resetInputLayout();
            inputEdit.requestFocus();
            softKeyboardHelper.showSoftKeyboard(inputEdit);
        } else {
            setInputComponentVisibility(false);
            inputPanelShown = true;
            updateEmotionLayoutAndScroll();
            softKeyboardHelper.hideSoftKeyboard(inputEdit);
        }
    }

    /**
     * Each step runs only if its flag is set, so calling this with nothing open changes nothing.
     */
    private void resetPanels() {
        if (keyboardShowing) {
            keyboardShowing = false;
            softKeyboardHelper.hideSoftKeyboard(inputEdit);
            emotionSwitchButton.setActivated(false);
            quickMessageButton.setActivated(false);
        }
        if (inputPanelShown) {
            inputPanelShown = false;

            resetInputLayout();
        }
    }

    /**
     * Writes whenever nothing is stored (value of zero or less) or the stored value differs from
     * the bar's current Y. Each orientation keeps its own key.
     */
    private void saveInputLayoutY() {
        boolean isPortrait = AppUtils2.isPortrait(getContext().getApplicationContext());
        if (isPortrait) {
            float iptlay = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_PORTRAIT);
            if (iptlay <= 0 || iptlay != inputLayout.getY()) {
                SpUtils.putFloat(SpKeys.Chat.INPUT_LAYOUT_Y_PORTRAIT,
                        inputLayout.getY());
            }
        } else {
            float iptlay = SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_LANDSCAPE);
            if (iptlay <= 0 || iptlay != inputLayout.getY()) {
                SpUtils.putFloat(SpKeys.Chat.INPUT_LAYOUT_Y_LANDSCAPE,
                        inputLayout.getY());
            }
        }
    }

    /**
     * Switches focusability, clickability, cursor and input type together, and TYPE_NULL stops the
     * edit text from taking typed text. The cursor is moved to the end of the text. The closing
     * requestFocus only takes effect when enabled, because a field that is not focusable cannot
     * take focus.
     */
    private void setEditTextEnabled(EditText editText, boolean enabled) {
        editText.setFocusable(enabled);
        editText.setClickable(enabled);
        editText.setSelected(enabled);
        editText.setCursorVisible(enabled);
        editText.setFocusableInTouchMode(enabled);
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            editText.setSelection(0);
        } else {
            editText.setSelection(text.length());
        }
        if (enabled) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        editText.requestFocus();
    }

    /**
     * The picker's constraints are recomputed for the current orientation on every call. true
     * hides the chat content, shows the picker, closes keyboard and panels, collapses the search
     * field, empties it and reloads attendees. false shows the chat content again and hides the
     * picker.
     */
    private void showAttenderList(boolean isToAtView) {
        setSelectAttenderLayoutParams(AppUtils2.isPortrait(getContext()
                .getApplicationContext()) ?
                Configuration.ORIENTATION_PORTRAIT :
                Configuration.ORIENTATION_LANDSCAPE);

        if (isToAtView) {
            attenderListShown = true;
            rootContentLayout.setVisibility(INVISIBLE);
            selectAttenderLayout.setVisibility(VISIBLE);
            resetPanels();
            searchButton.setVisibility(VISIBLE);
            searchGroup.setVisibility(INVISIBLE);
            searchEdit.setText("");

            if (null != containerListener) {
                List<BaseUser> users = containerListener.getAttendeeData();
                BaseUser localUser = containerListener.getLocalUser();
                attenderAdapter.setLocalUser(localUser);
                attenderAdapter.setUsers(users);
            }
        } else {
            attenderListShown = false;
            rootContentLayout.setVisibility(VISIBLE);
            selectAttenderLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * With a vertical bias of 1.0 between the parent's top and bottom, the bar sits at the bottom.
     * In landscape with no keyboard and no panel, it starts at the left guideline with the rounded
     * background. With either one, it spans the full width with the plain color. In portrait it is
     * always full width.
     */
    private void setInputLayoutParams(int orientation) {
        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        layoutParams.verticalBias = 1.0f;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isNotDefault = keyboardShowing || inputPanelShown;
            if (!isNotDefault) {
                layoutParams.leftToLeft = R.id.guideline_vertical_left;
                inputLayout.setBackgroundResource(R.drawable.shape_land_input);
            } else {
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                inputLayout.setBackgroundResource(R.color.color_333747);
            }
        } else {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            inputLayout.setBackgroundResource(R.color.color_333747);
        }
        inputLayout.setLayoutParams(layoutParams);
        inputLayout.requestLayout();
    }

    /**
     * Looks up the waiting-room model from MeetingModule by its interface name. sendMessage uses
     * it to block members who are not admins.
     */
    private boolean isWaitingRoom() {
        IWaitingRoomModel waitingRoomModel = (IWaitingRoomModel) MeetingModule
                .getInstance()
                .queryInterface("WAITING_ROOM_MODEL");
        return waitingRoomModel.isWaitingRoom();
    }

    /**
     * Asks the user model, looked up by interface name, whether the local user has admin rights.
     */
    private boolean isAdmin() {
        IUserModel iUserModel = (IUserModel) MeetingModule
                .getInstance()
                .queryInterface("USER_MODEL");
        return iUserModel.hasAdmin();
    }

    /**
     * Default bar placement regardless of the keyboard flag: at the bottom, full width in portrait
     * or from the left guideline in landscape, always with the rounded background. It also
     * deactivates both panel buttons and clears inputPanelShown.
     */
    private void resetInputLayout() {
        ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.verticalBias = 1.0f;
        if (AppUtils2.isPortrait(getContext()
                .getApplicationContext())) {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            layoutParams.leftToLeft = R.id.guideline_vertical_left;
        }
        inputLayout.setLayoutParams(layoutParams);
        inputLayout.setBackgroundResource(R.drawable.shape_land_input);
        inputLayout.requestLayout();
        emotionSwitchButton.setActivated(false);
        quickMessageButton.setActivated(false);

        inputPanelShown = false;

    }

    /**
     * Returns the bar Y saved for the given orientation. A value of zero or less means none is
     * saved yet.
     */
    private float getSavedLayoutY(boolean isPortraitMode) {

        if (isPortraitMode) {
            return SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_PORTRAIT);
        }
        return SpUtils.getFloat(SpKeys.Chat.INPUT_LAYOUT_Y_LANDSCAPE);
    }

    /**
     * Places the bar for the open panel and scrolls to the newest message unless the keyboard is
     * showing.
     */
    private void updateEmotionLayoutAndScroll() {
        boolean isPortraitMode = AppUtils2.isPortrait(getContext().getApplicationContext());
        setEmotionKeyboardLayoutParams(isPortraitMode ? Configuration.ORIENTATION_PORTRAIT :
                Configuration.ORIENTATION_LANDSCAPE);

        if (!keyboardShowing) {
            scrollToLatestMessage();
        }
    }

    /**
     * true shows the emotion grid and hides the quick list, and false does the reverse. GONE keeps
     * the hidden one from taking space.
     */
    private void setInputComponentVisibility(boolean isEmotionView) {
        quickMessageView.setVisibility(isEmotionView ? GONE : VISIBLE);
        emotionView.setVisibility(isEmotionView ? VISIBLE : GONE);
    }

    /**
     * Scrolls the chat list to the last item that the adapter holds.
     */
    private void scrollToLatestMessage() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int bottomIndex = chatAdapter.getMessages().size() - 1;
        layoutManager.scrollToPosition(bottomIndex);
        AppUtils2.logMessage("设置聊天信息行：" + bottomIndex);
    }

    /**
     * Places the bar where it was when the keyboard was shown. With a saved Y, a bias of 0.0 pins
     * the bar to the parent's top and topMargin equals that Y truncated, so 1200.7 gives a margin
     * of 1200. With none saved, a bias of 0.5 and a zero margin center the bar vertically.
     */
    private void setEmotionKeyboardLayoutParams(int orientation) {
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        float cachedY = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cachedY = getSavedLayoutY(true);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            cachedY = getSavedLayoutY(false);
            layoutParams.leftToLeft = R.id.guideline_vertical_left;
        }
        if (cachedY <= 0) {
            layoutParams.verticalBias = 0.5f;
        } else {
            layoutParams.verticalBias = 0.0f;
        }
        inputLayout.setBackgroundResource(R.color.color_333747);
        layoutParams.topMargin = (int) cachedY;
        inputLayout.setLayoutParams(layoutParams);
        inputLayout.requestLayout();
    }

    /**
     * In portrait the picker runs from the top of the chat content to the bottom across the full
     * width. In landscape it fills the area right of the left guideline from top to bottom.
     */
    private void setSelectAttenderLayoutParams(int orientation) {
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(0, 0);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            layoutParams.topToTop = R.id.root_content_view;

        } else {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = R.id.guideline_vertical_left;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        selectAttenderLayout.setLayoutParams(layoutParams);
        selectAttenderLayout.requestLayout();
    }

    /**
     * Finds an emotion code anywhere in the trimmed text. The text watcher instead needs the whole
     * text to be a code.
     */
    private boolean isEmotionCode(String code) {
        Pattern pattern = Pattern.compile("/:E9\\(@[^\\)]+\\)");
        return pattern.matcher(code.trim()).find();
    }

    private void sendMessage() {
        if (!AppUtils2.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.meeting_network_disable);
            return;
        }

        if (isWaitingRoom() && !isAdmin()) {
            ToastUtils.show(context, R.string.meetingui_waiting_room_no_manager);
            return;
        }
        containerListener.getChatPermission();
        Editable editable = inputEdit.getText();
        if (editable == null) {
            return;
        }
        if (TextUtils.isEmpty(editable.toString().trim())) {
            return;
        }

        String msg = editable.toString();

        String code = "/:E9\\(@[^\\)]+\\)";
        if (Pattern.matches(code, msg.trim())) {
            return;
        }
        if (null == containerListener) {
            return;
        }
        int targetPosition = containerListener.getContainPrivateChatTarget(msg);
        if (targetPosition == 0) {
            chatManager.setPrivateChatTarget(0L);
        } else {
            msg = msg.substring(targetPosition, msg.length());
        }
        int result = chatManager.sendMessage(chatManager.getPrivateChatTarget(), msg);
        // Only a result of 0 clears the input and the private target. -7 and -6 show the public
        // and private not-allowed messages. Any other value keeps the text so it can be sent
        // again.
        if (result == 0) {
            inputEdit.setText("");
            chatManager.setPrivateChatTarget(0L);
        } else if (result == -7) {
            ToastUtils.show(getContext()
                    .getApplicationContext(), R.string.meetingui_permission_pub_chat_not_allow);
        } else if (result == -6) {
            ToastUtils.show(getContext()
                    .getApplicationContext(), R.string.meetingui_permission_private_chat_not_allow);
        }
    }

    /**
     * Finds the shown message by id, copies the recall's operate value onto it and redraws only
     * that row. Ids not in the adapter are ignored.
     */
    private void updateRecalledMessage(ChatMsgInfo orderMsg) {
        ArrayList<ChatMsgInfo> messages = chatAdapter.getMessages();
        ChatMsgInfo found = null;
        for (ChatMsgInfo message : messages) {
            if (message.getMsgId().equals(orderMsg.getMsgId())) {
                found = message;
                message.operate = orderMsg.operate;
                break;
            }
        }
        if (found == null) {
            return;
        }
        int position = messages.indexOf(found);
        chatAdapter.notifyItemChanged(position);
    }

    /**
     * Handles the actions of a message's long-press popup. A recall is only forwarded to
     * ChatManager and the row is not changed here; rows change in updateRecalledMessage. Copy only
     * closes the popup in this listener.
     */
    private RetreatMsgView.OnRelocateListener relocateListener = new RetreatMsgView.OnRelocateListener() {

        @Override
        public void onRelocateClick(PopupWindow popupWindow, ChatMsgInfo msgInfo) {
            Log.debug(DEBUG_TAG, "action recallChatMsg:" + msgInfo);
            chatManager.recallMessage(msgInfo);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        @Override
        public void onCopyClick(PopupWindow popupWindow, String msg) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Closes the keyboard, drops focus and reloads the quick-message list after the custom-message
     * dialog closes. The bar is re-placed 100 ms later, after the hide request.
     */
    private void onQuickMessageDialogDismiss(DialogInterface dialog) {
        softKeyboardHelper.hideSoftKeyboard(inputEdit);
        inputEdit.clearFocus();
        quickMessageView.refresh();
        postDelayed(() -> restoreInputAfterDismiss(), 100);
    }

    /**
     * Puts the bar back at the panel position and makes sure the quick list, not the emotion grid,
     * is the visible panel.
     */
    private void restoreInputAfterDismiss() {
        updateEmotionLayoutAndScroll();
        if (quickMessageView.getVisibility() != VISIBLE) {
            setInputComponentVisibility(false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // OrientationObservable sends the new orientation as an Integer. A null argument is
        // ignored, and any value other than portrait is treated as landscape.
        if (o instanceof OrientationObservable) {

            if (null == arg) {
                return;
            }
            int orientation = (int) arg;

            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                onPortrait();
            } else {
                onLandscape();
            }
        }
    }

    /**
     * Sets the header text. Tapping the header closes and recycles the chat, the same as the close
     * button.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
