/*
 * Feeds a list view with meeting room rows. Each row shows the room name with the search keyword
 * coloured, the online and maximum user counts, the room id and, when present, the user's role.
 * This one adapter is the click listener for every row's controls: info clicks enter the room
 * directly, while share, edit and delete clicks pass the row position to OnRoomItemClickListener.
 * Entering a room checks the network and the platform's online state, then hands an intent to
 * LoginManagerDialog.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室列表item
 */
public class RoomListCreateItemAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "RoomListListViewAdapter";
    /**
     * The constructor and updateRooms copy entries into this list, so later changes to the
     * caller's list do not show here until updateRooms is called again.
     */
    private List<MeetingRoomInfo> roomList = new ArrayList<>();
    private AppCompatActivity activity;

    private OnRoomItemClickListener itemClickListener;

    private OnMenuStateChangeListener menuStateListener;

    private LoginManagerDialog loginDialog;

    private String keyword;

    public RoomListCreateItemAdapter(Context context, List<MeetingRoomInfo> roomList) {
        this.roomList.addAll(roomList);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) context;
        loginDialog = new LoginManagerDialog(activity);
    }

    /**
     * Returns null for a null or empty name and the plain text when no keyword is set or the
     * keyword does not occur. Otherwise it colours only the first, case-sensitive match. For
     * content "Room 12" and keyword "12", start is 5 and endIndex is 7, so the characters at 5 and
     * 6 are coloured.
     */
    private SpannableString highlightKeyword(String content) {
        if (TextUtils.isEmpty(content)) return null;
        SpannableString spannableString = new SpannableString(content);
        if (TextUtils.isEmpty(keyword)) return spannableString;

        // 检查一下keyword是否在content中
        int start = content.indexOf(keyword);
        if (start < 0) return spannableString;

        int endIndex = start + keyword.length();
        int color = activity.getResources().getColor(AppResource.ColorIds.keyword_highlight);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

        // 对keyword着色
        spannableString.setSpan(colorSpan, start, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }


    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public MeetingRoomInfo getItem(int position) {
        // A position past the end gives null instead of throwing; a negative position still
        // reaches roomList.get.
        if (position > roomList.size() - 1) {
            return null;
        }
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(AppResource.LayoutRes2.item_room_list_create, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // A recycled row may still have its swipe menu open from another room, so the menu is
        // closed before rebinding.
        holder.swipeMenuLayout.closeMenu();

        MeetingRoomInfo info = roomList.get(position);
        SpannableString spannableString = highlightKeyword(info.getRoomName());
        holder.tvRoomName.setText(spannableString);

        holder.tvOnlineNumber.setText(String.format(activity.getString(AppResource.StringRes2.online_number_format),
                info.getCurUserCount() + "", info.getMaxUserCount() + ""));

        holder.tvMeetingNumber.setText(String.format(activity.getString(AppResource.StringRes2.meeting_number_format), info.getRoomId() + ""));

        if (info.getUserRight() == 0) { // 当userRight为0时，则不显示角色
            holder.tvMyRole.setVisibility(View.GONE); // 我的加入角色
        } else {
            holder.tvMyRole.setVisibility(View.VISIBLE);
            holder.tvMyRole.setText(String.format(activity.getString(AppResource.StringRes2.my_role_format),
                    getRoleText(info.getUserRight())));
        }

        // The listeners are set on every bind, always to this adapter, but the tags differ by
        // view. The info area and the info button carry the MeetingRoomInfo, while share, edit and
        // delete carry the position, and onClick casts each tag according to the view id.
        holder.ibRoomInfo.setOnClickListener(this);
        holder.tvEdite.setOnClickListener(this);
        holder.tvShare.setOnClickListener(this);
        holder.llMeetingInfo.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.llMeetingInfo.setTag(info);
        holder.ibRoomInfo.setTag(info);
        holder.deleteButton.setTag(position);
        holder.tvShare.setTag(position);
        holder.tvEdite.setTag(position);

        return itemView;
    }

    /**
     * Roles 1 and 3 each map to their own string; 2 and any other value share user_right_other.
     * getView never passes 0 here.
     */
    private String getRoleText(int role) {
        switch (role) {
            case 1:
                return activity.getString(AppResource.StringRes2.user_right_one);
            case 3:
                return activity.getString(AppResource.StringRes2.user_right_three);
            case 2:
            default:
                return activity.getString(AppResource.StringRes2.user_right_other);
        }
    }

    /**
     * Does not notify the list view, so the caller must call notifyDataSetChanged for the new
     * rooms to appear.
     */
    public void updateRooms(List<MeetingRoomInfo> rooms) {
        roomList.clear();
        roomList.addAll(rooms);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Must be set before rows are created, because each ViewHolder reads it once in its
     * constructor; holders made earlier keep no menu listener.
     */
    public void setMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateListener = listener;
    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Dispatches by view id and ignores clicks from any other view. Share, edit and delete clicks
     * are dropped when no item listener is set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId(); // 获取id
        if (id == AppResource.IdRes.ll_meeting_info || id == AppResource.IdRes.ib_room_info) {
            MeetingRoomInfo info = (MeetingRoomInfo) view.getTag();
            if (info == null) return;
            Logger.info(TAG, "roomId = " + info.getRoomId());
            enterRoom(info.getRoomId(), info.getRoomNodeId());
        } else if (id == AppResource.IdRes.tv_share) {
            if (itemClickListener != null) {
                itemClickListener.onShareClick((Integer)view.getTag());
            }
        } else if (id == AppResource.IdRes.tv_edite) {
            if (itemClickListener != null) {
                itemClickListener.onEditeClick((Integer)view.getTag());
            }
        } else if (id == AppResource.IdRes.delete_button) {
            if (itemClickListener != null) {
                itemClickListener.onDeleteClick((Integer) view.getTag());
            }
        }
    }

    /**
     * Stops with a toast when there is no network, or when ConfigManager requires online status
     * and the platform reports offline. Otherwise it sends roomId, plus roomNodeId when that is
     * non-null, in an intent with action INTENT_ACTION_ROOM_LIST to loginDialog.joinMeeting.
     */
    protected void enterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.showToast(activity.getString(AppResource.StringRes2.network_unavailable));
            return;
        }

        if (ConfigManager.getInstance().requiresOnlineStatus() && !PlatformConfig.getInstance().isOnlineStatus()) {
            ToastUtils2.showToastRes(AppResource.StringRes2.platform_offline);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);
        if (roomNodeId != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            // The node id is also saved against the room id in RoomNodeStore; a null node id skips
            // both the extra and the save.
            RoomNodeStore.saveRoomNode(roomId, roomNodeId);
        }
        loginDialog.joinMeeting(intent);
    }

    /**
     * Each callback receives the row position read from the clicked view's tag.
     */
    public interface OnRoomItemClickListener {
        void onEditeClick(int clickPosition);

        void onShareClick(int clickPosition);

        void onDeleteClick(int clickPosition);
    }

    class ViewHolder {
        @BindView(R2.id.ll_meeting_info)
        LinearLayout llMeetingInfo;
        @BindView(R2.id.tv_room_name)
        TextView tvRoomName;
        @BindView(R2.id.tv_online_number)
        TextView tvOnlineNumber;
        @BindView(R2.id.tv_meeting_number)
        TextView tvMeetingNumber;
        @BindView(R2.id.tv_my_role)
        TextView tvMyRole;
        @BindView(R2.id.ib_room_info)
        Button ibRoomInfo;
        @BindView(R2.id.tv_edite)
        TextView tvEdite;
        @BindView(R2.id.tv_share)
        TextView tvShare;
        @BindView(R2.id.delete_button)
        Button deleteButton;
        @BindView(R2.id.swipe_menu_layout)
        SwipeMenuLayout swipeMenuLayout;

        /**
         * Binding has to run first, as swipeMenuLayout and tvMyRole are null until it returns;
         * this constructor runs once per inflated row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            if (menuStateListener != null) {
                swipeMenuLayout.setMenuStateChangeListener(menuStateListener);
            }

            // 当前不是FM服务器时不显示角色
            if (!ServerManager.getInstance().isCurFMServer()) {
                tvMyRole.setVisibility(View.GONE);
            }
        }
    }
}
