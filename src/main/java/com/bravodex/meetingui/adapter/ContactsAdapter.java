/*
 * Shows one level of an organization tree as rows of staff members and departments, optionally
 * followed by a single footer row with a contact count. getItemCount adds the footer slot,
 * getItemViewType picks the row kind from the node's class, and onCreateViewHolder builds the
 * matching holder. Staff rows read their checked state from the ContactSelectHelper and report
 * checkbox taps to the ItemSelectedListener, while whole-row taps go to the inherited item click
 * listener. updateContactsCount and refreshNode redraw only the affected row.
 * setContactSelectHelper has to be called before staff rows are bound, because StaffHolder reads
 * that helper without a null check.
 */
package com.bravodex.meetingui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.ContactSelectHelper;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.BaseRecyclerHolder;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

public class ContactsAdapter extends BaseRecyclerAdapter<IOrgNode> {

    /**
     * When true, one extra row is appended after the data. The no-argument constructor leaves it
     * on.
     */
    private boolean footerVisible = true;
    public static final int VIEW_TYPE_STAFF= 0;
    public static final int VIEW_TYPE_DEPARTMENT= 1;
    public static final int VIEW_TYPE_FOOTER= 2;

    private ItemSelectedListener itemSelectedListener;
    private ContactSelectHelper contactSelectHelper;

    /**
     * The number shown by the footer. It is only stored when footerVisible is true; see
     * updateContactsCount.
     */
    private int contactsCount;

    public ContactsAdapter() {
    }

    public ContactsAdapter(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the footer. For example, 5 nodes give 6
        // rows with the footer and 5 rows without it.
        return dataList == null || dataList.isEmpty() ?
                0 : footerVisible ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a CompanyUserInfo nor a DepartmentInfo gets the footer type.
        IOrgNode treeNode = getItem(position);
        if (treeNode instanceof CompanyUserInfo) {
            return VIEW_TYPE_STAFF;
        } else if (treeNode instanceof DepartmentInfo) {
            return VIEW_TYPE_DEPARTMENT;
        }
        return VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder<IOrgNode> onCreateViewHolder(@NonNull ViewGroup parent,
                                                    int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_STAFF) {
            View itemView = inflater.inflate(
                    R.layout.meetingui_item_staff, parent, false);
            return new StaffHolder(itemView);
        } else if (viewType == VIEW_TYPE_DEPARTMENT) {
            View itemView = inflater.inflate(
                    R.layout.meetingui_item_department, parent, false);
            return new DepartmentHolder(itemView);
        } else {
            // The footer needs no layout file, because CountFooterHolder styles this bare TextView
            // itself.
            TextView itemView = new TextView(parent.getContext());
            return new CountFooterHolder(itemView);
        }
    }

    public void setContactSelectHelper(
            ContactSelectHelper contactSelectHelper) {
        this.contactSelectHelper = contactSelectHelper;
    }

    public void setItemSelectedListener(
            ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void updateContactsCount(int contactsCount) {
        // Without a footer there is no row to refresh, so the count is not stored either.
        if (!footerVisible) {
            return;
        }

        this.contactsCount = contactsCount;
        // The footer is always the last row. With 3 nodes, itemCount is 4 and position 3 is
        // redrawn. An empty list has no footer, so nothing is notified.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            notifyItemChanged(itemCount - 1);
        }
    }

    // 刷新节点信息
    public void refreshNode(IOrgNode treeNode) {
        // refreshNode looks for the node in dataList and redraws only that row. Nothing happens
        // for a null node or an empty list.
        if (null == treeNode || getItemCount() == 0) {
            return;
        }

        // 刷新的节点索引
        int notifyIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            IOrgNode node = dataList.get(i);
            // This is the same instance, so its data is already current and only the row needs
            // redrawing.
            if (node == treeNode) {
                // 地址相同，已获取到节点索引
                notifyIndex = i;
                break;
            }

            // A different object with the same type and id is merged into the stored node through
            // updateNode, so the list keeps its own instance. Only the first match is handled.
            if (node.getType() == treeNode.getType()
                    && node.getId() == treeNode.getId()) {
                // 属于相同节点，需要更新节点信息
                node.updateNode(treeNode);
                notifyIndex = i;
                break;
            }
        }

