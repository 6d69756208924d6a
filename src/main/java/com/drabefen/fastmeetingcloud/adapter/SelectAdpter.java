/*
 * Lists chat targets that mix ChatAll entries and RoomUserInfo users, with a simple text search.
 * setInitData sets the shown list and copies its elements into saveList, which is the master that
 * searches read from. fliter builds the subset of saveList whose names contain the query and shows
 * it through filterUpdate, and an empty query brings back saveList. getView chooses the icon and
 * role label from the object's type and, for users, from bDataState and bUserRight.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomUserInfo;
import com.drabefen.fastmeetingcloud.model.ChatAll;

import java.util.ArrayList;

public class SelectAdpter extends BaseAdapter {
    private Activity activity;
    /**
     * saveList is the unfiltered master that searches scan; allList is what the list currently
     * shows.
     */
    private ArrayList<Object> saveList = new ArrayList<>();
    private ArrayList<Object> allList = new ArrayList<>();

    public SelectAdpter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Swaps in the given list by reference (no copy) and refreshes the view.
     */
    public void filterUpdate(ArrayList<Object> list) {
        this.allList = list;
        notifyDataSetChanged();
    }

    /**
     * Matching is case-sensitive substring search, e.g. query "an" matches "Dan" but not "ANN";
     * objects of any other type are never matched.
     */
    public void fliter(String string) {
        ArrayList<Object> filterList = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            for (Object object : saveList) {
                if (object instanceof ChatAll) {
                    ChatAll chatAll = (ChatAll) object;
                    if (chatAll.getName().contains(string)) {
                        filterList.add(chatAll);
                    }
                } else if (object instanceof RoomUserInfo) {
                    RoomUserInfo info = (RoomUserInfo) object;
                    if (info.strNickName.contains(string)) {
                        filterList.add(info);
                    }
                }
            }
            filterUpdate(filterList);
        }else {
            // Restores the master only when the shown count differs; after this, allList and
            // saveList are the same list object.
            if(getCount() != saveList.size()){
                filterUpdate(saveList);
            }
        }
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to filterUpdate, reporting zero rows instead of
        // throwing.
        return allList != null ? allList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        View view;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.chat_user_itemview, null);
            hoder = new ViewHoder();
            hoder.roleImageView = (ImageView) view.findViewById(R.id.chat_iv_role);
            hoder.nameTextView = (TextView) view.findViewById(R.id.chat_tv_name);
            hoder.roleTextView = (TextView) view.findViewById(R.id.chat_tv_role);
            view.setTag(hoder);
        } else {
            view = convertView;
            // A recycled row brings back the holder stored in its tag, which avoids repeating the
            // findViewById lookups.
            hoder = (ViewHoder) convertView.getTag();
        }

        Object object = allList.get(position);
        if (object instanceof ChatAll) {
            // ChatAll rows hide the role label and always use the attend icon.
            hoder.roleTextView.setVisibility(View.GONE);
            hoder.nameTextView.setText(((ChatAll) object).getName());
            hoder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_attend);
        } else if (object instanceof RoomUserInfo) {
            RoomUserInfo info = (RoomUserInfo) object;
            hoder.roleTextView.setVisibility(View.VISIBLE);
            hoder.nameTextView.setText(info.strNickName);
            // A bDataState of 2 takes precedence over bUserRight and shows the operation label
            // with the presenter icon.
            if (info.bDataState == 2) {
                hoder.roleTextView.setText(R.string.userl_operation);
                hoder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_presenter);
            } else {
                // Only rights 3, 2 and 1 set a label and icon; any other value leaves both as they
                // were on the reused row.
                if (info.bUserRight == 3) {
                    hoder.roleTextView.setText(R.string.metting_roletype3);
                    hoder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_chairman);
                } else if (info.bUserRight == 2) {
                    hoder.roleTextView.setText(R.string.metting_roletype2);
                    hoder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_attend);
                } else if (info.bUserRight == 1) {
                    hoder.roleTextView.setText(R.string.metting_roletype1);
                    hoder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_observers);
                }
            }
        }
        return view;
    }

    class ViewHoder {

        private ImageView roleImageView;

        private TextView nameTextView;

        private TextView roleTextView;

    }

    /**
     * allList takes dataList by reference while saveList gets its elements appended, so calling
     * this twice leaves duplicates in saveList.
     */
    public void setInitData(ArrayList<Object> dataList) {
        allList = dataList;
        notifyDataSetChanged();
        for(Object object : dataList){
            saveList.add(object);
        }

    }
}
