/*
 * Lists meeting attendees to pick from, each row showing a nickname and an optional identity
 * label. setUsers replaces the list; addUser appends one user. setLocalUser must be called before
 * binding, since every bind compares the row's user ID with the local user's. Taps on any row but
 * the local user's go to the registered listener.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.entities.BaseUser;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class MeetingSelectAttenderAdapter extends RecyclerView.Adapter<MeetingSelectAttenderAdapter.AttenderViewHolder> {

    /**
     * Owned by the adapter; setUsers copies elements in, so later adding or removing in the
     * caller's list has no effect here.
     */
    private List<BaseUser> users = new ArrayList<>();
    private OnClickItemListener listener;
    /**
     * Dereferenced in every bind, so it must be set before rows are shown.
     */
    private BaseUser localUser;
    private Context context;

    public MeetingSelectAttenderAdapter(Context context) {
        this.context = context;
    }

    public void addUser(BaseUser user) {
        users.add(user);
        // Only the new last position is announced, so existing rows are not rebound.
        notifyItemInserted(users.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull AttenderViewHolder holder, int position) {
        BaseUser user = users.get(position);
        boolean mainSpeaker = user.isMainSpeakerDone();
        String nickname = user.getNickName();
        boolean isAdmin = user.isManager();
        AppUtils2.logMessage("localUser:" + localUser);
        // Decides both the label and whether tapping the row does anything.
        boolean isMySelf = user.getUserId() == localUser.getUserId();
        holder.nickNameView.setText(nickname);
        // Labels follow a priority: the local user shows "me" even if also main speaker or admin;
        // a main speaker who is also admin shows main speaker.
        if (isMySelf) {
            holder.identityView.setVisibility(View.VISIBLE);
            holder.identityView.setText(context.getResources().getString(R.string.meetingui_me));
            holder.identityView.setTextColor(context.getResources().getColor(R.color.color_777C8D));
        } else if (mainSpeaker) {
            holder.identityView.setVisibility(View.VISIBLE);
            holder.identityView.setText(context.getResources().getString(R.string.meetingui_main_speaker));
            holder.identityView.setTextColor(context.getResources().getColor(R.color.color_F0834D));
        } else if (isAdmin) {
            holder.identityView.setVisibility(View.VISIBLE);
            holder.identityView.setText(context.getResources().getString(R.string.meetingui_administrator));
            holder.identityView.setTextColor(context.getResources().getColor(R.color.color_F0834D));
        } else {
            // GONE collapses the label and also clears a label left on a recycled row.
            holder.identityView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local user's own row ignores taps.
                if (listener != null && !isMySelf) {
                    listener.onClickItemListener(user);
                }
            }
        });
    }

    @NonNull
    @Override
    public AttenderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false lets the row's layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_attender_layout, parent, false);
        return new AttenderViewHolder(view);
    }

    public void setUsers(List<BaseUser> users) {
        this.users.clear();
        this.users.addAll(users);
        // Rebinds every row, so labels refresh after setLocalUser too.
        notifyDataSetChanged();
    }

    public void setLocalUser(BaseUser user) {
        this.localUser = user;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class AttenderViewHolder extends RecyclerView.ViewHolder {

        public TextView nickNameView;
        public TextView identityView;

        public AttenderViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            nickNameView = view.findViewById(R.id.tv_nickname);
            identityView = view.findViewById(R.id.tv_identity);
        }
    }

    /**
     * Receives the tapped attendee, never the local user.
     */
    public interface OnClickItemListener {
        void onClickItemListener(BaseUser user);
    }
}
