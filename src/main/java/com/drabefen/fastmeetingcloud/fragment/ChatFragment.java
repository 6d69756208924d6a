/*
 * Shows a chat screen with a message list, an input box with an emoji keyboard, and send and back
 * buttons, all driven by a presenter that setPresenter must supply before the view is created.
 * onCreateView starts the presenter, then runs initViews, initData and initListeners in that
 * order, so the emoji keyboard and the adapter exist before any listener can use them. The
 * presenter pushes messages in through showMsgToList, which appends them to the adapter and
 * scrolls down only when the user was already at the bottom or the caller forces it. Scrolling
 * goes through a handler that holds the fragment weakly, and typing, list scrolling and button
 * taps are reported back to the presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.ChatMsgAdapter;
import com.drabefen.fastmeetingcloud.KeyboardUtils2;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.dialog.SelectUserDialog;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionKeyboard;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.permission.RolePermissionUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 聊天信息类
 *
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, CustomAdapter.LayoutView,
        IChatFragmentContract.IChatView {

    private static final String TAG = "ChatFragment";

    /**
     * Built in initAdapter from the presenter's messages. It is then read by setView,
     * updateMsgList and the scroll handler.
     */
    private ChatMsgAdapter adapter;

    /**
     * Must be set before onCreateView, which calls presenter.start() and builds the adapter from
     * its messages.
     */
    private IChatFragmentContract.IChatPresenter presenter;

    @BindView(R2.id.iv_send_message)
    ImageView sendMsgImageButton;

    @BindView(R2.id.et_input_message)
    EmotionEditText msgEditText;

    @BindView(R2.id.lv_list_message)
    ListView msgListView;

    @BindView(R2.id.img_back)
    ImageView backImageView;

    @BindView(R2.id.tv_title)
    TextView titleTextView;

    @BindView(R2.id.toolbar_chat)
    Toolbar chatToolBar;

    @BindView(R2.id.rl_emoji_layout)
    ViewGroup emojiLayout;

    @BindView(R2.id.ib_emoji_switcher)
    ImageButton emojiSwitcher;

    // 表情键盘
    private EmotionKeyboard emojiPopup;

    /**
     * Created in initData. setMsgListToBottom uses it, so that method only works after
     * onCreateView has run.
     */
    private WeakHandler handler;

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles scroll requests on the thread that created it, which is initData's thread. It keeps
     * the fragment only through a weak reference, so a queued message does not keep the fragment
     * alive.
     */
    static class WeakHandler extends Handler {
        static final int SCROLL_TO_BOTTOM = 0x01;

        private WeakReference<ChatFragment> fragmentRef;

        private WeakHandler(ChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only SCROLL_TO_BOTTOM is acted on. Any other message code is ignored.
            if (msg.what == SCROLL_TO_BOTTOM) {
                scrollToLast();
            }
        }

        private void scrollToLast() {
            ChatFragment fragment = fragmentRef.get();
            // Does nothing once the fragment has been collected or is not visible. With 10 items
            // this selects row 9, the last one.
            if (fragment != null && fragment.isVisible()) {
                fragment.msgListView.setSelection(fragment.adapter.getCount() - 1);
            }
        }
    }

    private void initAdapter() {
        // Uses the presenter's message list as the adapter's data, so presenter.start() has
        // already run by this point.
        adapter = new ChatMsgAdapter(presenter.getChatMsgs());
        adapter.setLayoutView(this);
        msgListView.setAdapter(adapter);
        // 消息内容listview一进去显示的条目, 刚进来时显示最新的信息
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    /**
     * Only afterTextChanged does real work: it sends the whole current text to the presenter after
     * every edit.
     */
    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            Logger.info(TAG, "beforeTextChanged S = " + charSequence);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, final int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger.info(TAG, "afterTextChanged S = " + editable.toString());
            // This also fires for the setText calls in setInputText, reParseEmojiText and
            // setInputTextViewState, so those changes reach the presenter too.
            presenter.onInputMsg(editable.toString());
        }
    }

    /**
     * Compares the last visible row with the final index. For example, with 20 rows and row 19
     * visible it returns true. It must be sampled before new items are added, as updateMsgList
     * does.
     */
    private boolean isLastItemVisible() {
        boolean isBottom = msgListView.getLastVisiblePosition() == msgListView.getCount() - 1;
        Logger.info(TAG, "msgListView.getLastVisiblePosition = " + msgListView.getLastVisiblePosition());
        Logger.info(TAG, "msgListView.getCount = " + msgListView.getCount());
        return isBottom;
    }

    /**
     * When the finger lifts, this hides the soft keyboard and the emoji panel. Returning false
     * leaves the touch to the list for normal scrolling.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyboardUtils2.hideKeyboard(getContext(), v);
            emojiPopup.interceptBackPress();
        }
        return false;
    }

    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Reports true while the list is being dragged or flung, and false once it comes to
            // rest.
            presenter.onMsgListScroll(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * A view type of 0 inflates the normal item layout; any other type inflates the send layout.
     * The view is inflated without a parent, so the item root's layout params are not applied.
     */
    @SuppressLint("InflateParams")
    private View createItemView(int layoutType) {
        return adapter.getItemViewType(layoutType) == 0 ?
                LayoutInflater.from(getActivity()).inflate(R.layout.chat_msg_list_normal_item, null)
                : LayoutInflater.from(getActivity()).inflate(R.layout.chat_msg_list_send_item, null);
    }

    /**
     * Caches one row's two text views so a recycled row skips the lookup.
     */
    static class ViewHolder {
        @BindView(R2.id.tv_msg_title)
        TextView msgTitle;

        @BindView(R2.id.tv_msg_content)
        TextView msgContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The layoutType value is also passed to getItem, so it acts as the row's position. A new row
     * gets a holder stored in its tag and is disabled. A recycled row reuses the holder from its
     * tag.
     */
    @Override
    public View setView(int layoutType, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = createItemView(layoutType);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setEnabled(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailMsg detailMsg = adapter.getItem(layoutType);
        holder.msgTitle.setText(detailMsg.msgTitle);
        // The content is passed through SpanStringUtils.parseEmotionString before display; the
        // title is shown as is.
        holder.msgContent.setText(SpanStringUtils.parseEmotionString(getContext(), detailMsg.msgContent));
        return convertView;
    }

    /**
     * A non-null list is appended as a whole; otherwise the single detailMsg is added. The bottom
     * state is read before the add, so new rows do not change the answer.
     */
    private void updateMsgList(final boolean forceBottom, DetailMsg detailMsg, List<DetailMsg> list) {
        boolean isBottom = isLastItemVisible();
        if (null == list) {
            adapter.addItem(detailMsg);
        } else {
            adapter.addItems(list);
        }
        adapter.notifyDataSetChanged();
        scrollToBottomIfNeeded(forceBottom, isBottom);
    }

    /**
     * Without forceBottom, an incoming message leaves the position alone when the user has
     * scrolled up to older rows.
     */
    private void scrollToBottomIfNeeded(boolean forceBottom, boolean isBottom) {
        // 可能会有自己发出的消息，需要滚动底部
        if (forceBottom || isBottom) {
            setMsgListToBottom();
        }
    }

    /**
     * Picks the pad or phone toolbar height by screen size. It runs once at setup on tablets and
     * again on every configuration change.
     */
    private void updateToolbarHeight() {
        if (ThemeUtils.isLargeScreen(getContext())) {
            // 平板模式toolbar高度
            ViewGroup.LayoutParams params = chatToolBar.getLayoutParams();
            params.height = (int)getResources().getDimension(R.dimen.tool_bar_height_pad);
            chatToolBar.setLayoutParams(params);
        } else {
            // 手机模式toolbar高度
            ViewGroup.LayoutParams params = chatToolBar.getLayoutParams();
            params.height = (int)getResources().getDimension(R.dimen.tool_bar_height_phone);
            chatToolBar.setLayoutParams(params);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        sendMsgImageButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        msgEditText.addTextChangedListener(new InputTextWatcher());
        msgListView.setOnScrollListener(new ListScrollListener());
        // Forwards touches to onListTouch, which needs emojiPopup, so initViews must have run
        // before this.
        msgListView.setOnTouchListener((v, event) -> onListTouch(v, event));
    }

    @Override
    protected void initData() {
        initAdapter();
        handler = new WeakHandler(this);
        // Only tablets adjust the toolbar height at setup. onConfigurationChanged reapplies it on
        // any device.
        if (ThemeUtils.isTablet()) {
            updateToolbarHeight();
        }
    }

    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.chat_msg);
        // Links the emoji panel to the list, the input box and the switcher button. Later code
        // that hides the panel depends on this object existing.
        emojiPopup = EmotionKeyboard.with(getActivity())
                .setEmotionView(emojiLayout)
                .bindToContent(msgListView)
                .bindToEditText(msgEditText)
                .bindToEmotionButton(emojiSwitcher).build();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.chat_detail_msg, null);
    }

    @Override
    public String getInputText() {
        return msgEditText.getText().toString();
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is created on each call. It holds null when the fragment has no
        // activity.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void hideSoftInput() {
        // Uses getActivity() directly, so this must only be called while the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(msgListView.getWindowToken(), 0);
        }
        // 隐藏表情界面
        emojiPopup.interceptBackPress();
    }

    @Override
    public boolean isActive() {
        return this.isVisible();
    }

    public void hideEmojiPanel() {
        if (emojiPopup != null) {
            emojiPopup.interceptBackPress();
        }
    }

    /**
     * When the user lacks chat permission, sending is blocked only if presenter.getUserId() is 0.
     * For example, no permission with id 0 shows a toast and sends nothing, while no permission
     * with id 5 sends to 5. With permission, any id is sent.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_send_message) {
            if (!RolePermissionUtil.getInstance().hasChatPermission()) {
                if (presenter.getUserId() == 0) {
                    ToastUtil.showShort(R.string.disable_chat_toast);
                    return;
                }
            }
            // The text is passed unchanged; this method does not clear the input box.
            presenter.onSendMsg(presenter.getUserId(), msgEditText.getText().toString());
        } else if (id == R.id.img_back) {
            presenter.onBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the toolbar height for the new screen size, then lets the emoji keyboard react
        // to the change.
        updateToolbarHeight();
        emojiPopup.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The presenter must start before initData, because the adapter is built from the
        // presenter's messages.
        presenter.start();
        initViews(v);
        initData();
        initListeners();
        Logger.info(TAG, "return the view");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The presenter is notified each time the fragment is shown again, but not when it is
            // hidden.
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Re-sets the current text with emoji parsing applied and puts the cursor at the end. It
     * returns early when there is no editable text.
     */
    @Override
    public void reParseEmojiText() {
        Editable editable = msgEditText.getText();
        if (editable == null) {
            return;
        }

        String text = editable.toString();
        msgEditText.setText(SpanStringUtils.parseEmotionString(getContext(), text));
        msgEditText.setSelection(text.length());
    }

    @Override
    public void setInputText(String msg) {
        // This setText also triggers InputTextWatcher. msg must not be null, since its length is
        // read next.
        msgEditText.setText(msg);
        msgEditText.setSelection(msg.length());
    }

    /**
     * With neither permission, the text is cleared and the box, emoji panel and switcher are all
     * disabled. Otherwise everything is enabled and the hint names the missing permission, with
     * chat checked first. For example, chat true and speak false gives the speak_disable_toast
     * hint.
     */
    @Override
    public void setInputTextViewState(boolean chatPermission, boolean speakPermission) {
        if (!chatPermission && !speakPermission) {
            // 没有权限清空文字。
            msgEditText.setText("");
            msgEditText.setHint(R.string.chat_disable);
            msgEditText.setEnabled(false);

            // 隐藏表情窗口
            hideEmojiPanel();
            emojiSwitcher.setEnabled(false);
        } else {
            msgEditText.setHint("");
            msgEditText.setEnabled(true);
            emojiSwitcher.setEnabled(true);
            if (!chatPermission) {
                msgEditText.setHint(R.string.chat_disable_toast);
            } else if (!speakPermission) {
                msgEditText.setHint(R.string.speak_disable_toast);
            }
        }
    }

    @Override
    public void setMsgListToBottom() {
        // Dropping any pending request first merges repeated calls into a single scroll.
        handler.removeMessages(WeakHandler.SCROLL_TO_BOTTOM);
        handler.sendEmptyMessage(WeakHandler.SCROLL_TO_BOTTOM);
    }

    @Override
    public void setSendMsgButtonState(boolean editable) {
        sendMsgImageButton.setEnabled(editable);
    }

    @Override
    public void showMsgToList(boolean forceBottom, DetailMsg detailMsg, List<DetailMsg> list) {
        updateMsgList(forceBottom, detailMsg, list);
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtil.showShort(R.string.network_disable_toast);
    }

    @Override
    public void showTotalUserDialog() {
        // The dialog is given the presenter.
        new SelectUserDialog(getActivity(), true, presenter).show();
    }
}
