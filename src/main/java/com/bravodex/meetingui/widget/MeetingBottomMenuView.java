/*
 * Builds a vertical stack in code, with the share bar above the menu row, and keeps the last mic,
 * camera, share and bar states in fields so refresh can reapply them. initMenuView must run first,
 * because every setter touches the views it creates; initMenuState then sets the starting look.
 * Taps reach MeetingBottomMenuListener only while one is set. Every show or hide of a bar, and
 * every share bar refresh or clear, reports this view's Y to the location listener.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.listener.BottomMenuLocationUpdateListener;
import com.bravodex.meetingui.listener.MeetingMenuEventManagerListener;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;

/**
 * The meeting screen's bottom bar: mic, camera, share, attendees, more, leave and the layout
 * switch, with the share bar (mark, save, rotate, stop, tabs) above it while something is shared.
 * It only shows states; the listener decides what a tap does.
 */
public class MeetingBottomMenuView extends LinearLayout {

    public enum MicViewState {
        AUDIO_STATE_NONE, AUDIO_STATE_WAITING, AUDIO_STATE_DONE
    }

    public enum CameraViewState {
        CAMERA_STATE_NONE, CAMERA_STATE_WAITING, CAMERA_STATE_DONE, CAMERA_STATE_NONSUPPORT_VIDEO
    }

    /**
     * Only the bottom-row taps pass the tapped view. The share-bar taps pass nothing, and the lock
     * callback carries the new lock state.
     */
    public interface MeetingBottomMenuListener {
        void onClickMicListener(View v);

        void onClickCameraListener(View v);

        void onClickSharedListener(View v);

        void onClickAttendeeListener();

        void onClickMoreListener(View v);

        void onClickQuitListener(View v);

        void onClickShareBarLockListener(boolean isLock);

        void onClickShareMarkItemListener();

        void onClickShareDownloadItemListener();

        void onClickShareRotatingItemListener();

        void onClickStopShareItemListener();

        void onClickChangeTabItemListener();
    }

    private Button micView;
    private Button cameraView;
    private TextView chatMark;
    private ImageView layoutSwitch;
    private LinearLayout shareBar;
    private Button markView;
    private Button saveView;
    private Button rotateView;
    private Button stopShareView;
    private Button tabView;
    private LinearLayout menuBar;

    /**
     * Kept so that refresh and getCurrentMicIconState return the last state set.
     */
    private MicViewState micState = MicViewState.AUDIO_STATE_NONE;
    private CameraViewState cameraState = CameraViewState.CAMERA_STATE_NONE;
    private MeetingBottomMenuListener menuListener;
    private MeetingMenuEventManagerListener menuEventListener;
    private BottomMenuLocationUpdateListener locationListener;
    /**
     * barsShown decides whether refreshShareBar shows the share bar. shareLocked flips on each
     * long press of the tab button. shareActive is true between refreshShareBar and
     * clearShareState.
     */
    private boolean barsShown = true;
    private boolean shareLocked;
    private boolean shareActive;

    public MeetingBottomMenuView(Context context) {
        this(context, null);
    }

