/*
 * Shows a draggable picture-in-picture overlay holding meeting video or shared content, and tears
 * it down again. showFloatingWindow inflates the frame and wires its close and back buttons, then
 * addFloatingWindow registers the user listener and adds the frame to the WindowManager.
 * updateLayout then keeps a single ContentView or VideoView inside suspensionLayout, and destroy
 * removes all of it. The window manager, its layout params and the frame view are shared with the
 * drag listener, which moves the window by editing those params. canDrawOverlays and
 * showPermissionDialog cover the overlay permission that adding the window depends on.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.bravodex.layout.LayoutPageInfo;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.DialogSysTip;
import com.bravodex.meetingui.meeting.SuspensionFrameLayout;
import com.bravodex.meetingui.meeting.widget.ContentView;
import com.bravodex.meetingui.meeting.widget.VideoView;

/**
 * 画中画悬浮窗管理
 */
public class FloatingWindowManager {

    /**
     * windowManager and layoutParams are assigned in addFloatingWindow and read by
     * DragTouchListener on every move.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Non-null only while the window is added; destroy uses it as the sign that removal is still
     * needed.
     */
    private View floatingView;
    /**
     * Used for inflation, permission checks and the dialog; showPermissionDialog casts it to
     * Activity.
     */
    private Context context;

    /**
     * Holds the view passed to showFloatingWindow plus whichever ContentView or VideoView
     * updateLayout installed; after each updateLayout at most one of those two fields is non-null.
     */
    private SuspensionFrameLayout suspensionLayout;
    private ContentView contentView;
    private VideoView videoView;

    public FloatingWindowManager(Context context) {
        this.context = context;
    }

