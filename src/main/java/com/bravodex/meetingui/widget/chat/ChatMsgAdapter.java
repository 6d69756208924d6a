/*
 * Feeds a RecyclerView from an in-memory list of chat messages, picking one of three row layouts
 * per message: a recall notice when the message's operate record is marked done, a right-hand
 * bubble for the local user's own messages, and a left-hand bubble otherwise. Binding builds a
 * sender/target/time header in a shared SpannableStringBuilder, renders the message bytes through
 * the emoji parser, and wires clicks on the text. Tapping another user's message opens a
 * ChatInfoLongClickView above or below the text. A long press opens a RetreatMsgView whose
 * relocate entry follows canRecall, which combines the server feature string, the room's recall
 * window and the local user's role.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.MsgViewHolder> {
    /**
     * View type codes returned by getItemViewType and mapped to layouts in onCreateViewHolder.
     */
    private static final int TYPE_LEFT = 1;
    private static final int TYPE_RIGHT = 2;
    private static final int TYPE_RECALL = 3;

    private Context context;

    /**
     * Adapter positions index straight into this list; getMessages hands it out, so any outside
     * change needs a matching notify call.
     */
    private ArrayList<ChatMsgInfo> msgList = new ArrayList<>();
    private RetreatMsgView.OnRelocateListener relocateListener;

    /**
     * Reused by buildMessageText, which clears it at the start of every call, so the header built
     * for the previous row is discarded.
     */
    private SpannableStringBuilder builder;
    private ChatInfoLongClickView longClickView;
    /**
     * Read once here and compared with srcUserId and dstUserId to decide bubble side, "you" labels
     * and recall rights.
     */
    private long localUserId;

    public ChatMsgAdapter(Context context, RetreatMsgView.OnRelocateListener listener) {
        this.context = context;
        this.relocateListener = listener;
        builder = new SpannableStringBuilder();
        localUserId = ((IUserModel)MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser().getUserId();
    }

    /**
     * Notifies a single insertion at the new last index; for example, a list of 5 becomes 6 and
     * position 5 is inserted.
     */
    public void addMessage(ChatMsgInfo msg){
        msgList.add(msg);
        notifyItemInserted(msgList.size() - 1);
    }

    @NonNull
    @Override
    public MsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MsgViewHolder holder;
         // TYPE_RIGHT has no branch of its own and falls through to the right-hand layout.
         if (viewType == TYPE_RECALL) {
             View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_chat_msg_recall_item, parent, false);
             holder = new MsgViewHolder(view);
         }else if (viewType == TYPE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_chat_msg_left_item, parent, false);
            holder = new MsgViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_chat_msg_reight_item, parent, false);
            holder = new MsgViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgInfo info = msgList.get(position);
        // The recall test runs before the sender test, so a recalled message from the local user
        // still gets the recall layout.
        if (info.operate != null && info.operate.done) {
            return TYPE_RECALL;
        }
        if (info.srcUserId == localUserId){
            return TYPE_RIGHT;
        } else {
            return TYPE_LEFT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MsgViewHolder holder, int position) {
        ChatMsgInfo info = msgList.get(position);
        // Mirrors getItemViewType, so this holder came from the recall layout; only recallInfoText
        // is set, and the return skips the name and message views.
        if (info.operate != null && info.operate.done) {
            String recallMsg = context.getString(R.string.meetingui_chat_recall_msg);
            BaseUser user = ((IUserModel)MeetingModule.getInstance().queryInterface("USER_MODEL")).getUser(info.operate.operatorId);
            // An operator the user model cannot find leaves the notice blank.
            if (user == null) {
                holder.recallInfoText.setText("");
            } else {
                // recallMsg is a format string: a local operator fills it with the "you" string,
                // anyone else with their nickname.
                String recallText = user.isLocalUser() ? String.format(recallMsg, context.getString(R.string.meetingui_you))
                        : String.format(recallMsg, user.getNickName());
                holder.recallInfoText.setText(recallText);
            }
            return;
        }
        // A null payload is shown as an empty message; the bytes are decoded with the platform
        // default charset.
        byte[] bytes = info.msg;
        if (bytes == null) {
            bytes = new byte[0];
        }
        SpannableStringBuilder chatMsgInfo = buildMessageText(info);
        holder.nameTimeText.setText(chatMsgInfo);
        holder.msgText.setText(SpanStringUtils.parseEmotionString(context, new String(bytes)));

        long dstUserId = info.dstUserId;

        // Holders are recycled, so every click and long-click listener is cleared for own
        // messages; the long-click is set again after this branch.
        if (msgList.get(position).srcUserId == localUserId) {
            holder.msgText.setBackgroundResource(R.drawable.select_chat_msg_bg_1);
            holder.itemView.setOnClickListener(null);
            holder.nameTimeText.setOnClickListener(null);
            holder.msgText.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.nameTimeText.setOnLongClickListener(null);
            holder.msgText.setOnLongClickListener(null);
        } else {
        // For other senders, a non-positive target id gets bubble style 2 and a positive one gets
        // style 3.
        if (dstUserId <= 0) {
            holder.msgText.setBackgroundResource(R.drawable.select_chat_msg_bg_2);
        } else {
            holder.msgText.setBackgroundResource(R.drawable.select_chat_msg_bg_3);
        }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text top inside the list is the row's y plus the text's y within the row.
                    // With density 2.0, a row at 20 px and text at 30 px give 50 px, which is
                    // under 80 px, so top is true.
                    float y = holder.itemView.getY() + holder.msgText.getY();
                    if (y < dpToPx(context, 40)) {
                        showLongClickView(true, holder.msgText);
                    } else {
                        showLongClickView(false, holder.msgText);
                    }
                }
            };
            holder.msgText.setOnClickListener(clickListener);
        }
        // Every non-recall row, own or not, opens the retreat popup on long press; returning true
        // consumes the event.
        View.OnLongClickListener longClick = view -> onMsgLongClick(holder, info, view);
        holder.msgText.setOnLongClickListener(longClick);
    }

    private boolean onMsgLongClick(MsgViewHolder holder, ChatMsgInfo info, View v) {
        showRetreatPopup(holder.msgText, info);
        return true;
    }

    /**
     * A new view is built on each tap and only the latest one is kept, so dismissLongClickView can
     * close only that one.
     */
    private void showLongClickView(boolean top, TextView anchor) {
        longClickView = new ChatInfoLongClickView(context);
        longClickView.show(top, context, anchor);
    }

    private void showRetreatPopup(View view, ChatMsgInfo info) {
        RetreatMsgView retreatMsgView = new RetreatMsgView(context);
        boolean canRecall = canRecall(info);
        // The popup shows its relocate entry only when canRecall passes.
        retreatMsgView.showPopup(context, view, canRecall, info, relocateListener);
    }

    /**
     * For a local sender the header reads time, then the rescve_yu text, then the target. For
     * others it reads name plus sendto, then the target, then the time at the end. An empty target
     * name yields the send-all text; a non-empty one is coloured, and replaced with the "you"
     * string when the target is the local user.
     */
    private SpannableStringBuilder buildMessageText(ChatMsgInfo msgInfo) {
        builder.clear();
        // Both names are capped at 12 characters by getDisplayName; srcRealUser and dstRealUser
        // are dereferenced without a null check.
        String srcName =  getDisplayName(msgInfo.srcUserId, msgInfo.srcRealUser.displayName, 12);
        String dstName =  getDisplayName(msgInfo.dstUserId, msgInfo.dstRealUser.displayName, 12);

        long srcUserId = msgInfo.srcUserId;
        if (srcUserId == localUserId) {
            builder.append(msgInfo.time);
            builder.append(" ");
            builder.append(context.getText(R.string.meetingui__chat_rescve_yu));
        } else {
            builder.append(srcName);
            builder.append(context.getText(R.string.meetingui__chat_sendto));
        }
        if (TextUtils.isEmpty(dstName)) {
            builder.append(context.getText(R.string.meetingui_chat_send_all));
            builder.append(context.getText(R.string.meetingui_chat_sendto_said));
            builder.append(" ");
            if (srcUserId != localUserId) {
                builder.append(msgInfo.time);
            }
        } else {
            String displayName = dstName;
            if (msgInfo.dstUserId == localUserId) {
                displayName = context.getResources().getString(R.string.meetingui__chat_sendto_you);
            }
            SpannableString targetName = new SpannableString(displayName);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3290F6"));
            targetName.setSpan(colorSpan, 0, targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
            builder.append(targetName);
            builder.append(" ");
            builder.append(context.getText(R.string.meetingui_chat_sendto_said));
            builder.append(" ");
            if (srcUserId != localUserId) {
                builder.append(msgInfo.time);
            }
        }
        return builder;
    }

    /**
     * 40 dp at density 2.0 gives 80.0, and the int cast truncates any fraction.
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Tries the live nickname, then the live user name, then the passed realName. Any name of
     * showSize characters or more is cut and gets "... ", so a 12-character name like abcdefghijkl
     * becomes "abcdefghijkl... " even though it fits exactly.
     */
    private String getDisplayName(long dstUserId, String realName, int showSize) {

        RoomUserInfo user = UserManager.getInstance().getUser(dstUserId); // null for 0 (everyone) and for users who left
        String nickName = user == null ? null : user.strNickName;
        if (TextUtils.isEmpty(nickName) && user != null) {
            nickName = user.strUserName;
        }
        if (!TextUtils.isEmpty(nickName)) {
            realName = nickName;
        }

        if (realName == null) {
            realName = "";
        } else if (realName.length() >= showSize) {
            realName = realName.substring(0, showSize) + "... ";
        }
        return realName;
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<ChatMsgInfo> getMessages(){
        return msgList;
    }

    /**
     * Appends all the messages and then redraws every row, not just the new range.
     */
    public void addMessages(List<ChatMsgInfo> msgInfoList) {
        msgList.addAll(msgInfoList);
        notifyDataSetChanged();
    }

    public void dismissLongClickView() {
        if (longClickView != null) {
            longClickView.dismissDialog();
        }
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder{

        /**
         * Bound by id from whichever layout was inflated; recall rows use only recallInfoText, and
         * other rows use the other two.
         */
        TextView nameTimeText, msgText, recallInfoText;

        public MsgViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTimeText = itemView.findViewById(R.id.tv_name_time);
            msgText = itemView.findViewById(R.id.tv_chat_msg);
            recallInfoText = itemView.findViewById(R.id.tvRecallInfo);
        }
    }

    /**
     * Checks run in order: server feature, then time window, then sender, then role; the first
     * failure returns false.
     */
    private boolean canRecall(ChatMsgInfo info) {
        if (!isRoomRecallSupported()) {
            return false;
        }
        // dwChatRecallableDuration is multiplied by 60000 to get ms. For 2 the limit is 120000 ms,
        // and a message 120000 ms old or older can no longer be recalled.
        RoomConfig roomConfig = ConfDataContainer.getInstance().getRoomConfig();
        // recall window is configured in minutes
        if (System.currentTimeMillis() - info.timeMillis >= roomConfig.dwChatRecallableDuration * 60000L)
            return false;
        // Inside the window, a sender may always recall their own message; anyone else must be
        // main speaker or manager.
        if (localUserId == info.srcUserId) {
            return true;
        }
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser localUser = userModel.getLocalUser();
        return localUser.isMainSpeakerDone() || localUser.isManager();
    }

    private boolean isRoomRecallSupported() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo == null)
            return false;
        String features = roomInfo.svrSupportFeatures;
        // Needs current room info, and the feature string must contain "ChatRecall" anywhere as a
        // substring.
        return !TextUtils.isEmpty(features) && features.contains("ChatRecall");
    }

}
