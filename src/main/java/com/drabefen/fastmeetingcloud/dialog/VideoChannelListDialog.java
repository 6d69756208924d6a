/*
 * Lists one user's video channels and toggles the tapped channel through VideoModel. The
 * constructor stores the user, inflates the layout and binds the views before initViews fills the
 * title and adapter, so that order has to stay. While shown, a UserModel3 state listener follows
 * updates with the same user id. It closes the dialog on event 4, reloads the channel list on 8 or
 * 32, and updates the title on 1024.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelListDialog extends BaseDialog {

    @BindView(6868)
    TextView titleTextView;

    @BindView(5968)
    ListView videoChannelListView;

    VideoChannelListAdapter adapter;

    private ChannelUserStateListener userStateListener = new ChannelUserStateListener();

    /**
     * The user whose channels are listed; later updates are matched to it by user id, not by
     * object identity.
     */
    private UserModel2 user;

    public VideoChannelListDialog(Context context, UserModel2 user) {
        super(context);
        this.user = user;
        setContentView(AppResource.LayoutRes.dialog_video_channel_list);

        ButterKnife.bind(this);

        initViews();
        initData();
        bindEvents();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(user.getNickName());
        // The adapter starts with the channel list as it is at build time; later changes arrive
        // through setData from the listener.
        adapter = new VideoChannelListAdapter(context, user.getVideoChannelManager().getChannelList(), user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvents() {
        videoChannelListView.setOnItemClickListener(this::onChannelItemClick);
    }

    private void onChannelItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断当前视频Dialog对应的用户是否还在会议中
        if (UserModel3.getInstance().containsUser(this.user)) {
            // The channel's byte id goes to VideoModel together with the user, and the dialog
            // closes afterwards; when the user is no longer contained, the tap does nothing and
            // the dialog stays open.
            VideoChannel videoChannel = adapter.getItem(position);
            byte channelId = videoChannel.id;
            VideoModel.getInstance().toggleVideoState(this.user, channelId);
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel3.getInstance().removeStateListener(userStateListener);
    }

    @Override
    public void show() {
        // The listener is registered only after super.show(), and dismiss removes the same object,
        // so updates are followed only while the dialog is up.
        super.show();
        UserModel3.getInstance().addStateListener(userStateListener);
    }

    private class ChannelUserStateListener extends UserHelper.UserStateUpdateListener {

        private ChannelUserStateListener() {
            super(1068, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int event, UserModel2 updateUser, UserModel2[] users) {
            // Updates for another user id, or ones arriving after the dialog has closed, are
            // dropped.
            if (user.getUserId() != updateUser.getUserId() || !isShowing()) {
                return;
            }

            switch (event) {
                case 4:
                    dismiss();
                    break;
                // Cases 8 and 32 both rebuild the list from the updated user's channel manager
                // rather than from the stored user.
                case 8:
                    adapter.setData(updateUser.getVideoChannelManager().getChannelList());
                    break;
                case 32:
                    adapter.setData(updateUser.getVideoChannelManager().getChannelList());
                    break;
                case 1024:
                    titleTextView.setText(updateUser.getNickName());
                    break;
            }
        }
    }
}
