/*
 * Binds a list of room records to swipeable rows for a list view. generateView inflates the
 * room_item layout, and fillValues fills each row with the room name and a "current/max" user
 * count. fillValues also sets the row's swipe item to reveal from the right edge, attaches a
 * listener that only logs swipe events, and makes a tap on the "ll" view show a toast with the row
 * position and close the swipe. getSwipeLayoutResourceId reports R.id.swipe_item, the same id that
 * fillValues looks up inside each row.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;
import com.drabefen.fastmeetingcloud.zlistview.adapter.BaseSwipeAdapter;
import com.drabefen.fastmeetingcloud.zlistview.enums.DragEdge;
import com.drabefen.fastmeetingcloud.zlistview.enums.ShowMode;
import com.drabefen.fastmeetingcloud.zlistview.listener.SimpleSwipeListener;
import com.drabefen.fastmeetingcloud.zlistview.widget.ZSwipeItem;

import java.util.List;

public class RoomListAdapter extends BaseSwipeAdapter{

    /**
     * Kept by reference, not copied, so getCount and getItem read whatever the caller's list holds
     * at that moment.
     */
    private List<RoomInfoResponce> lsRoomInfo;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Overwritten on every fillValues call, so it holds only the most recently bound row's room.
     */
    private RoomInfoResponce room;
    private Handler handler;
    private final static int SHOW_REQUESTDIALOG = 2;
    public RoomListAdapter(Activity context,List<RoomInfoResponce> lsRoomInfo) {
        this.lsRoomInfo = lsRoomInfo;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void fillValues(final int position, View view) {
        // position is final so the anonymous listeners below can capture it and report the row
        // they were attached for.
        room = lsRoomInfo.get(position);
        final ZSwipeItem swipeItem = (ZSwipeItem)view.findViewById(R.id.swipe_item);
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
        TextView tv = (TextView)view.findViewById(R.id.roomItem_name);
        tv.setText(room.getRoomName());
        TextView userCount = (TextView)view.findViewById(R.id.roomItem_user);
        // Rendered as current over maximum, e.g. 3 current and 10 max shows "3/10".
        userCount.setText(room.getCurUserCount() + "/" + room.getMaxUserCount());

        // LayDown together with DragEdge.Right means the hidden layer is exposed by dragging from
        // the row's right edge.
        swipeItem.setShowMode(ShowMode.LayDown);
        swipeItem.setDragEdge(DragEdge.Right);
        //每个item的事件监听
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onClose(ZSwipeItem layout) {
                Log.d("BaseSwipeAdapter","关闭:"+position);
            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                Log.d("BaseSwipeAdapter","手势释放");
            }

            @Override
            public void onOpen(ZSwipeItem layout) {
                Log.d("BaseSwipeAdapter","打开:"+position);
            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
                Log.d("BaseSwipeAdapter","准备关闭:"+position);
            }

            @Override
            public void onStartOpen(ZSwipeItem layout) {
                Log.d("BaseSwipeAdapter","准备打开:"+position);
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
                Log.d("BaseSwipeAdapter","位置更新");
            }
        });
        // The tap only shows a toast with the position and closes the swipe item; lsRoomInfo is
        // not changed, so the row stays in the list.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(inflater.getContext(), "删除:"+position, Toast.LENGTH_SHORT).show();
                swipeItem.close();
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the parent's layout params apply while the
        // list itself attaches the row.
        return context.getLayoutInflater().inflate(R.layout.room_item, parent, false);
    }

    @Override
    public int getCount() {
        return lsRoomInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return lsRoomInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }
}
