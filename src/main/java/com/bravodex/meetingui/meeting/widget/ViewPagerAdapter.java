/*
 * Serves pager pages, each an empty MeetingLayout driven by its own LayoutProxy. The page count
 * lives in count and changes through setCount, which sends insert or remove notifications for
 * pages at the end. onBindViewHolder does nothing, so the adapter never fills pages. Instead, the
 * attach and detach callbacks track the pages on screen in attachedViewHolders, and
 * getPositionItemView finds the MeetingLayout shown at a given adapter position. A single tap on
 * any page notifies the menu helper through UiEntrance.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.UiEntrance;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.LayoutViewHolder> {
    private final String tag = "MeetingLayoutModel";
    /**
     * Starts with one page.
     */
    private int count = 1;
    /**
     * Holds only holders currently attached to the window; a page that is detached but not
     * recycled can't be found through it.
     */
    private List<LayoutViewHolder> attachedViewHolders;

    public ViewPagerAdapter() {
        attachedViewHolders = new ArrayList<>();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull LayoutViewHolder holder) {
        Log.debug("MeetingView", "onViewAttachedToWindow " + holder.getAdapterPosition());
        attachedViewHolders.add(holder);
        Log.debug("MeetingView", "attached vh: " + attachedViewHolders.size());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull LayoutViewHolder holder) {
        Log.debug("MeetingView", "onViewDetachedFromWindow:" + holder.getAdapterPosition());
        attachedViewHolders.remove(holder);
        Log.debug("MeetingView", "attached vh: " + attachedViewHolders.size());
    }

    @Override
    public void onViewRecycled(@NonNull LayoutViewHolder holder) {
    }

    static class LayoutViewHolder extends RecyclerView.ViewHolder {

        public LayoutViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewPagerAdapter.LayoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Each holder gets its own MeetingLayout and LayoutProxy pair.
        MeetingLayout holderLayout = new MeetingLayout(context);
        LayoutProxy layoutProxy = new LayoutProxy(holderLayout);
        holderLayout.setLayoutProxy(layoutProxy);
        holderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        holderLayout.setOnSingleClickListener(() -> {
            // 单击通知菜单
            UiEntrance.getInstance().notify2MenuHelper();
        });
        return new LayoutViewHolder(holderLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull LayoutViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setCount(int count) {
        if (this.count == count) {
            return;
        }

        // Pages are only added or removed at the end: going from 2 to 5 inserts 3 at positions 2
        // to 4, and going from 5 to 2 removes 3 starting at position 2.
        int changedPosCount = Math.abs(this.count - count);
        Log.debug(tag, "当前分页：" + this.count);
        //增加
        if (this.count < count) {
            // count is updated before notifying, so getItemCount already gives the new size when
            // RecyclerView reacts.
            this.count = count;
            notifyItemRangeInserted(count - changedPosCount, changedPosCount);
            Log.debug(tag, "分页增加：" + changedPosCount);
        } else {
            this.count = count;
            notifyItemRangeRemoved(count, changedPosCount);
            Log.debug(tag, "分页减少：" + changedPosCount);
        }
    }

    /**
     * 获取对应position的流窗口
     */
    public MeetingLayout getPositionItemView(int adapterPosition){
        MeetingLayout itemView = null;
        for (LayoutViewHolder vh : attachedViewHolders) {
            // A holder whose position is NO_POSITION during pending updates won't match; if none
            // matches, null is returned.
            if(adapterPosition == vh.getAdapterPosition()){
                itemView = (MeetingLayout) vh.itemView;
                break;
            }
        }

        return itemView;
    }
}
