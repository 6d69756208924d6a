/*
 * Shows call invitation members by nickname and phone number, and keeps a separate selection of at
 * most MAX_SELECTED_COUNT members keyed by id. addMember, removeMember and updateMember change the
 * displayed list in place, match existing rows by phone number, and notify only the affected
 * position. selectMember and deselectMember change the selection and tell each registered
 * SelectListener. Rows show a checkbox reflecting isSelected only while select mode is on. The
 * selection is separate from the list, so removing a row does not deselect its member.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.BaseRecyclerHolder;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LocalMemberAdapter extends BaseRecyclerAdapter<CallUserInfo> {

    /**
     * Upper bound on selectedMembers. Once 100 members are held, selectMember refuses any more.
     */
    private static final int MAX_SELECTED_COUNT = 100;

    /**
     * setSelectMode does not notify the adapter, so visible rows change only when they are next
     * bound.
     */
    private boolean selectMode;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public interface SelectListener {
        void onSelectedItemAdded(CallUserInfo item);
        void onSelectedItemRemoved(CallUserInfo item);
    }

    /**
     * Keyed by member id, so two objects with the same id count as one selection.
     * getSelectedMembers returns the map's live values view.
     */
    private final HashMap<Long, CallUserInfo> selectedMembers = new HashMap<>();
    private final ArrayList<SelectListener> selectListeners = new ArrayList<>();

    /* item ***************************************************************************************/

    @NonNull
    @Override
    public BaseRecyclerHolder<CallUserInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.meetingui_call_invitation_item, parent, false);
        return new MemberHolder(itemView);
    }

    public void addMember(CallUserInfo member) {
        if (dataList == null || member == null) {
            return;
        }
        int count = dataList.size();
        // Appends at the end. With 4 rows, the new member goes to index 4 and only that position
        // is announced.
        dataList.add(count, member);
        notifyItemRangeInserted(count, 1);
    }

    public void removeMember(CallUserInfo member) {
        if (dataList == null || member == null) {
            return;
        }

        int removePosition = -1;
        for (int i = 0; i < dataList.size(); i++) {
            // Rows are matched by phone number, not by the id used for selection. Only the first
            // match is removed.
            if (dataList.get(i).userPhoneNumber.equals(member.userPhoneNumber)) {
                removePosition = i;
                break;
            }
        }

        if (removePosition != -1) {
            dataList.remove(removePosition);
            notifyItemRangeRemoved(removePosition, 1);
        }
    }

    public void updateMember(CallUserInfo member) {
        if (dataList == null || member == null) {
            return;
        }

        int replacePosition = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).userPhoneNumber.equals(member.userPhoneNumber)) {
                replacePosition = i;
                break;
            }
        }

        if (replacePosition != -1) {
            // The stored object is replaced by the given one, not merged. A member with no
            // matching phone number is ignored.
            dataList.set(replacePosition, member);
            notifyItemChanged(replacePosition);
        }
    }

    class MemberHolder extends BaseRecyclerHolder<CallUserInfo>
            implements View.OnClickListener {

        ImageView checkBox;
        TextView nameView;
        TextView phoneView;

        public MemberHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.checkbox_iv);
            this.nameView = itemView.findViewById(R.id.contacts_staff_name);
            this.phoneView = itemView.findViewById(R.id.tv_user_phone);

            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, CallUserInfo data) {
            nameView.setText(data.userNickname);
            phoneView.setText(data.userPhoneNumber);

            // Outside select mode the checkbox is GONE, so it takes no space.
            if (selectMode) {
                AppUtils2.setVisibilityIfChanged(checkBox, View.VISIBLE);

                boolean selected = isSelected(data);
                checkBox.setSelected(selected);
            } else {
                AppUtils2.setVisibilityIfChanged(checkBox, View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only whole-row taps are handled here; the checkbox gets no listener in this holder.
            if (v == itemView && itemClickListener != null) {
                int position = getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                itemClickListener.onItemClick(LocalMemberAdapter.this, position, itemView);
            }
        }
    }

    /* select *************************************************************************************/

    public void addSelectListener(SelectListener selectListener) {
        if (selectListener == null) {
            return;
        }

        // A null listener is ignored. The same listener added twice is notified twice.
        selectListeners.add(selectListener);
    }

    public void removeSelectListener(SelectListener selectListener) {
        if (selectListener == null) {
            return;
        }

        // Removes one occurrence, matched by equals.
        selectListeners.remove(selectListener);
    }

    public Collection<CallUserInfo> getSelectedMembers() {
        return selectedMembers.values();
    }

    public boolean selectMember(CallUserInfo member) {
        if (member == null) {
            return false;
        }

        // When full, for example a 101st member after 100 are held, the call returns false and no
        // listener is told.
        if (selectedMembers.size() >= MAX_SELECTED_COUNT) {
            return false;
        }

        // A member already selected by id returns false without notifying, so listeners never see
        // a duplicate addition.
        CallUserInfo item = selectedMembers.get(member.id);
        if (item != null) {
            return false;
        }

        selectedMembers.put(member.id, member);

        for (SelectListener listener : selectListeners) {
            listener.onSelectedItemAdded(member);
        }

        return true;
    }

    public boolean deselectMember(CallUserInfo member) {
        if (member == null) {
            return false;
        }

        // Listeners are notified on every non-null call. The return value tells whether the member
        // had actually been selected.
        CallUserInfo item = selectedMembers.remove(member.id);

        for (SelectListener listener : selectListeners) {
            listener.onSelectedItemRemoved(member);
        }

        return item != null;
    }

    public boolean isSelected(CallUserInfo member) {
        if (member == null) {
            return false;
        }

        return selectedMembers.containsKey(member.id);
    }
}