    public MeetingBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Width 0 with weight 1 makes the buttons of one row share its leftover width equally. The
     * chat mark and the layout switch, added with default wrap-content parameters, take their own
     * width first.
     */
    private Button button(int id, int text, LinearLayout parent) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        parent.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void initMenuView() {
        // Clearing first lets a second call rebuild the bars instead of stacking another pair. The
        // listeners and held states stay in their fields, so refresh can reapply the states
        // afterwards.
        removeAllViews();
        shareBar = new LinearLayout(getContext());
        shareBar.setId(R.id.mui_share_bar);
        markView = button(R.id.mui_share_mark, R.string.meetingui_menu_mark, shareBar);
        saveView = button(R.id.mui_share_save, R.string.meetingui_menu_save, shareBar);
        rotateView = button(R.id.mui_share_rotate, R.string.meetingui_menu_rotate, shareBar);
        stopShareView = button(R.id.mui_share_stop, R.string.meetingui_menu_stop_share, shareBar);
        tabView = button(R.id.mui_share_tab, R.string.meetingui_menu_share, shareBar);
        menuBar = new LinearLayout(getContext());
        menuBar.setBackgroundColor(Color.parseColor("#262A36"));
        micView = button(R.id.mui_menu_mic, R.string.meetingui_menu_mic_off, menuBar);
        cameraView = button(R.id.mui_menu_camera, R.string.meetingui_menu_camera_off, menuBar);
        Button shareView = button(R.id.mui_menu_share, R.string.meetingui_menu_share, menuBar);
        Button attendeeView = button(R.id.mui_menu_attendee, R.string.meetingui_menu_attendee, menuBar);
        Button moreView = button(R.id.mui_menu_more, R.string.meetingui_menu_more, menuBar);
        Button quitView = button(R.id.mui_menu_quit, R.string.meetingui_menu_leave, menuBar);
        chatMark = new TextView(getContext());
        chatMark.setId(R.id.mui_menu_chat_mark);
        chatMark.setBackgroundColor(Color.parseColor("#F0834D"));
        chatMark.setText("•");
        layoutSwitch = new ImageView(getContext());
        layoutSwitch.setId(R.id.mui_menu_layout);
        layoutSwitch.setImageResource(R.mipmap.more_layout);
        layoutSwitch.setContentDescription(getContext().getString(R.string.meetingui_menu_layout));
        menuBar.addView(chatMark);
        menuBar.addView(layoutSwitch);
        // Added first so the share bar sits above the menu row in this vertical layout.
        addView(shareBar);
        addView(menuBar);

        // Each handler checks menuListener at tap time, so taps before setMenuListener or after
        // recycle do nothing.
        micView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickMicListener(v);
            }
        });
        cameraView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickCameraListener(v);
            }
        });
        shareView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickSharedListener(v);
            }
        });
        attendeeView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickAttendeeListener();
            }
        });
        moreView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickMoreListener(v);
            }
        });
        quitView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickQuitListener(v);
            }
        });
        markView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickShareMarkItemListener();
            }
        });
        saveView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickShareDownloadItemListener();
            }
        });
        rotateView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickShareRotatingItemListener();
            }
        });
        stopShareView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickStopShareItemListener();
            }
        });
        tabView.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onClickChangeTabItemListener();
            }
        });
        // Returning true consumes the long press, so no click follows it; the lock flips even when
        // no listener is set.
        tabView.setOnLongClickListener(v -> {
            shareLocked = !shareLocked;
            if (menuListener != null) {
                menuListener.onClickShareBarLockListener(shareLocked);
            }
            return true;
        });
    }

    /** Starting state: mic and camera off, no chat mark, no share bar. */
    public void initMenuState() {
        // Goes through the setters so that text, enabled state and visibility all match the
        // fields.
        setMicViewState(MicViewState.AUDIO_STATE_NONE, true);
        setCameraViewState(CameraViewState.CAMERA_STATE_NONE, true);
        setChatMark(false);
        clearShareState();
    }

    public void setMenuListener(MeetingBottomMenuListener listener) {
        this.menuListener = listener;
    }

    public void setMenuEventListener(MeetingMenuEventManagerListener listener) {
        this.menuEventListener = listener;
    }

    public void setBottomMenuLocationUpdateListener(BottomMenuLocationUpdateListener listener) {
        this.locationListener = listener;
    }

    public ImageView getLayoutSwitch() {
        return layoutSwitch;
    }

    public void setMicViewState(MicViewState state, boolean isLocal) {
        micState = state;
        // WAITING and DONE have their own texts; NONE and any other state show mic off.
        switch (state) {
            case AUDIO_STATE_DONE:
                micView.setText(R.string.meetingui_menu_mic_on);
                break;
            case AUDIO_STATE_WAITING:
                micView.setText(R.string.meetingui_menu_mic_waiting);
                break;
            default:
                micView.setText(R.string.meetingui_menu_mic_off);
                break;
        }
    }

    /**
     * The local mic's state with its sound level: the mic shows activated while it is open and
     * picks up sound.
     */
    public void updateMicEnergy(MicViewState state, boolean micDisabled, int energy) {
        setMicViewState(state, true);
        // Activated needs both conditions: energy 5 with the mic open lights it, while energy 0 or
        // a disabled mic clears it.
        micView.setActivated(!micDisabled && energy > 0);
    }

    public MicViewState getCurrentMicIconState() {
        return micState;
    }

    public void setCameraViewState(CameraViewState state, boolean isLocal) {
        cameraState = state;
        // Only NONSUPPORT_VIDEO disables the button; setting any other state enables it again.
        cameraView.setEnabled(state != CameraViewState.CAMERA_STATE_NONSUPPORT_VIDEO);
        switch (state) {
            case CAMERA_STATE_DONE:
                cameraView.setText(R.string.meetingui_menu_camera_on);
                break;
            case CAMERA_STATE_WAITING:
                cameraView.setText(R.string.meetingui_menu_camera_waiting);
                break;
            case CAMERA_STATE_NONSUPPORT_VIDEO:
                cameraView.setText(R.string.meetingui_menu_camera_none);
                break;
            default:
                cameraView.setText(R.string.meetingui_menu_camera_off);
                break;
        }
    }

    public CameraViewState getCurrentCameraViewState() {
        return cameraState;
    }

    public void setCameraOpened() {
        setCameraViewState(CameraViewState.CAMERA_STATE_DONE, true);
    }

    public void clearCameraWaiting() {
        // Only a pending open falls back to NONE; an opened camera stays DONE.
        if (cameraState == CameraViewState.CAMERA_STATE_WAITING) {
            setCameraViewState(CameraViewState.CAMERA_STATE_NONE, true);
        }
    }

    public void setVideoPreviewState(boolean previewing) {
        // false leaves the camera state as it is.
        if (previewing) {
            setCameraOpened();
        }
    }

    public void setChatMark(boolean show) {
        chatMark.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVoteMark(boolean show) {
        // This can only add the mark. false keeps a chat mark that is already shown, so a vote
        // cleared while unread chat is marked leaves the mark visible.
        setChatMark(show || chatMark.getVisibility() == VISIBLE);
    }

    public void setTabNum(int num) {
        // The count goes into the text in every case, but the button shows only from two tabs on:
        // 1 hides it, 3 shows it.
        tabView.setText(getContext().getString(R.string.meetingui_menu_tabs, num));
        tabView.setVisibility(num > 1 ? VISIBLE : GONE);
    }

    /** Shows the held mic, camera and share-bar states again. */
    public void refresh() {
        setMicViewState(micState, true);
        setCameraViewState(cameraState, true);
        // The share bar is redone only while a share is active, so a cleared bar stays hidden.
        if (shareActive) {
            refreshShareBar();
        }
    }

    public void refreshShareBar() {
        shareActive = true;
        // The share bar follows barsShown: after hideBars it stays GONE here even while a share is
        // active.
        shareBar.setVisibility(barsShown ? VISIBLE : GONE);
        notifyLocation();
    }

    public void clearShareState() {
        shareActive = false;
        // Disables the share tools and hides stop, so the next share starts from a blank bar until
        // its states are set.
        shareBar.setVisibility(GONE);
        setMarkViewEnabled(false);
        setSaveViewEnabled(false);
        setRotatingViewEnabled(false);
        setStopShareVisibility(false);
        notifyLocation();
    }

    /**
     * -2 when the local user may not stop this share (it is another user's and the local user is
     * no manager), else 0.
     */
    public int checkShareStopPermission(BaseShareBean share) {
        // A missing user model or local user counts as no permission.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser local = userModel == null ? null : userModel.getLocalUser();
        if (local == null) {
            return -2;
        }
        // Example: share user 5 with local user 5 gives 0. Local user 7 gives -2 if not a manager
        // and 0 if a manager.
        return share.getUserId() == local.getUserId() || local.isManager() ? 0 : -2;
    }

    public void setStopShareVisibility(boolean visible) {
        stopShareView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMicMenuEnable(boolean enabled) {
        micView.setEnabled(enabled);
    }

    public void setMarkViewEnabled(boolean enabled) {
        markView.setEnabled(enabled);
    }

    public void setSaveViewEnabled(boolean enabled) {
        saveView.setEnabled(enabled);
    }

    public void setRotatingViewEnabled(boolean enabled) {
        rotateView.setEnabled(enabled);
    }

    public void showBottomBar() {
        menuBar.setVisibility(VISIBLE);
        notifyLocation();
    }

    public void hideBottomBar() {
        menuBar.setVisibility(GONE);
        notifyLocation();
    }

    /** The whole bar (menu and share bar) comes back, e.g. after a tap on the video. */
    public void showMenu() {
        // Changes only this view's visibility; barsShown and the location listener are left alone.
        setVisibility(VISIBLE);
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    public boolean isBarsShown() {
        return barsShown;
    }

    public void showBars() {
        // barsShown is set before the row changes, so a later refreshShareBar shows the share bar
        // again.
        barsShown = true;
        showBottomBar();
    }

    public void hideBars() {
        // Hides only the menu row now; the share bar keeps its visibility until the next
        // refreshShareBar.
        barsShown = false;
        hideBottomBar();
    }

    public void toggleShow() {
        // Both toggles go one way: toggleShow always shows and toggleHide always hides, whatever
        // barsShown was.
        showBars();
    }

    public void toggleHide() {
        hideBars();
    }

    private void notifyLocation() {
        if (locationListener != null) {
            // getY is this view's position in its parent as last laid out. A visibility change
            // made just before does not move it until the next layout pass.
            locationListener.onUpdateShareBarLocationListener(getY());
        }
    }

    public void recycle() {
        // After this, taps and position changes reach no one; the views and held states stay.
        menuListener = null;
        menuEventListener = null;
        locationListener = null;
    }
}
