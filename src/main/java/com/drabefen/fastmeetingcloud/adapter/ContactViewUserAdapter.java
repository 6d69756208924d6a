/*
 * Shows a list of company users in a RecyclerView, one name per row, and reports row taps to a
 * listener. The adapter owns the item list, and each mutator refreshes the whole list. Each row
 * view carries its bound position as a tag, and the holder's click handler reads that tag back to
 * pick the item and position it hands to the listener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactViewUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as Object but read back as CompanyUserInfo in onBindViewHolder, so any item added here
     * must be one.
     */
    private List<Object> items = new ArrayList<>();

    public void addItem(Object item){
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(Object item){
        this.items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the given one, so the caller's
     * list is copied in.
     */
    public void setItems(List<CompanyUserInfo> companyUserInfoList){
        this.items.clear();
        this.items.addAll(companyUserInfoList);
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(Object item, int position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The click handler in ContactViewUser reads this tag, so it must be set on every bind,
        // not only when the holder is created.
        holder.itemView.setTag(position);
        ContactViewUser view = (ContactViewUser) holder;
        CompanyUserInfo companyUserInfo = (CompanyUserInfo) items.get(position);
        view.tvName.setText(companyUserInfo.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_contact_view_user, parent, false);
        return new ContactViewUser(view);
    }

    /**
     * Non-static, so its click handler can reach the adapter's listener and items.
     */
    class ContactViewUser extends RecyclerView.ViewHolder{

        @BindView(AppResources.id.tv_name)
        TextView tvName;

        public ContactViewUser(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from the latest bind; if no listener is set, the
                    // tap is ignored.
                    int tag = (int) v.getTag();
                    if (listener != null) {
                        listener.onItemClick(items.get(tag), tag);
                    }
                }
            });
        }
    }
}
