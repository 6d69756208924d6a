/*
 * Shows join-meeting records as rows of room name and join value with a delete icon, followed by a
 * single footer row for clearing all records. Row type 0 is a record and type 1 is the footer,
 * which sits at the last position. Each type has its own layout and holder, recycled through the
 * view tag. Delete and clean taps go to an optional listener, which decides what to remove.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.ContextListAdapter;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;

public class JoinMeetingRecordAdapter extends ContextListAdapter<JoinMeetingRecord> {

    private JoinRecordListener listener;

    public JoinMeetingRecordAdapter(Context context) {
        super(context);
    }

    public interface JoinRecordListener {
        void onItemDelClick(JoinMeetingRecord record);

        void onJoinRecordClean();
    }

    public void setJoinRecordListener(JoinRecordListener listener) {
        this.listener = listener;
    }

    /**
     * With 3 records the count is 4: positions 0 to 2 are records and position 3 is the footer. A
     * null or empty list gives 0, so no footer is shown either.
     */
    @Override
    public int getCount() {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        // one extra row for the "clean records" footer
        return list.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle record views and footer views separately, so a
        // convertView passed in carries the holder of its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is found by comparing with getCount, so it stays last as the list grows or
        // shrinks.
        if (position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            RecordHolder recordHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, AppResources.layout.item_join_meeting_record, null);
                recordHolder = new RecordHolder(convertView);
                convertView.setTag(recordHolder);
            } else {
                recordHolder = (RecordHolder) convertView.getTag();
            }

            JoinMeetingRecord joinMeetingRecord = getItem(position);
            recordHolder.roomNameView.setText(joinMeetingRecord.roomName);
            recordHolder.joinValueView.setText(joinMeetingRecord.joinValue);
            // The lambda captures this row's record, so delete reports the record the row shows
            // even after reuse.
            recordHolder.deleteView.setOnClickListener(view -> onItemDeleteClick(joinMeetingRecord, view));
        } else {
            FooterHolder footerHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, AppResources.layout.item_join_meeting_record_footer, null);
                footerHolder = new FooterHolder();
                footerHolder.cleanView = (TextView) convertView.findViewById(AppResources.id.tv_clean);
                convertView.setTag(footerHolder);
            } else {
                footerHolder = (FooterHolder) convertView.getTag();
            }
            // A clean tap carries no record; the listener receives only the clean event.
            footerHolder.cleanView.setOnClickListener(view -> onCleanClick(view));
        }
        return convertView;
    }

    private void onItemDeleteClick(JoinMeetingRecord record, View view) {
        if (listener != null) {
            listener.onItemDelClick(record);
        }
    }

    private void onCleanClick(View v) {
        if (listener != null) {
            listener.onJoinRecordClean();
        }
    }

    /**
     * Only removes the record from the list and triggers no redraw here; a null list is left
     * alone.
     */
    public void removeRecord(JoinMeetingRecord joinMeetingRecord) {
        if (list == null) {
            return;
        }
        list.remove(joinMeetingRecord);
    }

    static class FooterHolder {
        TextView cleanView;
    }
    static class RecordHolder{
        TextView roomNameView;
        TextView joinValueView;
        ImageView deleteView;

        public RecordHolder(View rootView) {
            roomNameView = (TextView) rootView.findViewById(AppResources.id.tv_room_name);
            joinValueView = (TextView) rootView.findViewById(AppResources.id.tv_join_value);
            deleteView = (ImageView) rootView.findViewById(AppResources.id.iv_delete);
        }
    }
}
