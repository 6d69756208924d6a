/*
 * Lists PenDevice entries for a list view through CustomAdapter, which calls setView for each row
 * because the adapter registers itself as its LayoutView. Each row shows the device name, its
 * address passed through AddressFormatter, and either a connected label or a spinning icon, chosen
 * from the device state. A PageItem holder kept in the row's tag owns the views and one repeating
 * rotation for that row, so recycled rows reuse both.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AddressFormatter;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.PenDevice;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.List;

public class RobotPenAdapter extends CustomAdapter<PenDevice> implements  CustomAdapter.LayoutView {

    private LayoutInflater inflater;

    public RobotPenAdapter(Context context, List<PenDevice> devices) {
        super(devices);
        setLayoutView(this);
        inflater = LayoutInflater.from(context);
    }

    class PageItem {
        @BindView(R2.id.device_name)
        TextView deviceName;

        @BindView(R2.id.device_address)
        TextView deviceAddress;

        @BindView(R2.id.connected_textView)
        TextView connectedTextView;

        @BindView(R2.id.connecting)
        ImageView connectingView;

        RotateAnimation rotateAnimation;

        PageItem(View view) {
            ButterKnife.bind(this, view);
            // Makes one full turn about the icon's centre every 500 ms, repeating without end
            // until resetConnecting cancels it.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void resetConnecting(PageItem pageItem) {
        // Cancels the rotation and detaches it from the icon before hiding it, so a recycled row
        // that was connecting stops spinning.
        pageItem.rotateAnimation.cancel();
        pageItem.connectingView.clearAnimation();
        pageItem.connectingView.setVisibility(View.GONE);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        PageItem pageItem;
        if (convertView != null) {
            // A recycled row carries its PageItem in the tag set below, so its views are not
            // looked up again.
            pageItem = (PageItem) convertView.getTag();
        } else {
            convertView = inflater.inflate(AppResource.LayoutRes2.item_robot_pen, null);
            pageItem = new PageItem(convertView);
            convertView.setTag(pageItem);
        }

        PenDevice penDevice = getItem(position);
        pageItem.deviceName.setText(penDevice.getName());
        pageItem.deviceAddress.setText(AddressFormatter.format(penDevice.getAddress()));
        // 设备状态：6 已连接，1 连接中，0 未连接
        if (penDevice.getState() == 6) {
            resetConnecting(pageItem);
            pageItem.connectedTextView.setVisibility(View.VISIBLE);
        } else if (penDevice.getState() == 1) {
            pageItem.connectedTextView.setVisibility(View.GONE);
            pageItem.connectingView.setVisibility(View.VISIBLE);
            pageItem.connectingView.startAnimation(pageItem.rotateAnimation);
        } else if (penDevice.getState() == 0) {
            resetConnecting(pageItem);
            pageItem.connectedTextView.setVisibility(View.GONE);
        }

        // A state other than 6, 1 or 0 matches none of the branches and changes no view, so the
        // row keeps the visibility it had before.
        return convertView;
    }
}