        // A value of -1 means no node matched, so no row is redrawn.
        if (notifyIndex != -1) {
            // 刷新指定节点
            notifyItemChanged(notifyIndex);
        }
    }

    /* 部门页脚 ************************************************************************************/
    class CountFooterHolder extends BaseRecyclerHolder<IOrgNode> {
        TextView countView;

        /**
         * The footer is styled in code: full width, a fixed dp44 height, and centred 12sp text in
         * a fixed hex color.
         */
        CountFooterHolder(View itemView) {
            super(itemView);

            countView = (TextView) itemView;
            int height = countView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.dp44);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            countView.setLayoutParams(params);
            countView.setGravity(Gravity.CENTER);
            countView.setTextSize(12);
            countView.setTextColor(Color.parseColor("#C2C5CA"));
        }

        @Override
        protected void bindData(int position, IOrgNode data) {
            // The text is rebuilt from the adapter's contactsCount on every bind. That is why
            // notifyItemChanged on the last row is enough to show a new count.
            String format = itemView.getContext()
                    .getString(R.string.meetingui_contacts_count_format, contactsCount);
            countView.setText(format);
        }
    }

    /* 部门 ***************************************************************************************/

    class DepartmentHolder extends BaseRecyclerHolder<IOrgNode>
            implements View.OnClickListener {

        ImageView checkBox;
        TextView departmentName;

        DepartmentHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        protected void bindViews(View itemView) {
            checkBox = itemView.findViewById(R.id.checkbox_iv);
            departmentName =
                    itemView.findViewById(R.id.contacts_department_name);

            // The checkbox and the row share one listener, and onClick tells them apart by view
            // id.
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, IOrgNode data) {
            // The cast relies on getItemViewType sending only DepartmentInfo nodes to this holder.
            DepartmentInfo department = (DepartmentInfo) data;
            departmentName.setText(
                    itemView.getContext().getString(
                            R.string.meetingui_department_title_format,
                            department.getDepName(),
                            department.getUserCount()));
        }

        @Override
        public void onClick(View v) {
            // A tap on a department's checkbox is consumed and does nothing. Only a tap elsewhere
            // on the row is forwarded.
            if (v.getId() == R.id.checkbox_iv) {
                // 无响应 切勿修改
            } else if (itemClickListener != null) {
                int position = getLayoutPosition();
                // NO_POSITION is returned while the row is not bound to a valid adapter position.
                // The click is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(ContactsAdapter.this, position, itemView);
            }
        }
    }

    /* 人员 ***************************************************************************************/

    class StaffHolder extends BaseRecyclerHolder<IOrgNode>
            implements View.OnClickListener {

        ImageView checkBox;
        ImageView staffStatus;
        TextView staffName;
        ImageView collectionIcon;


        StaffHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        protected void bindViews(View itemView) {
            checkBox = itemView.findViewById(R.id.checkbox_iv);
            staffStatus = itemView.findViewById(R.id.contacts_staff_status);
            staffName = itemView.findViewById(R.id.contacts_staff_name);
            collectionIcon = itemView.findViewById(R.id.collection_iv);

            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int position, IOrgNode data) {
            CompanyUserInfo userInfo = (CompanyUserInfo) data;
            // contactSelectHelper is read without a null check, so it must be set before staff
            // rows bind.
            checkBox.setSelected(contactSelectHelper.isSelected(userInfo));
            // State 0 shows the offline icon, 1 the online icon and 2 the in-meeting icon. Any
            // other value leaves the icon unchanged.
            switch (userInfo.isMeetingState()) {
                case 0:
                    staffStatus.setImageResource(R.mipmap.meetingui_state_offline);
                    break;
                case 1:
                    staffStatus.setImageResource(R.mipmap.meetingui_state_online);
                    break;
                case 2:
                    staffStatus.setImageResource(R.mipmap.meetingui_state_meeting);
                    break;
            }

            staffName.setText(userInfo.getDisplayName());
            // Favourite status comes from the MeetingManager's external holder. INVISIBLE rather
            // than GONE keeps the icon's space in the layout either way.
            boolean collected = MeetingManager.getInstance().getExternalHolder().isCollected(userInfo);
            if (collected) {
                AppUtils2.setVisibilityIfChanged(collectionIcon, View.VISIBLE);
            } else {
                AppUtils2.setVisibilityIfChanged(collectionIcon, View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.checkbox_iv) {
                if (itemSelectedListener != null) {
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The requested state is the opposite of the checkbox's current state. The
                    // checkbox is not toggled here, so its look changes only when the row is bound
                    // again.
                    itemSelectedListener.onItemSelected(ContactsAdapter.this,
                            position, !checkBox.isSelected());
                }
            } else if (itemClickListener != null) {
                int position = getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(ContactsAdapter.this, position, itemView);
            }
        }
    }

    /**
     * Reports a checkbox tap on a staff row, together with its adapter position and the requested
     * selection state.
     */
    public interface ItemSelectedListener {
        <T> void onItemSelected(BaseRecyclerAdapter<T> adapter,
                                int position, boolean selected);
    }
}
