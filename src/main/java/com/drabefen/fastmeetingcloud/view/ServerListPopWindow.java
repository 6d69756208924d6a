/*
 * A popup that lists server addresses below an anchor view and reports row taps and delete taps to
 * a listener. The constructor inflates and binds the content, then calls the base hooks in order.
 * onUpdate stores the anchor and makes an empty adapter, onDismiss stores the context used to
 * inflate rows, and onShow wires the click handlers. showServerAddresses fills the adapter and
 * shows the popup, or only updates its items if it is already showing. The popup also builds each
 * row for the adapter through setView.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BasePopupWindow;
import com.drabefen.fastmeetingcloud.DimensionUtil;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.sdk.server.ServerAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerListPopWindow extends BasePopupWindow implements CustomAdapter.LayoutView {

    /**
     * Set only through onDismiss in the constructor; setView inflates rows with it.
     */
    private Context context;
    private ServerListClickListener clickListener;

    @BindView(R2.id.server_address_list_view)
    ListView serverAddressListView;
    @BindView(R2.id.view_bottom)
    View viewBottom;

    private CustomAdapter<ServerAddressInfo> adapter;

    private View anchorView;

    private View contentView;

    public ServerListPopWindow(Context context, View anchorView) {
        contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.server_list_pop_window, null);
        setContentView(contentView);
        // Binding must come before the hook calls, because they use serverAddressListView and
        // viewBottom.
        ButterKnife.bind(this,contentView);

        // onUpdate runs before onShow, so the adapter the item handler reads already exists.
        // onDismiss stores the context before any row can be inflated.
        onUpdate(anchorView);
        onDismiss(context);
        onShow();
    }

    @Override
    protected void onShow(Object... o) {
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (clickListener != null) {
                    // The host and port of the tapped row go to the listener. The popup closes
                    // after a tap even when no listener is set.
                    ServerAddressInfo addressInfo = adapter.getItem(i);
                    clickListener.onServerListItemClick(addressInfo.getHost(), addressInfo.getPort());
                }

                dismiss();
            }
        });

        viewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss(Object... o) {
        // Casts the first argument, so calling this with no arguments throws
        // ArrayIndexOutOfBoundsException.
        this.context = (Context) o[0];
    }

    @Override
    protected void onUpdate(Object... o) {
        this.anchorView = (View) o[0];
        // The popup spans the full width and is as tall as its content.
        initPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        // Each call replaces the adapter with an empty one, dropping any earlier items. Items
        // arrive only through showServerAddresses.
        adapter = new CustomAdapter<ServerAddressInfo>(new ArrayList<ServerAddressInfo>());
        adapter.setLayoutView(this);
        serverAddressListView.setAdapter(adapter);
    }

    public void setServerListClickListener(ServerListClickListener serverListClickListener) {
        this.clickListener = serverListClickListener;
    }

    public void showServerAddresses(List<ServerAddressInfo> addresses) {
        // A null anchor from the constructor makes this call do nothing.
        if (anchorView == null) {
            return;
        }

        // When the popup is already showing, only its items are refreshed and it is not shown
        // again.
        if (isShowing()) {
            adapter.updateItems(addresses);
        } else {
            adapter.setItems(addresses);

            int [] xyPos = new int[2];
            anchorView.getLocationOnScreen(xyPos);
            // Drops the popup 1 dp below the anchor, with no horizontal offset.
            showAsDropDown(anchorView, 0, DimensionUtil.dpToPx(1), Gravity.BOTTOM);
        }
    }

    static class ViewHolder {
        @BindView(R2.id.server_address_text_view)
        TextView serverAddressTextView;

        @BindView(R2.id.delete_image_view)
        ImageView deleteImageView;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public <T> View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is kept in the row's tag, so recycled rows skip inflating and binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_server_address,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serverAddressTextView.setText(adapter.getItem(position).getHost());
        // A fresh listener is set on each bind so the captured position matches the row that the
        // reused view now shows.
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Deleting does not dismiss the popup. The listener receives the whole
                    // ServerAddressInfo for that row.
                    clickListener.onDeleteButtonClick(adapter.getItem(position));
                }
            }
        });

        return convertView;
    }

    public interface ServerListClickListener {
        void onServerListItemClick(String address, String port);

        void onDeleteButtonClick(ServerAddressInfo addressInfo);
    }
}
