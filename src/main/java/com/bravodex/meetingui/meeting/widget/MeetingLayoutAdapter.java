/*
 * Supplies a RecyclerView with pageCount page layouts. Each page is a full-size MeetingLayout with
 * its own LayoutProxy, and a single tap on it toggles the meeting menu. Binding does nothing, so
 * callers reach a page's layout through getLayoutAt, which searches the holders currently attached
 * to the window. setPageCount turns a new count into range insert or remove notifications at the
 * end of the list.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.meeting.widget.LayoutProxy;

import java.util.ArrayList;
import java.util.List;

public class MeetingLayoutAdapter extends RecyclerView.Adapter<MeetingLayoutAdapter.MeetingLayoutHolder> {
    private final String TAG = "MeetingLayoutModel";

    /**
     * 分页数量
     */
    private int pageCount = 1;

    /**
     * Holders now attached to the window, kept by the attach and detach callbacks in the order
     * they attached.
     */
    private List<MeetingLayoutHolder> attachedHolders;

    public MeetingLayoutAdapter() {
        super();
        attachedHolders = new ArrayList<>();
    }

    @NonNull
    @Override
    public MeetingLayoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        MeetingLayout meetingLayout = new MeetingLayout(context);
        meetingLayout.setLayoutProxy(new LayoutProxy(meetingLayout));
        meetingLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on every page go to the same static handler.
        meetingLayout.setOnSingleClickListener(MeetingLayoutAdapter::refreshMeeting);

        return new MeetingLayoutHolder(meetingLayout);
    }

    private static void refreshMeeting() {
        MeetingManager.getInstance().toggleMenu();
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingLayoutHolder holder, int position) {

    }

    /**
     * Returns null when no attached holder has that adapter position, for example a page scrolled
     * out of view.
     */
    public MeetingLayout getLayoutAt(int position) {
        MeetingLayout meetingLayout = null;

        for (MeetingLayoutHolder holder : attachedHolders) {
            if (position == holder.getAdapterPosition()) {
                meetingLayout = (MeetingLayout) holder.itemView;
                break;
            }
        }

        return meetingLayout;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MeetingLayoutHolder holder) {
        Log.debug("MeetingView", "onViewAttachedToWindow " + holder.getAdapterPosition());
        attachedHolders.add(holder);
        Log.debug("MeetingView", "attached vh: " + attachedHolders.size());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MeetingLayoutHolder holder) {
        Log.debug("MeetingView", "onViewDetachedFromWindow:" + holder.getAdapterPosition());
        attachedHolders.remove(holder);
        Log.debug("MeetingView", "attached vh: " + attachedHolders.size());
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public void onViewRecycled(@NonNull MeetingLayoutHolder holder) {
    }

    static class MeetingLayoutHolder extends RecyclerView.ViewHolder {

        public MeetingLayoutHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public void setPageCount(int countNew) {
        // An unchanged count sends no notification.
        if (pageCount == countNew) {
            return;
        }

        int distance = Math.abs(pageCount - countNew);

        Log.debug(TAG, "当前分页：" + pageCount);
        if (pageCount < countNew) {
            pageCount = countNew;
            // Growing from 2 to 5 gives a distance of 3 and inserts positions 2 to 4 at the end.
            notifyItemRangeInserted(countNew - distance, distance);
            Log.debug(TAG, "分页增加：" + distance);
        } else {
            pageCount = countNew;
            // Shrinking from 5 to 2 removes 3 items starting at position 2, the old tail.
            notifyItemRangeRemoved(countNew, distance);
            Log.debug(TAG, "分页减少：" + distance);
        }
    }

}