    //创建画中画悬浮窗
    private View createFloatingView(View view) {
        //获取布局文件
        View floatingView = View.inflate(context, R.layout.view_floating_window, null);
        //关闭按钮的点击
        floatingView.findViewById(R.id.close_floating_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing tears down the whole window and unregisters the user listener.
                destroy();
            }
        });
        //返回会议按钮的点击
        floatingView.findViewById(R.id.back_floating_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity(context);
            }
        });
        //获取画中画布局并且添加传入的View
        suspensionLayout = floatingView.findViewById(R.id.fl_layout);
        // A null view leaves the container empty until updateLayout fills it.
        if (view != null) {
            suspensionLayout.addView(view);
        }
        //设置拖动监听
        suspensionLayout.setOnTouchListener(new DragTouchListener());
        suspensionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity(context);
            }
        });
        return floatingView;
    }

    /**
     * 更新画中画布局
     *
     * @param layout 当前页面的布局信息
     */
    public void updateLayout(LayoutPageInfo layout) {
        //共享布局
        if (layout.getShareBean() != null) {
            //移除放大屏中的视频页面
            if (videoView != null) {
                // Share mode and video mode exclude each other, so any video view is released and
                // removed before the content view is shown.
                videoView.release();
                suspensionLayout.removeView(videoView);
                videoView = null;
            }
            //如果已经添加会场共享布局的话
            if (contentView != null) {
                //直接返回不重复加载
                if (contentView.getActiveBean().getId() == layout.getShareBean().getId()) {
                    // Same share id as the one already attached, so there is nothing to redo.
                    return;
                }
                // A different share reuses the existing ContentView by reattaching it.
                contentView.attachShareTab(layout.getShareBean());
            } else {
                //添加共享布局并且绑定数据
                contentView = new ContentView(this.context, true);
                contentView.attachShareTab(layout.getShareBean());
                suspensionLayout.addView(contentView);
            }
        } else {
            //移除画中画共享布局
            if (contentView != null) {
                // Video mode drops the share view first, for the same reason.
                suspensionLayout.removeView(contentView);
                contentView = null;
            }

            //拿到放大屏的数据
            if (!layout.getWindows().isEmpty()) {
                // Only the first window is shown.
                VideoInfo info = layout.getWindows().get(0);
                //旧的放大屏数据还存在
                if (videoView != null) {
                    //更新布局
                    if (videoView.getVideoInfo().getUserId() == info.getUserId() &&
                            videoView.getVideoInfo().getMediaId() == info.getMediaId()) {
                        // Same user and media id: the stream stays bound and only the user data
                        // and receive flag are refreshed.
                        videoView.updateVideoUser(info.getVideoUser());
                        videoView.setReceiveVideo(info.isReceiveVideo());
                    } else {
                        //直接获取数据刷新
                        videoView.release();
                        // Different source: the existing VideoView is released and rebound in
                        // place, so it stays in the container without a remove and add.
                        videoView.bindVideoInfo(info);
                        videoView.updateVideoUser(info.getVideoUser());
                    }
                } else {
                    //获取布局绑定数据
                    videoView = new VideoView(this.context, true);
                    // Bound before being added to the container.
                    videoView.bindVideoInfo(info);
                    suspensionLayout.addView(videoView);
                }
            } else if (videoView != null) {
                //清空废弃的放大屏布局
                videoView.release();
                // No windows left, so the video view is dropped and the frame shows nothing stale.
                suspensionLayout.removeView(videoView);
                videoView = null;
            }
        }
    }

    /**
     * 销毁功能
     */
    public void destroy() {
        ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).removeListener(userModelListener);
        // Runs only if the window was added; a second destroy call skips this block.
        if (windowManager != null && floatingView != null) {
            if (suspensionLayout != null) {
                suspensionLayout.removeAllViews();
            }
            // Removes the window synchronously, so the frame is detached before the references are
            // cleared below.
            windowManager.removeViewImmediate(floatingView);
            suspensionLayout = null;
            floatingView = null;
        }
        // Released after the container's children are removed; contentView is only dropped, not
        // released.
        if (videoView != null) {
            videoView.release();
        }
        contentView = null;
        videoView = null;
    }

    /**
     * @return WindowManager.LayoutParams
     * @describe 创建悬浮窗使用的LayoutParams
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch modal, so keys and touches outside the frame go to the app
        // beneath, while outside touches are still reported as ACTION_OUTSIDE.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        lp.format = PixelFormat.TRANSLUCENT;
        //宽高固定
        lp.width = 600;
        // Width and height are raw pixels, not dp.
        lp.height = 340;
        // With START|TOP gravity, x and y are offsets from the top-start corner, which the drag
        // listener adds to.
        lp.gravity = Gravity.START | Gravity.TOP;
        // The window starts 100 px from that corner on each axis.
        lp.x = 100;
        lp.y = 100;
        return lp;
    }

    /**
     * @return boolean
     * @describe 判断用户是否给了系统相应权限
     */
    public boolean canDrawOverlays() {
        // Before API 23 the overlay permission is granted at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * @describe 启动会议界面MobileMeetingActivity
     */
    public void launchMainActivity(Context context) {
        // Launcher action and category with REORDER_TO_FRONT bring an existing meeting activity
        // forward rather than stacking a new one.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            //通过完整的包名+类名加载MobileMeetingActivity
            intent.setComponent(new ComponentName(context, Class.forName("com.bravodex.meetingui.activity.MobileMeetingActivity")));
        } catch (ClassNotFoundException e) {
            // If the class is not found, the intent is still started with only its action and
            // category set.
            e.printStackTrace();
        }
        // NEW_TASK is needed when the context is not an Activity, as with a context held by an
        // overlay.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param view 要放入悬浮窗的View
     * @describe 显示悬浮窗
     */
    public void showFloatingWindow(View view) {
        // Builds the frame and adds it at once; check canDrawOverlays first, since adding an
        // overlay without the permission fails.
        addFloatingWindow(context, createFloatingView(view));
    }

    /**
     * @param context     上下文
     * @param floatingView 要加载什么布局
     * @describe 创建悬浮窗
     */
    public void addFloatingWindow(Context context, View floatingView) {
        ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).addListener(userModelListener);
        // Registered before the window is added and removed in destroy, so user changes reach the
        // VideoView only while the overlay exists.
        this.floatingView = floatingView;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // layoutParams is set before this call because the drag listener edits the same object on
        // every move.
        windowManager.addView(floatingView, layoutParams);
    }

    /**
     * @describe 弹出一个提示框，使用户去打开悬浮框权限
     */
    public void showPermissionDialog() {
        DialogSysTip tip = new DialogSysTip(context);
        tip.setTipText(context.getString(R.string.meetingui_suspension_window_tip));
        tip.setLeftButtonTextRes(R.string.meetingui_cancel);
        tip.setRightButtonTextRes(R.string.meetingui_confirm);
        tip.setButtonClickListener(new DialogSysTip.IOnClickListener() {
            @Override
            public void leftButtonClick() {
                if (null != tip) {
                    tip.dismiss();
                }
            }

            @Override
            public void rightButtonClick() {
                // The package URI opens the overlay setting for this app; the result comes back
                // with request code 20 to the activity that context must be.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 20);
                if (null != tip) {
                    tip.dismiss();
                }
            }
        });
        tip.show();
    }

    /**
     * 拖动悬浮窗
     */
    private class DragTouchListener implements View.OnTouchListener {
        /**
         * Down and last positions are raw screen coordinates, because view-relative ones shift
         * along with the window being moved.
         */
        private int downX;
        private int downY;
        private int lastRawX;
        private int lastRawY;
        private boolean isMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMoved = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = lastRawX;
                    downY = lastRawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    int offsetX = rawX - lastRawX;
                    int offsetY = rawY - lastRawY;

                    // Example: last raw (200, 300) and new raw (206, 302) move the window by (6,
                    // 2), and last raw becomes (206, 302).
                    layoutParams.x = layoutParams.x + offsetX;
                    layoutParams.y = layoutParams.y + offsetY;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    lastRawX = rawX;
                    lastRawY = rawY;

                    // Unlike offsetX, dx is the total distance from the down point, so several
                    // small moves still add up to the threshold.
                    float dx = rawX - downX;
                    float dy = rawY - downY;

                    // isMoved becomes true once raw x or y is 5 px or more from the down point,
                    // and it stays true until the next ACTION_DOWN.
                    if ((Math.abs(dx) >= 5) || (Math.abs(dy) >= 5)) {
                        isMoved = true;
                    }
                    break;
            }
            // ACTION_UP has no case and returns the flag as the moves left it: false passes the
            // event on to click handling, true consumes it. Example: down at (200, 300) and
            // release after reaching (203, 302) gives a click; reaching (206, 302) does not.
            return isMoved;
        }
    }

    /**
     * Acts only when a VideoView is shown and the changed user is the one it displays.
     */
    private final UserModelListenerImpl userModelListener = new UserModelListenerImpl(
            1040, UserModelListenerImpl.ThreadMode.MAIN) {

        @Override
        public void onUserChanged(int msgType, BaseUser user) {
            if (videoView != null &&
                    videoView.getVideoInfo().getUserId() == user.getUserId()) {
                // Type 1024 refreshes the user info, 16 the video user; other types are ignored.
                if (msgType == 1024) {
                    videoView.updateUserInfo(user);
                } else if (msgType == 16) {
                    videoView.updateVideoUser(user);
                }
            }
        }
    };
}
