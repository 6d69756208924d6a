package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.List;

/**
 * The chat list's rows: received messages (type 0) and sent ones (type 1), made by the screen's
 * LayoutView.
 */
public class ChatMsgAdapter extends CustomAdapter<DetailMsg> {

    public ChatMsgAdapter(List<DetailMsg> msgs) {
        super(msgs);
    }

    public void addItem(DetailMsg msg) {
        // There is no notifyDataSetChanged here. The caller refreshes the list.
        dataList.add(msg);
    }

    public void addItems(List<DetailMsg> msgs) {
        dataList.addAll(msgs);
    }

    @Override
    public int getItemViewType(int position) {
        // msgType must be 0 or 1, because ListView requires view types below getViewTypeCount(),
        // which is 2 here.
        return getItem(position).msgType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
