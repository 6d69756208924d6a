/*
 * Runs the meeting screen's top title bar and bottom toolbar. The constructor binds the title
 * bar's views, wires the exit, volume, EventBus, dialog, user-count and audio listeners, and
 * starts a 5-second timer that slides both bars out of view. EventBus events 217 and 218 show or
 * hide the bars, and an open camera or share dialog pauses the timer. The volume button switches
 * the echo test on and off, and the title shows the room name with the user count. release undoes
 * the timer, EventBus and user-count setup.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.AudioEchoDetector;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingTitleLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.sdk.PlatformConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolbarController implements BottomToolBar.DialogStateListener, AudioModel.OnAudioParamChangeListener {
    private static final String TAG = "ToolbarController";

    private MeetingTitleLayout topLayout;
    private BottomToolBar bottomToolBar;

    @BindView(6072)
    ImageButton meetingExitTextView;
    @BindView(6087)
    TextView meetingTitleTextView;
    @BindView(6966)
    ImageButton volumeImageButton;

    /**
     * Stays false until 2000 ms after setupVolumeListener runs, so clicks on the volume button are
     * ignored during that time.
     */
    private boolean ready = false;

    private BottomToolModel bottomToolModel;
    private Timer autoHideTimer;

    private UserCountListener userCountListener;

    private static final int AUTO_HIDE_DELAY_MS = 5 * 1000;
    private static final int ANIMATION_DURATION_MS = 200;

    public ToolbarController(MeetingTitleLayout layout, BottomToolBar bottomToolBar) {
        topLayout = layout;
        this.bottomToolBar = bottomToolBar;
        // Binding has to come before registerListeners, because the exit and volume listeners are
        // set on the bound buttons.
        ButterKnife.bind(this, layout);

        registerListeners();
        startAutoHideTimer();

        // Created last; refreshToolbar and release depend on it.
        bottomToolModel = new BottomToolModel(bottomToolBar);
    }

    private void setupVolumeListener() {
        // The no-argument Handler uses the calling thread's Looper, so the constructor must run on
        // a thread that has one.
        new Handler().postDelayed(this::markReady, 2000L);
        volumeImageButton.setOnClickListener(this::onVolumeClicked);
    }

    private static void onExitClicked(View v) {
        Logger.info(TAG, "exit room button called!");
        // 219: exit meeting event
        EventBus.getDefault().post(new BaseDto(219));
    }

    private void showToolbars() {
        Animation animation;
        // Slides the top bar in from one bar-height above. setAnimation lets the slide run when
        // the view is next drawn after it becomes visible below.
        animation = new TranslateAnimation(0, 0, -topLayout.getHeight(), 0);
        animation.setDuration(ANIMATION_DURATION_MS);
        topLayout.setAnimation(animation);

        animation = new TranslateAnimation(0, 0, bottomToolBar.getHeight(), 0);
        animation.setDuration(ANIMATION_DURATION_MS);
        bottomToolBar.setAnimation(animation);

        // Reverses the setInterruptEvent(true) calls made in hideToolbars.
        bottomToolBar.setInterruptEvent(false);
        topLayout.setInterruptEvent(false);
        bottomToolBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);

    }

    private int getBottomBarY() {
        // Screen y of the bottom bar's top edge.
        return ActivityUtils.getViewLocation(bottomToolBar)[1];
    }

    private int getTopBarBottomY() {
        // Screen y of the top bar's bottom edge: its on-screen top plus its height.
        return topLayout.getHeight() + ActivityUtils.getViewLocation(topLayout)[1];
    }

    private void hideToolbars() {
        bottomToolBar.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);

        bottomToolBar.setInterruptEvent(true);
        topLayout.setInterruptEvent(true);

        Animation animation;

        // Slides the top bar up by its own height and the bottom bar down by its own height.
        animation = new TranslateAnimation(0, 0, 0, -topLayout.getHeight());

        animation.setDuration(ANIMATION_DURATION_MS);
        topLayout.startAnimation(animation);

        animation = new TranslateAnimation(0, 0, 0, bottomToolBar.getHeight());
        animation.setDuration(ANIMATION_DURATION_MS);
        bottomToolBar.startAnimation(animation);
        bottomToolBar.setVisibility(View.GONE);
    }

    // region 自动隐藏工具栏和底部语音设备栏
    private void startAutoHideTimer() {
        // After AUTO_HIDE_DELAY_MS the callback calls autoHideToolbars.
        autoHideTimer = new Timer(AUTO_HIDE_DELAY_MS, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                autoHideToolbars();
            }
        });
        autoHideTimer.start();
    }

    private void setExitClickListener() {
        //退出会议
        meetingExitTextView.setOnClickListener(ToolbarController::onExitClicked);
    }

    /**
     * The UserCountListener is kept in a field so release can remove that same instance.
     */
    private void registerListeners() {
        setExitClickListener();
        setupVolumeListener();
        // EventBus delivers to onToolbarEvent, the class's @Subscribe method.
        EventBus.getDefault().register(this);

        bottomToolBar.setDialogStateListener(this);
        userCountListener = new UserCountListener();
        UserModel3.getInstance().addCountListener(userCountListener);

        AudioModel.getInstance().setParamChangeListener(this);
    }

    private void autoHideToolbars() {
        // Does nothing when both bars are already hidden. Otherwise it hides them and stops the
        // timer, which stays stopped until showToolbarsOnEvent or a closed dialog starts it again.
        if (!isToolbarVisible()) {
            return;
        }
        hideToolbars();
        autoHideTimer.stop();
    }
    // endregion

    private void showToolbarsOnEvent() {
        // Skipped while either bar is shown, so a repeated 217 event does not restart the timer.
        if (isToolbarVisible()) {
            return;
        }
        showToolbars();
        autoHideTimer.start();
    }

    public boolean isToolbarVisible() {
        // Counts as visible if either bar is visible.
        return ActivityUtils.isVisible(topLayout) || ActivityUtils.isVisible(bottomToolBar);
    }

    @Subscribe
    public void onToolbarEvent(final BaseDto event) {
        // 217: show toolbars, 218: hide toolbars
        switch (event.getType()) {
            case 217:
                showToolbarsOnEvent();
                break;

            case 218:
                autoHideToolbars();
                break;
        }
    }

    public boolean isTouchInContentArea(MotionEvent ev) {
        // Example: top bar bottom at 150, bottom bar top at 1800. A touch at y 900 returns true,
        // and one at y 150 returns false, because both bounds are exclusive. With the bars hidden
        // the result is always false.
        return isToolbarVisible()
                && (ev.getY() > getTopBarBottomY())
                && (ev.getY() < getBottomBarY());
    }

    public void onOrientationChanged(int screenOrientation) {
        // Portrait uses the portrait height resource and a 20 sp title. Every other orientation
        // uses the default height and 16 sp.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setTopBarHeight(AppResource.DimenRes2.topBarHeightPortrait, 20);
        } else {
            setTopBarHeight(AppResource.DimenRes2.topBarHeightDefault, 16);
        }
    }

    private void setTopBarHeight(@DimenRes int heightRes, float titleTextSize) {
        View view = topLayout;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Resources resources = view.getContext().getResources();
        // getDimensionPixelSize converts the dimension resource into whole pixels for the layout
        // params.
        params.height = resources.getDimensionPixelSize(heightRes);
        view.setLayoutParams(params);
        meetingTitleTextView.setTextSize(titleTextSize);
    }

    @Override
    public void audioParamChange(final AudioParam audioParam) {
        // Hands the icon change to MainThreadPoster instead of touching the button inside the
        // audio callback.
        MainThreadPoster.post(() -> updateVolumeIcon(audioParam));
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean dialogShowing) {
        // Has no effect while the bars are hidden. While they are shown, an open dialog stops the
        // auto-hide timer so the bars stay up, and closing it starts the timer again.
        if (!isToolbarVisible()) {
            return;
        }
        if (dialogShowing) {
            autoHideTimer.stop();
        } else {
            autoHideTimer.start();
        }
    }

    public void refreshToolbar() {
        // Rebuilds the title from the current visible user count and reinitialises the bottom tool
        // view.
        updateUserCount(UserModel3.getInstance().getVisibleUserCount());
        bottomToolModel.initBottomToolView();
    }

    // region 音量按钮
    private void updateVolumeIcon(AudioParam audioParam) {
        // Example: a playVolume of 30 turns the echo test off and shows volumeOnIcon. A playVolume
        // of 0 or less turns it on and shows volumeOffIcon.
        if (audioParam.playVolume > 0) {
            setVolumeEnabled(false);
        } else {
            setVolumeEnabled(true);
        }
    }

    private void onVolumeClicked(View v) {
        // Toggles the echo test, then reads the new state back so the icon matches it.
        if (!ready) {
            return;
        }
        AudioEchoDetector.toggleEchoTest();
        setVolumeEnabled(AudioEchoDetector.isEchoTestOn());
    }

    private void setVolumeEnabled(boolean enabled) {
        // Sets the echo-test state and the icon together. false pairs with volumeOnIcon and true
        // pairs with volumeOffIcon.
        if (!enabled) {
            AudioEchoDetector.setEchoTestOn(false);
            volumeImageButton.setImageResource(AppResource.DrawableRes2.volumeOnIcon);
        } else {
            AudioEchoDetector.setEchoTestOn(true);
            volumeImageButton.setImageResource(AppResource.DrawableRes2.volumeOffIcon);
        }
    }

    // region 更新用户数监听器
    private class UserCountListener implements UserHelper.UserCountChangedListener {
        @Override
        public void onUserCountChanged(int totalNum) {
            updateUserCount(totalNum);
        }
    }

    private void markReady() {
        ready = true;
    }
    // endregion

    private void updateUserCount(int totalNum) {
        String roomName = MeetingModel.getInstance().getRoomName();
        // String concatenation writes a null room name as "null", giving for example "null(4)".
        // When that happens the delayed updateRoomTitle rewrites the title after 1000 ms.
        meetingTitleTextView.setText(roomName + "(" + totalNum + ")");
        if (roomName == null) {
            new Handler().postDelayed(() -> updateRoomTitle(totalNum), 1000);
        }
    }

    private void updateRoomTitle(int totalNum) {
        // Prefers the name from PlatformConfig's pre-room info, shown without a count. If that
        // info is null, it falls back to the MeetingModel name with the count in brackets.
        String roomName = PlatformConfig.getInstance().getPreRoomInfo() != null
            ? PlatformConfig.getInstance().getPreRoomInfo().getRoomName() :
            (MeetingModel.getInstance().getRoomName() + "(" + totalNum + ")");
        meetingTitleTextView.setText(roomName);
    }

    public void release() {
        // Undoes the timer, EventBus and user-count setup done in the constructor and
        // registerListeners.
        autoHideTimer.stop();
        bottomToolModel.onDestroy();
        EventBus.getDefault().unregister(this);

        UserModel3.getInstance().removeCountListener(userCountListener);
    }
}
