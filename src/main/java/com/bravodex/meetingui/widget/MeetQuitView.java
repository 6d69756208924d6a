/*
 * Builds the content of a quit popup for a meeting. It inflates a layout that holds four action
 * rows, a close icon and a background view, and sends all their clicks through one onClick. Before
 * display, a caller picks which rows are visible by calling one of the show methods. Each row
 * click dismisses the popup and then calls the registered QuitMeetingPopupWindListener. Whether
 * the return row appears depends on the local user's manager flag and on the group room model's
 * leave setting.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.meeting.model.GroupRoomModel;
import com.drabefen.fastmeetingcloud.AppComponent;

public class MeetQuitView extends BasePopupWindowContentView implements View.OnClickListener {
    private RelativeLayout quitMainRoomLayout;
    private RelativeLayout closeMainRoomLayout;
    private RelativeLayout leaveMainRoomLayout;
    private RelativeLayout returnMainRoomLayout;
    private ImageView closeImage;
    private View backgroundView;
    private Context context;
    /**
     * Set through setQuitMeetingPopupWindListener; onClick invokes it for the quit, close, leave
     * and return rows.
     */
    private QuitMeetingPopupWindListener listener;

    public MeetQuitView(Context context) {
        super(context);
        this.context = context;
        // initView runs before any show method can be called, since those methods toggle the row
        // fields it assigns.
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        // Inflating with attachToRoot true returns this view itself, so the lookups below search
        // the popup's own children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.meeting_quit_popup, this, true);
        backgroundView = view.findViewById(R.id.bg_view);
        quitMainRoomLayout = (RelativeLayout) view.findViewById(R.id.relativeQuitMainRoom);
        closeMainRoomLayout = (RelativeLayout) view.findViewById(R.id.relativeCloseMainRoom);
        leaveMainRoomLayout = (RelativeLayout) view.findViewById(R.id.relativeLeaveMainRoom);
        returnMainRoomLayout = (RelativeLayout) view.findViewById(R.id.relativeReturnMainRoom);
        closeImage = (ImageView) view.findViewById(R.id.imgClose);
        quitMainRoomLayout.setOnClickListener(this);
        closeMainRoomLayout.setOnClickListener(this);
        leaveMainRoomLayout.setOnClickListener(this);
        returnMainRoomLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }

    @Override
    public void onLandscapeMode() {

    }

    @Override
    public void onPortraitMode() {

    }


    public void setQuitMeetingPopupWindListener(QuitMeetingPopupWindListener listener) {
        this.listener = listener;
    }

    public void showQuitAndCloseButtons() {
        quitMainRoomLayout.setVisibility(VISIBLE);
        closeMainRoomLayout.setVisibility(VISIBLE);
        leaveMainRoomLayout.setVisibility(GONE);
        returnMainRoomLayout.setVisibility(GONE);
    }

    /**
     * Leave/return preset: the quit and close rows are hidden, leave is shown, and return is shown
     * only when the check below allows it.
     */
    public void showLeaveAndReturnButtons() {
        quitMainRoomLayout.setVisibility(GONE);
        closeMainRoomLayout.setVisibility(GONE);
        leaveMainRoomLayout.setVisibility(VISIBLE);

        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        GroupRoomModel groupRoomModel = AppComponent.getInstance().getMeetingComponent().getGroupRoomModel();
        // Return appears for a manager regardless of the room setting, and for anyone else only
        // when the group room model reports leave enabled; for example, a non-manager with leave
        // disabled sees the leave row alone.
        boolean showReturn = userModel.getLocalUser().isManager() || groupRoomModel.isLeaveMeetingEnabled();
        returnMainRoomLayout.setVisibility(showReturn ? VISIBLE : GONE);
    }

    public void showQuitButtonOnly() {
        quitMainRoomLayout.setVisibility(VISIBLE);
        closeMainRoomLayout.setVisibility(GONE);
        leaveMainRoomLayout.setVisibility(GONE);
        returnMainRoomLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses before notifying the listener, so the callback runs after the
        // popup has been asked to close.
        int i = v.getId();
        if (i == R.id.relativeQuitMainRoom) {
            dismiss();
            listener.onClickQuitMeetingListener(v);

        } else if (i == R.id.relativeCloseMainRoom) {
            dismiss();
            listener.onClickCloseMeetingListener(v);

        } else if (i == R.id.relativeLeaveMainRoom) {
            // The leave row reuses the quit callback; a listener can tell the two apart by the
            // passed view, whose id is relativeLeaveMainRoom here.
            dismiss();
            listener.onClickQuitMeetingListener(v);

        } else if (i == R.id.relativeReturnMainRoom) {
            dismiss();
            listener.onClickReturnMainMeetingListener(v);

        } else if (i == R.id.imgClose) {
            // The close icon only dismisses and notifies no listener.
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are forwarded to the landscape and portrait hooks, which do nothing
        // in this class.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeMode();
        } else {
            onPortraitMode();
        }
    }

    public interface QuitMeetingPopupWindListener {
        void onClickQuitMeetingListener(View v);

        void onClickCloseMeetingListener(View v);

        void onClickReturnMainMeetingListener(View v);

    }
}
