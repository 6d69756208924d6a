/*
 * Binds InstantMeetingInfo items into rows inflated from fmc_item_instant_meeting. Each row shows
 * the meeting name and a meeting ID line built from a localized label and the invite code after
 * NullSafeUtil.insertSeparator, and wires the right-hand icon's clicks to onIconClick. Item click
 * handling comes from the base adapter and is attached once per holder at creation.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drabefen.common.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;

public class InstantMeetingAdapter extends BaseRecyclerAdapter<InstantMeetingInfo> {

    public InstantMeetingAdapter(Context context) {
        super(context);
    }

    @Override
    protected <H extends ViewHolder> void bindItem(H holder, int position, InstantMeetingInfo item) {
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(item.getMeetingName());

        TextView tvCode = (TextView) holder.findView(R.id.tv_code);
        // The label is joined with ": %s" before formatting, so the formatted invite code replaces
        // that placeholder.
        String codeText = tvCode.getContext().getString(R.string.fmc_meeting_id_label) + ": %s";
        String inviteCode = item.getInviteCode();
        String formatCode = NullSafeUtil.insertSeparator(inviteCode, 3, '-');
        tvCode.setText(String.format(codeText, formatCode));


        ImageView ivRightIcon = (ImageView) holder.findView(R.id.iv_right_icon);
        ivRightIcon.setOnClickListener(v -> onIconClick(v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.create(inflater, R.layout.fmc_item_instant_meeting, parent);
        // Attaching the listener here rather than in bindItem sets it once per holder, not on
        // every rebind.
        initItemClickListener(holder);
        return holder;
    }

    private static void onIconClick(View view) {
    }
}
