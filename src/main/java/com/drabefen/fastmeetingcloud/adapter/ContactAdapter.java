/*
 * Shows a contacts list in a RecyclerView where one mixed list holds an optional header tag
 * string, user entries, department entries and an Integer footer. getItemViewType picks the row
 * type from each element's class, and onCreateViewHolder inflates a layout for each type.
 * onBindViewHolder tags each row with its position, which the holders' click and check handlers
 * read back to find their element. In select mode, checking a user or a department adds or removes
 * users in the shared selection held by InstantMeetingOperation, shows a limit dialog when the add
 * is refused, and then calls the check listener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.UserInfoComparator;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 成员列表项类型
    public static final int VIEW_TYPE_STAFF = 0x30;
    // 组织列表项类型
    public static final int VIEW_TYPE_DEPARTMENT = 0x31;
    // 显示有多少人的列表项类型
    public static final int VIEW_TYPE_ALL_NUM = 0x32;
    // 头部视图-常用
    public static final int VIEW_TYPE_HEAD_MAIN = 0x33;
    // 头部视图-创建分组
    public static final int VIEW_TYPE_HEAD_GROUP = 0x34;
    // 常用联系人列表的头部Tag
    public static final String TAG_HEAD_VIEW_MAIN = "HEAD_VIEW_MAIN";
    // 创建分组头布局
    public static final String TAG_HEAD_VIEW_CREATE_GROUP = "HEAD_VIEW_CREAT_GROUP";
    // 普通模式
    private static final int MODE_NORMAL = 0;
    // 选择模式
    private static final int MODE_SELECT = 1;
    // 多选选择模式
    private static final int MODE_MULTI = 2;
    /**
     * When true, user and department rows show their check boxes, and a user row click toggles its
     * box instead of reporting an item click.
     */
    private boolean selectMode = false; // 是否为选择模式

    /**
     * Mixed elements in display order: the header tag string first if one was added, then users,
     * then departments, then the footer Integer when one is given.
     */
    private List<Object> items = new ArrayList<>();

    private Context context;
    private OnItemCheckListener checkListener;

    private boolean collectionEnabled = true; // 是否需要收藏功能
    /**
     * Header tag set by addHeader. updateData puts it back at index 0 after clearing items.
     */
    private String headerTag = null;

    /**
     * Departments whose box was checked with a successful add. handleDepartmentCheck keeps each
     * department in this list at most once.
     */
    private List<Object> selectedItems;

    private OnItemClickListener itemClickListener;

    private OnItemHeadListener headListener;

    /**
     * 显示人员和组织构架列表项布局
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> data,
                          List<DepartmentResultDto.SubDepartments> isData) {
        this.context = context;

        selectedItems = new ArrayList<>();

        // Null lists are skipped. When both are given, users come before departments.
        if (data != null) {
            items.addAll(data);
        }
        if (isData != null) {
            items.addAll(isData);
        }
    }

    /**
     * 显示人员或组织构架个数列表项布局
     *
     * @param footer 底部列表项内容,一般用来显示条目总数量
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> data,
                          List<DepartmentResultDto.SubDepartments> isData, int footer) {
        this.context = context;

        selectedItems = new ArrayList<>();

        if (data != null) {
            items.addAll(data);
        }
        if (isData != null) {
            items.addAll(isData);
        }
        // The footer is stored as a boxed Integer, which getItemViewType maps to the count row.
        items.add(footer);
    }

    /**
     * 仅显示人员列表项布局
     *
     * @param footer 底部列表项内容, 一般用来显示条目总数量
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> data, int footer) {
        this.context = context;

        selectedItems = new ArrayList<>();

        if (data != null) {
            items.addAll(data);
        }
        items.add(footer);
    }

    // 仅显示人员列表项, 不添加底部数量项
    public ContactAdapter(Context context, List<CompanyUserInfo> data) {
        this.context = context;

        selectedItems = new ArrayList<>();

        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Reports a department as checked only when every user under it, as collected by
     * queryAllChildByParentId, has a matching userId in the shared selection. Example: 3 users
     * with 3 matches gives true, and 2 of 3 gives false. A department with no users gives false,
     * because count stays 0.
     */
    private boolean isDepartmentSelect(Object data) {
        boolean selected = false;

        ArrayList<CompanyUserInfo> selectedUserInfos = InstantMeetingOperation.getInstance().getSelectUserData();

        DepartmentResultDto.SubDepartments subDepartments = (DepartmentResultDto.SubDepartments) data;
        ArrayList<CompanyUserInfo> allChildUserInfos = new ArrayList<>();
        ArrayList<CompanyUserInfo> childUserInfos = InstantMeetingOperation.getInstance()
                .queryAllChildByParentId(allChildUserInfos, subDepartments);

        int count = 0;
        for (CompanyUserInfo departmentChildUserInfo : childUserInfos) {
            for (CompanyUserInfo userInfo : selectedUserInfos) {
                if (departmentChildUserInfo.getUserId() == userInfo.getUserId()) {
                    count++;
                    break;
                }
            }
        }

        if (count != 0 && count == childUserInfos.size()) {
            selected = true;
        }
        return selected;
    }

    /**
     * Shows a one-button notice that the selection limit has been reached. The right button only
     * dismisses it.
     */
    private void showSelectLimitDialog() {
        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        dialog.setTitleText(context.getString(R.string.tip))
                .hideLeftButton().setContentText(context.getString(R.string.Selected_maximum_user))
                .setRightButtonTextColor(context.getResources().getColor(R.color.blue_2C7AFF))
                .setRightButtonText(context.getString(R.string.IKnow))
                .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).showDialog();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are header tags: TAG_HEAD_VIEW_MAIN gives the main head, and any other string
        // gives the create-group head. Anything that is not a user, a department or a string, such
        // as the footer Integer, gives the count row.
        if (items.get(position) instanceof CompanyUserInfo) {
            return VIEW_TYPE_STAFF;
        } else if (items.get(position) instanceof DepartmentResultDto.SubDepartments) {
            return VIEW_TYPE_DEPARTMENT;
        } else if (items.get(position) instanceof String) {
            if (items.get(position).equals(TAG_HEAD_VIEW_MAIN)) {
                return VIEW_TYPE_HEAD_MAIN;
            } else {
                return VIEW_TYPE_HEAD_GROUP;
            }
        } else {
            return VIEW_TYPE_ALL_NUM;
        }
    }

    /**
     * 添加一个头部视图
     *
     * @param tag 头部视图tag
     */
    public void addHeader(String tag) {
        // Inserting at 0 shifts every row down by one, and no notify call is made here. Storing
        // headerTag lets updateData keep the header.
        items.add(0, tag);
        headerTag = tag;
    }

    /**
     * 判断字符串中是否含有中文
     *
     * @param input 输入字符串
     * @return true为含有中文
     */
    public boolean containsChinese(String input) {
        // Matches any single character from U+4E00 to U+9FA5. find succeeds on the first such
        // character anywhere in input.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find())
            return true;
        return false;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds every row, so the check boxes appear or hide at once.
        notifyDataSetChanged();
    }

    public void bindAllNumViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolerAboutAllNum currentHolder = (ViewHolerAboutAllNum) viewHolder;
        // A footer of 0 hides the count. Any other value shows it again on a recycled holder.
        if ((Integer) items.get(position) == 0) {
            currentHolder.allNum.setVisibility(View.GONE);
        } else {
            // Example: a footer of 12 is passed as the argument of the total_numbers format
            // string.
            String result = String.format(context.getString(R.string.total_numbers), items.get(position));
            currentHolder.allNum.setText(result);
            currentHolder.allNum.setVisibility(View.VISIBLE);
        }
    }

    public void bindDepartmentViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolderAboutDepartment currentHolder = (ViewHolderAboutDepartment) viewHolder;
        DepartmentResultDto.SubDepartments mappingData = (DepartmentResultDto.SubDepartments) items.get(position);
        currentHolder.contactsDepartmentName.setText(mappingData.getDepName());
        // The number in brackets is the user count that InstantMeetingOperation reports for this
        // department id.
        currentHolder.departmentNumber.setText("(" +
                InstantMeetingOperation.getInstance().getDepUserNumberByID(mappingData.getDepId()) + ")");

        // The divider is hidden on the row just before the last one. The last row is the footer
        // when one was added.
        if (position == getItemCount() - 2) {
            currentHolder.tvDivide.setVisibility(View.GONE);
        } else {
            currentHolder.tvDivide.setVisibility(View.VISIBLE);
        }

        if (selectMode) {
            currentHolder.addGroupView.setVisibility(View.VISIBLE);

            boolean isSelected = isDepartmentSelect(items.get(position));
            // The listener is removed before the state is set, so rebinding a recycled row does
            // not run a selection change. It is then put back for user taps.
            currentHolder.addGroupView.setOnCheckedChangeListener(null);
            if (isSelected) {
                currentHolder.addGroupView.setChecked(true);
            } else {
                currentHolder.addGroupView.setChecked(false);
            }
            currentHolder.addGroupView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked)
                    -> currentHolder.onAddGroupChecked(currentHolder.itemView, buttonView, isChecked));
        } else {
            currentHolder.addGroupView.setVisibility(View.GONE);
        }
    }

    public void bindHeadViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolerHead currentHolder = (ViewHolerHead) viewHolder;
        // Listeners are replaced on each bind, and they read headListener at click time, so the
        // head listener may be set after binding.
        currentHolder.llMyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headListener != null) {
                    headListener.onHeadGroupClick();
                }
            }
        });
        currentHolder.llMyCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headListener != null) {
                    headListener.onHeadCollectionClick();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        // The position tag is what the holders' click and check handlers read to find their
        // element in items.
        viewHolder.itemView.setTag(position);
        if (type == VIEW_TYPE_STAFF) {
            // 成员列表项
            bindStaffViewHolder(viewHolder, position);
        } else if (type == VIEW_TYPE_DEPARTMENT) {
            // 组织列表项
            bindDepartmentViewHolder(viewHolder, position);
        } else if (type == VIEW_TYPE_HEAD_MAIN) {
            // 头布局
            bindHeadViewHolder(viewHolder, position);
        } else if (type == VIEW_TYPE_HEAD_GROUP) {
            // 头布局
            ViewHolerHead currentHolder = (ViewHolerHead) viewHolder;
            // The create-group head reuses the head layout but hides the group entry and its line,
            // leaving only the collection entry.
            currentHolder.tvLine.setVisibility(View.GONE);
            currentHolder.llMyGroup.setVisibility(View.GONE);
            bindHeadViewHolder(viewHolder, position);
        } else {
            bindAllNumViewHolder(viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both head types share include_head_layout. Any type not matched here falls to the count
        // row layout.
        if (viewType == VIEW_TYPE_STAFF) {
            return new ViewHolderAboutStaff(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_staff_item, parent, false));
        } else if (viewType == VIEW_TYPE_DEPARTMENT) {
            return new ViewHolderAboutDepartment(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_department_item, parent, false));
        } else if (viewType == VIEW_TYPE_HEAD_MAIN || viewType == VIEW_TYPE_HEAD_GROUP) {
            return new ViewHolerHead(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.include_head_layout, parent, false));
        } else {
            return new ViewHolerAboutAllNum(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_allnum_item, parent, false));
        }
    }

    public void bindStaffViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolderAboutStaff currentHolder = (ViewHolderAboutStaff) viewHolder;
        CompanyUserInfo userInfo = (CompanyUserInfo) items.get(position);
        currentHolder.contactsStaffName.setText(userInfo.getDisplayName());

        // A collected user shows the collected icon even when collection is disabled. Otherwise
        // the icon is the uncollected one when collection is enabled, and is cleared when it is
        // disabled.
        if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
            currentHolder.contactsMycollectionIcon.setImageResource(R.drawable.ic_contact_collected);
        } else if (collectionEnabled) {
            currentHolder.contactsMycollectionIcon.setImageResource(R.drawable.ic_contact_uncollected);
        } else {
            currentHolder.contactsMycollectionIcon.setImageDrawable(null);
        }

        if (position == getItemCount() - 2) {
            currentHolder.tvDivide.setVisibility(View.GONE);
        } else {
            currentHolder.tvDivide.setVisibility(View.VISIBLE);
        }

        if (selectMode) {
            currentHolder.addUserView.setVisibility(View.VISIBLE);
            // The checked state comes from contains on the shared selection list, not from the
            // box, so a recycled row shows the state of its new user.
            if (InstantMeetingOperation.getInstance().getSelectUserData().contains(items.get(position))) {
                currentHolder.addUserView.setChecked(true);
            } else {
                currentHolder.addUserView.setChecked(false);
            }
        } else {
            currentHolder.addUserView.setVisibility(View.GONE);
        }

        // 根据会议状态设置头像背景
        int meetingState = userInfo.isMeetingState();
        // Values other than 0, 1 and 2 leave the background as it was.
        if (meetingState == 0) {
            currentHolder.contactsStaffStatus.setBackgroundResource(R.drawable.bg_meeting_state_0);
        } else if (meetingState == 1) {
            currentHolder.contactsStaffStatus.setBackgroundResource(R.drawable.bg_meeting_state_1);
        } else if (meetingState == 2) {
            currentHolder.contactsStaffStatus.setBackgroundResource(R.drawable.bg_meeting_state_2);
        }

        // 中文名显示首字, 否则显示前两个字符
        String displayName = userInfo.getDisplayName();
        // An empty display name shows nothing. Example: "张三" shows "张", "Tom" shows "To", "T"
        // shows "T".
        if (displayName.isEmpty()) {
            currentHolder.contactsStaffStatus.setText("");
        } else if (containsChinese(displayName.substring(0, 1))) {
            currentHolder.contactsStaffStatus.setText(displayName.substring(0, 1));
        } else if (displayName.length() > 1) {
            currentHolder.contactsStaffStatus.setText(displayName.substring(0, 2));
        } else {
            currentHolder.contactsStaffStatus.setText(displayName.substring(0, 1));
        }

        // The click uses the position captured at bind time. It is ignored when collection is
        // disabled or no listener is set.
        currentHolder.contactsMycollectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectionEnabled && itemClickListener != null) {
                    itemClickListener.onCollectionClick(items.get(position), getItemViewType(position));
                }
            }
        });
    }

    // 人员列表项
    class ViewHolderAboutStaff extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R2.id.contacts_staff_name)
        TextView contactsStaffName; // 人员名称
        @BindView(R2.id.contacts_staff_status)
        TextView contactsStaffStatus;
        @BindView(R2.id.contacts_mycollection_icon)
        ImageView contactsMycollectionIcon; // 是否已经收藏为常用联系人
        @BindView(R2.id.item_staff)
        LinearLayout itemStaff;
        @BindView(R2.id.add_user_view)
        CheckBox addUserView; // 将该用户加入到分组中
        @BindView(R2.id.tv_divide)
        TextView tvDivide;
        View rootView;

        public ViewHolderAboutStaff(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            itemStaff.setOnClickListener(this);
            // The box cannot be tapped directly. In select mode the row click in onClick toggles
            // it, which fires the checked listener.
            addUserView.setClickable(false);
            addUserView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked)
                    -> onAddUserChecked(view, buttonView, isChecked));
        }

        /**
         * Adds or removes the row's user in the shared selection, finding the user through the
         * position tag on the row. If the add is refused, the limit dialog shows and the box is
         * unchecked. Because the listener stays attached, that uncheck posts a removal and a
         * second onCheckChange.
         */
        private void handleStaffCheck(boolean isChecked, View view) {
            if (isChecked) {
                boolean isSuccess = InstantMeetingOperation.getInstance()
                        .addSelectUserData((CompanyUserInfo) items.get((Integer) view.getTag()));
                if (!isSuccess) {
                    showSelectLimitDialog();
                    addUserView.setChecked(false);
                }
            } else {
                InstantMeetingOperation.getInstance()
                        .removeSelectUserData((CompanyUserInfo) items.get((Integer) view.getTag()));
            }

            if (checkListener != null) {
                checkListener.onCheckChange();
            }
        }

        private void onAddUserChecked(View view, CompoundButton buttonView, boolean isChecked) {
            // Handling is deferred through MainThreadPoster.post rather than run inside the
            // checked-change callback.
            MainThreadPoster.post(() -> handleStaffCheck(isChecked, view));
        }

        @Override
        public void onClick(View v) {
            final int position = (Integer) rootView.getTag();
            if (selectMode) {
                addUserView.setChecked(!addUserView.isChecked());
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), ContactAdapter.this.getItemViewType(position));
            }
        }
    }

    // 树状组织图列表项
    class ViewHolderAboutDepartment extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R2.id.contacts_department_name)
        TextView contactsDepartmentName; //组织名称
        @BindView(R2.id.item_department)
        LinearLayout itemDepartment;
        @BindView(R2.id.add_group_view)
        CheckBox addGroupView;
        @BindView(R2.id.department_number)
        TextView departmentNumber;
        @BindView(R2.id.tv_divide)
        TextView tvDivide;
        View rootView;

        public ViewHolderAboutDepartment(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
            // The whole row reports an item click, in select mode too. Only the box changes the
            // selection.
            view.setOnClickListener(this);
            addGroupView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onAddGroupChecked(view, buttonView, isChecked));
        }

        /**
         * Collects all users under the row's department and adds or removes them together in the
         * shared selection. It then keeps selectedItems in step and notifies the check listener.
         */
        private void handleDepartmentCheck(View view, boolean isChecked) {
            ArrayList<CompanyUserInfo> allChildUserInfos = new ArrayList<>();
            ArrayList<CompanyUserInfo> allDepartmentUserInfo = InstantMeetingOperation.getInstance()
                    .queryAllChildByParentId(allChildUserInfos, (DepartmentResultDto.SubDepartments) items.get((Integer) view.getTag()));

            if (isChecked) {
                boolean isSuccess = InstantMeetingOperation.getInstance().addSelectUserData(allDepartmentUserInfo);
                if (!isSuccess) {
                    showSelectLimitDialog();
                    // Detaching the listener stops setChecked from posting another
                    // handleDepartmentCheck. It is put back right after, so later taps still work.
                    addGroupView.setOnCheckedChangeListener(null);
                    addGroupView.setChecked(false);
                    addGroupView.setOnCheckedChangeListener((CompoundButton buttonView, boolean checked)
                            -> onAddGroupChecked(view, buttonView, checked));
                    // Unchecking after a failure leaves the shared selection untouched.
                    selectedItems.remove(items.get((Integer) view.getTag()));
                } else {
                    // The contains check keeps a department that is checked again from being
                    // listed twice.
                    if (!selectedItems.contains(items.get((Integer) view.getTag()))) {
                        selectedItems.add(items.get((Integer) view.getTag()));
                    }
                }
            } else {
                InstantMeetingOperation.getInstance().removeSelectUserData(allDepartmentUserInfo);
                selectedItems.remove(items.get((Integer) view.getTag()));
            }

            if (checkListener != null) {
                checkListener.onCheckChange();
            }
        }

        private void onAddGroupChecked(View view, CompoundButton buttonView, boolean isChecked) {
            MainThreadPoster.post(() -> handleDepartmentCheck(view, isChecked));
        }

        @Override
        public void onClick(View v) {
            final int position = (Integer) rootView.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), ContactAdapter.this.getItemViewType(position));
            }
        }
    }

    // 共有多少人
    class ViewHolerAboutAllNum extends RecyclerView.ViewHolder {
        @BindView(R2.id.all_num)
        TextView allNum;
        View rootView;

        public ViewHolerAboutAllNum(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    // 头布局
    class ViewHolerHead extends RecyclerView.ViewHolder {
        @BindView(R2.id.ll_my_collection)
        LinearLayout llMyCollection;
        @BindView(R2.id.ll_my_group)
        LinearLayout llMyGroup;
        @BindView(R2.id.tv_line)
        TextView tvLine;
        View rootView;

        public ViewHolerHead(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemHeadListener(OnItemHeadListener headListener) {
        this.headListener = headListener;
    }

    /**
     * Called after each user or department check change has been applied to the shared selection,
     * including refused ones.
     */
    public interface OnItemCheckListener {
        void onCheckChange();
    }

    public interface OnItemClickListener {
        /**
         * 项目单击事件
         *
         * @param data 当前列表项绑定的Object类型的数据项
         * @param type 当前列表项的类型
         */
        void onItemClick(Object data, int type);

        /**
         * 常用联系人图标单击事件
         *
         * @param data 当前列表项绑定的Object类型的数据项
         * @param type 当前列表项的类型
         */
        void onCollectionClick(Object data, int type);
    }

    /**
     * Called by the head row's group entry and collection entry.
     */
    public interface OnItemHeadListener {
        void onHeadGroupClick();

        void onHeadCollectionClick();
    }

    /**
     * 是否需要收藏功能, 默认是true, 不需要时设置为false
     */
    public void setCollectionEnabled(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }

    /**
     * 数据更新刷新
     *
     * @param departData 组织结构列表, 为空时不添加组织列表项
     * @param userData   联系人数据列表
     * @param footer     底部列表项内容
     */
    public void updateData(List<DepartmentResultDto.SubDepartments> departData,
                           List<CompanyUserInfo> userData,
                           Integer footer) {
        // Rebuilds items in the order header, sorted users, departments, footer. No notify call is
        // made here.
        items.clear();
        if (headerTag != null) {
            items.add(0, headerTag);
        }
        if (userData != null) {
            // Sorts the caller's list in place with UserInfoComparator before copying it.
            Collections.sort(userData, new UserInfoComparator());
            items.addAll(userData);
        }
        if (departData != null) {
            items.addAll(departData);
        }
        items.add(footer);
    }

    // 更新列表中对应用户的会议状态并刷新该项
    public void updateUserMeetingState(CompanyUserInfo userInfo) {
        if (items == null || items.isEmpty()) {
            return;
        }

        int updateIndex = -1;
        for (int index = 0; index < items.size(); index++) {
            Object item = items.get(index);
            if (item instanceof CompanyUserInfo) {
                // The same object found in the list needs no copy. Another object with the same
                // userId gets its meeting state copied. Only the first match is refreshed.
                if (item == userInfo) {
                    updateIndex = index;
                    break;
                } else {
                    CompanyUserInfo companyUserInfo = (CompanyUserInfo) item;
                    if (companyUserInfo.getUserId() == userInfo.getUserId()) {
                        companyUserInfo.setMeetingState(userInfo.isMeetingState());
                        updateIndex = index;
                        break;
                    }
                }
            }
        }

        if (updateIndex != -1) {
            // Only the matched row is rebound, which redraws its status background.
            notifyItemChanged(updateIndex);
        }
    }
}
