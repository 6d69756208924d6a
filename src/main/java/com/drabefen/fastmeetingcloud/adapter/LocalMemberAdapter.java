/*
 * Shows CallUserInfo members in a RecyclerView, with the name and phone number on each row and an
 * optional check box for picking members. The items, selectedItems, the selectable flag, the
 * context and both listeners come from BaseRecyclerAdapter. The holder adds to or removes from
 * selectedItems when its box is ticked or cleared, then reports the new count. Each row's position
 * is stored as the item view's tag during binding, and both the check box handler and the click
 * handler read it back to find their item.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.List;

/**
 * 会议成员
 *
 */
public class LocalMemberAdapter extends BaseRecyclerAdapter<CallUserInfo> {

    public LocalMemberAdapter(Context context, List<CallUserInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MemberInfoHolder memberHolder = (MemberInfoHolder)holder;
        // The tag must be set before setChecked below, because setChecked can fire
        // onAddUserChecked, which finds the item through this tag.
        memberHolder.itemView.setTag(position);
        memberHolder.tvUserName.setText(items.get(position).userNickname);
        memberHolder.tvUserPhone.setText(items.get(position).userPhoneNumber);
        // Colours are reset on every bind because onClick may have painted this recycled row with
        // the selected colours.
        memberHolder.tvUserName.setTextColor(context.getResources().getColor(AppResource.ColorIds.contact_name_text));
        memberHolder.tvUserPhone.setTextColor(context.getResources().getColor(AppResource.ColorIds.contact_phone_text));
        memberHolder.rlContactsInfoItem.setBackgroundColor(context.getResources().getColor(AppResource.ColorIds.contact_item_light));

        if (selectable) { // 设置选择框的状态
            memberHolder.cbAddUser.setVisibility(View.VISIBLE);
            // Whenever this changes the box's state, the check listener runs too, so selectedItems
            // stays in step and the count listener is told during binding.
            if (isSelected(items.get(position))) {
                memberHolder.cbAddUser.setChecked(true);
            } else {
                memberHolder.cbAddUser.setChecked(false);
            }
        } else {
            memberHolder.cbAddUser.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberInfoHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResource.LayoutRes2.item_local_member, parent, false));
    }

    class MemberInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R2.id.rl_contacts_info_item)
        RelativeLayout rlContactsInfoItem;
        @BindView(R2.id.tv_user_name)
        TextView tvUserName;
        @BindView(R2.id.tv_user_phone)
        TextView tvUserPhone;
        @BindView(R2.id.cb_add_user)
        CheckBox cbAddUser;

        public MemberInfoHolder(View itemView) {
            super(itemView);
            // Binding has to come before the listeners are set, since cbAddUser is null until
            // then.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            cbAddUser.setOnCheckedChangeListener((buttonView, isChecked) -> onAddUserChecked(buttonView, isChecked));
        }

        private void onAddUserChecked(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The contains check keeps an item from being added twice, for example when a row
                // whose item is already selected is bound again.
                if (!selectedItems.contains(items.get((Integer) itemView.getTag()))) {
                    selectedItems.add(items.get((Integer) itemView.getTag()));
                }
            } else {
                if (selectedItems.indexOf(items.get((Integer) itemView.getTag())) >= 0) {
                    selectedItems.remove(items.get((Integer) itemView.getTag()));
                }
            }
            if (selectCountListener != null) {
                selectCountListener.onCountChange(selectedItems.size());
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The row is repainted as selected only when the box is hidden, that is when the
                // adapter is not selectable. v is the item view, so its tag is the bound position.
                if (cbAddUser.getVisibility() == View.GONE) {
                    rlContactsInfoItem.setBackgroundColor(context.getResources().getColor(AppResource.ColorIds.contact_item_selected));
                    tvUserName.setTextColor(context.getResources().getColor(AppResource.ColorIds.contact_item_light));
                    tvUserPhone.setTextColor(context.getResources().getColor(AppResource.ColorIds.contact_item_light));
                }
                itemClickListener.onClick(v, (int) v.getTag());
            }
        }
    }
}
