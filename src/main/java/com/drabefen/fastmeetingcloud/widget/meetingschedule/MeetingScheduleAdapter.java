/*
 * Feeds a RecyclerView with meeting rows, an optional “more” row and an empty-state row.
 * addMeetings appends to one shared list. When the more row is on, it also recomputes
 * headerPosition as the count of leading meetings whose type is 1 or less. getItemCount,
 * getItemViewType and onBindViewHolder then shift every list position after headerPosition back by
 * one. View types 3 and 4 select the more and empty layouts, any other value taken from a
 * meeting's own type selects the meeting layout, and holder clicks go to the single
 * InteractionListener if one is set.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.SafeClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表适配器
 */
public class MeetingScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Grows across addMeetings calls until clearMeetings empties it; getMeetings hands out this
     * same list object.
     */
    private List<MeetingEntity> meetings = new ArrayList<>();
    private InteractionListener listener;

    // “更多”项的位置
    private int headerPosition = -1;

    // 空视图的图标
    private int iconRes = 0;
    // 空视图显示的文本
    private String scheduleTitle;

    /**
     * Read on every count, type and bind call, but only addMeetings recomputes headerPosition, so
     * setShowMoreItem leaves that position as it was.
     */
    private boolean showMoreItem;
    /**
     * Read only when an empty-state holder is constructed, so it decides the button's visibility
     * at creation time.
     */
    private boolean showScheduleButton;

    public MeetingScheduleAdapter() {
        this(true);
    }

    public MeetingScheduleAdapter(boolean showMoreItem) {
        this.showMoreItem = showMoreItem;
    }

    // 每三个字符用 - 分隔
    private String groupWithDashes(String text) {
        // Example: "123456789" becomes "123-456-789-" and then "123-456-789" after the strip
        // below, while "12345" becomes "123-45" with no trailing dash, so the strip applies only
        // when the length is a multiple of three.
        String finalText = text.replaceAll("(.{3})", "$1-");
        if (finalText.endsWith("-")) {
            return finalText.substring(0, finalText.length() - 1);
        }
        return finalText;
    }

    public void addMeetings(List<MeetingEntity> meetings) {
        // A null argument is treated as an empty list, so addAll still runs and the position below
        // is still recomputed.
        if (meetings == null) {
            meetings = new ArrayList<>();
        }
        this.meetings.addAll(meetings);

        // 不显示更多按钮，则不需要处理 “更多” 项的 position
        if (!showMoreItem) {
            return;
        }

        // The position is counted over the whole accumulated list, not only the list passed in
        // this call. Example: types 0, 1, 2 give headerPosition 2. When no entry has a type
        // above 1, it equals that list's size.
        headerPosition = 0;
        Iterator<MeetingEntity> iterator = this.meetings.iterator();
        while (iterator.hasNext()) {
            MeetingEntity meeting = iterator.next();
            // Counting stops at the first entry above 1, so later low types are ignored: types 0,
            // 2, 1 give headerPosition 1.
            if (meeting.getType() <= 1) {
                headerPosition++;
                continue;
            }

            // 第一个类型大于 1 的会议，就是 “更多” 项的位置
            break;
        }
    }

    public void clearMeetings() {
        this.meetings.clear();
    }

    @Override
    public int getItemCount() {
        if (showMoreItem) {
            // With the more row on, an empty list yields 2 rows, the more row at 0 and the empty
            // view at 1; otherwise one row is added for the more row, so 4 meetings give 5.
            return meetings.isEmpty() ? 2 : meetings.size() + 1;
        }

        // Without the more row, an empty list still yields one row for the empty view.
        return meetings.isEmpty() ? 1 : meetings.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 没有会议数据
        if (meetings.isEmpty()) {
            if (showMoreItem) {
                // position 为 1 时才返回空视图的 view type
                return position == 1 ? 4 : 3;
            }

            // Without the more row, the single row at position 0 is the empty view.
            return 4;
        }

        // 在正确的位置，显示 “更多” 项
        if (position == headerPosition) {
            return 3;
        }

        // Example with headerPosition 2 and 4 meetings: positions 0 and 1 map to meetings 0 and 1,
        // position 2 is the more row, positions 3 and 4 map to meetings 2 and 3. The meeting's
        // type is returned as the view type.
        if (showMoreItem) {
            // 更多按钮后面的会议类型，position - 1
            int realPosition = position > headerPosition ? position - 1 : position;
            return meetings.get(realPosition).getType();
        }

        // If headerPosition was never computed with the more row on, it stays -1, no position
        // matches above, and positions map straight to the list.
        return meetings.get(position).getType();
    }

    public List<MeetingEntity> getMeetings() {
        return meetings;
    }

    /**
     * This, setScheduleTitle and setShowScheduleButton are read only in ScheduleButtonHolder's
     * constructor, so they affect empty rows created after the call, not ones already shown.
     */
    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setScheduleTitle(String scheduleTitle) {
        this.scheduleTitle = scheduleTitle;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setShowMoreItem(boolean showMoreItem) {
        this.showMoreItem = showMoreItem;
    }

    public void setShowScheduleButton(boolean showScheduleButton) {
        this.showScheduleButton = showScheduleButton;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MeetingItemHolder) {
            if (showMoreItem) {
                // “更多” 项之后的会议位置需减一
                int realPosition = position > headerPosition ? position - 1 : position;
                // Skips binding when the mapped index lies past the list; the holder then keeps
                // whatever it showed before.
                if (realPosition < meetings.size()) {
                    ((MeetingItemHolder) holder).bind(realPosition, meetings.get(realPosition));
                }
            } else {
                if (position < meetings.size()) {
                    ((MeetingItemHolder) holder).bind(position, meetings.get(position));
                }
            }

        } else if (holder instanceof MoreItemHolder) {
            ((MoreItemHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 加载空视图。在没有会议记录时显示
        if (viewType == 4) {
            // The empty row never gets a bind call, so it is set up in full in its constructor,
            // which needs parent for sizing.
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResource.LayoutRes.item_meeting_schedule_empty, parent, false);
            return new ScheduleButtonHolder(view, parent);
        }

        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResource.LayoutRes.item_meeting_schedule_more, parent, false);
            return new MoreItemHolder(view);
        }

        // Every view type other than 3 and 4, that is each meeting type, uses this layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResource.LayoutRes.item_meeting_schedule, parent, false);
        return new MeetingItemHolder(view);
    }

    public class MeetingItemHolder extends RecyclerView.ViewHolder {
        // 会议标题
        private TextView titleView;
        // 开始时间
        private TextView timeView;
        // 会议号
        private TextView numberView;
        // 详情按钮
        private View dividerView;

        public MeetingItemHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(AppResource.IdRes.tv_meeting_title);
            timeView = itemView.findViewById(AppResource.IdRes.tv_meeting_time);
            numberView = itemView.findViewById(AppResource.IdRes.tv_meeting_number);
            dividerView = itemView.findViewById(AppResource.IdRes.iv_meeting_details);
        }

        /**
         * position is the list index, already shifted past the more row, and is passed to the
         * listener unchanged.
         */
        public void bind(int position, MeetingEntity entity) {

            String template = numberView.getContext().getString(AppResource.StringRes.meeting_number) + ": %s";

            titleView.setText(entity.getTitle());
            timeView.setText(entity.getTime());
            // Example: number "123456" shows as the meeting_number text followed by ": 123-456".
            numberView.setText(String.format(template, groupWithDashes(entity.getNumber())));

            dividerView.setVisibility(View.VISIBLE);

            // Listeners are replaced on each bind, so a recycled holder reports the position and
            // entity of its latest bind.
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, entity);
                    }
                }
            });

            // Unlike the row click above, the details click goes through a plain lambda listener.
            dividerView.setOnClickListener(v -> onDetailsClick(position, entity, v));
        }

        private void onDetailsClick(int position, MeetingEntity entity, View view) {
            if (listener != null) {
                listener.onItemDetailsClick(position, entity);
            }
        }
    }

    public interface InteractionListener {
        /**
         * 列表项点击。
         *
         * @param position 点击位置
         * @param entity   会议信息实体
         */
        void onItemClick(int position, MeetingEntity entity);

        /**
         * 列表项详情按钮点击。
         *
         * @param position 点击位置
         * @param entity   会议信息实体
         */
        void onItemDetailsClick(int position, MeetingEntity entity);

        /**
         * "更多" 按钮点击
         *
         * @param position 点击位置
         */
        void onMoreItemClick(int position);

        /**
         * 预约会议按钮点击
         */
        void onScheduleMeetingClick();
    }

    public class ScheduleButtonHolder extends RecyclerView.ViewHolder {
        // 背景
        private LinearLayout container;
        // 图标
        private ImageView iconView;
        // 按钮
        private TextView actionButton;

        // 标题
        private TextView titleView;

        public ScheduleButtonHolder(View itemView, ViewGroup parent) {
            super(itemView);

            container = itemView.findViewById(AppResource.IdRes.ll_empty_container);
            iconView = itemView.findViewById(AppResource.IdRes.iv_empty_icon);
            actionButton = itemView.findViewById(AppResource.IdRes.tv_schedule_meeting);
            // Visibility is fixed here at creation; later changes to showScheduleButton reach only
            // new holders.
            actionButton.setVisibility(showScheduleButton ? View.VISIBLE : View.GONE);
            actionButton.setOnClickListener(this::onButtonClick);

            // 0 means no icon was set through setIconRes, so the default drawable is used.
            if (iconRes == 0) {
                iconView.setImageResource(AppResource.DrawableRes.ic_meeting_schedule_empty);
            } else {
                iconView.setImageResource(iconRes);
            }

            titleView = itemView.findViewById(AppResource.IdRes.tv_empty_title);
            if (TextUtils.isEmpty(scheduleTitle)) {
                titleView.setText(AppResource.StringRes.meeting_schedule_empty);
            } else {
                titleView.setText(scheduleTitle);
            }

            container.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = container.getLayoutParams();

            // A measure spec of 0 is UNSPECIFIED with size 0, so this measures the row's natural
            // height without a limit.
            itemView.measure(0, 0);
            // If the parent is shorter than that natural height, including a parent not yet laid
            // out whose height is 0, the container wraps its content; otherwise it fills the
            // parent, e.g. parent 800 px and row 300 px give MATCH_PARENT.
            params.height = (parent.getHeight() < itemView.getMeasuredHeight())
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

            // The width is copied once from the parent, so later parent resizes do not reach this
            // holder.
            params.width = parent.getWidth();
            container.setLayoutParams(params);
        }

        private void onButtonClick(View v) {
            if (listener != null) {
                listener.onScheduleMeetingClick();
            }
        }
    }

    public class MoreItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        public MoreItemHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(AppResource.IdRes.ll_more);
        }

        /**
         * position is the adapter position of the more row, such as headerPosition, or 0 when the
         * list is empty.
         */
        public void bind(int position) {
            container.setOnClickListener(v -> {
                onMoreClick(position, v);
            });
        }

        private void onMoreClick(int position, View v) {
            if (listener != null) {
                listener.onMoreItemClick(position);
            }
        }
    }
}
