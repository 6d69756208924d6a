/*
 * Backs a BaseAdapter menu where each MoreItem supplies an icon, normal and selected text, a
 * selected flag and a badge count. Items are identified by their icon resource id. findItemById,
 * setItemSelected, setItemBadgeCount and the three update methods each search the list for an item
 * with a given icon. The update methods insert or remove the record, screen capture and watermark
 * entries at positions computed from the list size or from other entries, then call
 * notifyDataSetChanged. setItems must be called before any other method, because all of them read
 * items directly.
 */
package com.bravodex.meetingui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.MoreItem;

import java.util.List;

public class MoreAdapter extends BaseAdapter {
    /**
     * The list is kept as given, not copied, so the update methods change the caller's list.
     */
    private List<MoreItem> items;
    private OnMoreClick onMoreClickListener;
    private Context context;

    public MoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lookup key is the icon resource, so itemId must be an icon id. Returns null if no item
     * matches.
     */
    public MoreItem findItemById(int itemId) {
        for (MoreItem item : items) {
            if (item.getIconRes() == itemId) {
                return item;
            }
        }
        return null;
    }

    /** 更新录制功能开关 */
    public void updateRecordItem(boolean isStart, boolean status) {
        MoreItem record = null;
        for (MoreItem item : items) {
            if (item.getIconRes() == R.drawable.selector_more_record) {
                record = item;
                break;
            }
        }
        // Adding again is a no-op: an existing record item keeps its old selected state.
        if (isStart) {
            if (record == null) {
                // add
                int index = MeetingManager.getInstance().hasExternalHolder() ? 3 : 2;
                record = new MoreItem(
                        R.string.meetingui_cloud_rc_start,
                        R.string.meetingui_cloud_rc_stop,
                        R.drawable.selector_more_record, 0);
                record.setSelected(status);
                items.add(index, record);
            }
        } else {
            if (record != null) {
                // remove
                items.remove(record);
            }
        }
        notifyDataSetChanged();
    }
    /** 更新屏幕抓取功能开关 */
    public void updateScreenCaptureItem(boolean isStart, boolean status) {
        MoreItem capture = null;
        for (MoreItem item : items) {
            if (item.getIconRes() == R.drawable.selector_more_screen) {
                capture = item;
                break;
            }
        }
        if (isStart) {
            if (capture == null) {
                // add
                int index = items.size() - 1;
                capture = new MoreItem(
                        R.string.hst_allow_screen_capture,
                        R.string.hst_prohibit_screen_capture,
                        R.drawable.selector_more_screen, 0);
                capture.setSelected(status);
                items.add(index, capture);
            }
        } else {
            if (capture != null) {
                // remove
                items.remove(capture);
            }
        }
        notifyDataSetChanged();
    }

    public void updateWatermarkItem(boolean isStart, boolean status) {
        boolean hasShareScreen = false;
        MoreItem watermark = null;
        // Unlike the other update methods, this loop does not stop early, because it looks for two
        // entries at once.
        for (MoreItem i : items) {
            if (i.getIconRes() == R.drawable.selector_more_screen) {
                hasShareScreen = true;
            }
            if (i.getIconRes() == R.drawable.selector_more_watermark) {
                watermark = i;
            }
        }
        if (isStart) {
            if (watermark == null) {
                // add
                int index = items.size() - (hasShareScreen ? 1 : 2);
                watermark = new MoreItem(
                        R.string.hst_open_interface_watermark,
                        R.string.hst_off_interface_watermark,
                        R.drawable.selector_more_watermark, 0);
                watermark.setSelected(status);
                items.add(index, watermark);
            }
        } else {
            if (watermark != null) {
                // remove
                items.remove(watermark);
            }
        }
        notifyDataSetChanged();
    }

    public void setItems(List<MoreItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoreViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so inflation applies no layout params from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_view, null);
            holder = new MoreViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoreViewHolder) convertView.getTag();
        }

        MoreItem item = getItem(position);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        if (item.getBadgeCount() > 0) {
            holder.markView.setVisibility(View.VISIBLE);
            // The grouping entry shows its badge as an empty dot with no number.
            if (item.getIconRes() == R.mipmap.more_grouping) {
                // 更多页面分组功能只显示一个小红点气泡即可
                Log.debug("GroupMeeting", "mark only");
                holder.markView.setText("");
            } else {
                // Counts above 99 are capped in the text: 150 shows "99+", while 7 shows "7".
                String text = item.getBadgeCount() > 99 ? "99+" : String.valueOf(item.getBadgeCount());
                holder.markView.setText(text);
            }
        } else {
            holder.markView.setVisibility(View.GONE);
        }

        holder.titleView.setSelected(item.isSelected());
        if (item.isSelected()) {
            holder.titleView.setText(item.getSelectedTextRes());
        } else {
            holder.titleView.setText(item.getNormalTextRes());
        }
        // A new listener is set on every bind, so the captured position matches the row this
        // recycled view currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onClick(position, getItem(position));
                }
            }
        });
        return convertView;
    }

    class MoreViewHolder {
        TextView titleView;
        TextView markView;
        TextView numMarkView;

        MoreViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            markView = view.findViewById(R.id.tv_mark);
            numMarkView = view.findViewById(R.id.tv_num_mark);
        }
    }

    public interface OnMoreClick {
        void onClick(int pos, MoreItem item);
    }

    /**
     * Notifies only when an item with the given icon was found.
     */
    public void setItemSelected(boolean status, int btn) {
        MoreItem target = null;
        for (MoreItem item : items) {
            if (item.getIconRes() == btn) {
                target = item;
                break;
            }
        }
        if (target != null) {
            target.setSelected(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setItemSelected, this notifies even when no item matched.
     */
    public void setItemBadgeCount(int count, int btn) {
        for (MoreItem item : items) {
            if (item.getIconRes() == btn) {
                item.setBadgeCount(count);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClick listener) {
        onMoreClickListener = listener;
    }
}
