/*
 * Shows a movable floating overlay window that hosts one meeting stream, either a shared-content
 * view or a single video view, and returns to the meeting screen when tapped.
 * requestOverlayPermission reports whether an overlay may be drawn, and showPermissionDialog sends
 * the user to the settings screen that grants it. show inflates the frame, adds it through
 * WindowManager and registers a user-model listener that keeps the hosted video's user details
 * current. addFloatView then swaps the hosted view for each LayoutPageInfo, and dismiss removes
 * the window and the listener. The inner touch listener drags the window by changing floatParams
 * and tells drags from taps by distance.
 */
package com.bravodex.meetingui.meeting.widget;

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

public class SuspensionFrameUtil {

    /**
     * showPermissionDialog casts this to Activity, so for that path it must be an Activity.
     */
    private Context context;
    /**
     * 自定义布局
     */
    private View showView;
    /**
     * Set by initFloatView and cleared by dismiss; addFloatView uses it without a null check, so
     * call it only between show and dismiss.
     */
    private SuspensionFrameLayout frameLayout;
    /**
     * 悬浮布局的管理者,不要多次 getSystemService
     */
    private WindowManager windowManager;

    /**
     * 悬浮布局参数
     */
    private WindowManager.LayoutParams floatParams;

    /**
     * After addFloatView, at most one of videoView and contentView is non-null: each branch
     * removes the other view first.
     */
    private VideoView videoView;
    private ContentView contentView;

    /**
     * Reacts only to changes for the user whose video is shown: USER_INFO refreshes user info,
     * AUDIO_STATE goes through updateVideoUser, and other update types are ignored. Added in
     * showFloatingWindowView, removed in dismiss.
     */
    private final UserModelListenerImpl userModelListener = new UserModelListenerImpl(1040, UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int updateType, BaseUser baseUser) {
            if (videoView != null && videoView.getVideoInfo().getUserId() == baseUser.getUserId()) {
                if (updateType == UserModelListenerImpl.USER_INFO) {
                    videoView.updateUserInfo(baseUser);
                } else if (updateType == UserModelListenerImpl.AUDIO_STATE) {
                    videoView.updateVideoUser(baseUser);
                }
            }
        }
    };

    public SuspensionFrameUtil(Context context) {
        this.context = context;
    }

    /**
     * view may be null, in which case the frame starts empty and is filled later by addFloatView.
     */
    public void show(View view) {
        showFloatingWindowView(context, initFloatView(view));
    }

    public boolean requestOverlayPermission() {
        // Only checks, it doesn't ask: below Android M the overlay right needs no runtime grant,
        // so it returns true there; otherwise it asks Settings.canDrawOverlays.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || Settings.canDrawOverlays(context);
    }

    public void showPermissionDialog() {
        final DialogSysTip dialogSysTip = new DialogSysTip(context);
        dialogSysTip.setTipText(context.getString(R.string.meetingui_suspension_window_tip));
        dialogSysTip.setLeftButtonTextRes(R.string.meetingui_cancel);
        dialogSysTip.setRightButtonTextRes(R.string.meetingui_confirm);
        dialogSysTip.setButtonClickListener(new DialogSysTip.IOnClickListener() {
            @Override
            public void leftButtonClick() {
                if(null!=dialogSysTip){
                    dialogSysTip.dismiss();
                }
            }

            @Override
            public void rightButtonClick() {
                // Opens this app's own overlay-permission screen; the result comes back to the
                // activity with request code 20.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // 打开悬浮窗的权限页面
                ((Activity) context).startActivityForResult(intent, 20);
                if(null!=dialogSysTip){
                    dialogSysTip.dismiss();
                }
            }
        });
        dialogSysTip.show();
    }

    /**
     * 初始化悬浮窗布局
     *
     * @return 返回初始化后的view
     */
    private View initFloatView(View view) {
        // Inflated with no parent, since WindowManager becomes its parent when added.
        View floatView = View.inflate(context, R.layout.view_floating_window, null);
        floatView.findViewById(R.id.close_floating_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        floatView.findViewById(R.id.back_floating_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopApp(context);
            }
        });
        // This frame is the container that addFloatView fills and dismiss empties.
        frameLayout = floatView.findViewById(R.id.fl_layout);
        if (view != null) {
            frameLayout.addView(view);
        }

        // Once a drag is detected the touch listener returns true and takes the event, so the
        // click listener below doesn't fire after a drag; a plain tap returns false and the click
        // brings the meeting screen forward.
        frameLayout.setOnTouchListener(new FloatViewMoveListener());
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopApp(context);
            }
        });
        return floatView;
    }


    public void addFloatView(LayoutPageInfo layoutPageInfo) {
        // A shared item takes priority over video windows; any hosted video is released and
        // removed first.
        if (layoutPageInfo.getShareBean() != null) {
            if (this.videoView != null) {
                this.videoView.release();
                frameLayout.removeView(videoView);
                videoView = null;
            }
            if (contentView != null) {
                // The same shared item is already shown, so nothing changes; a different one
                // retargets the existing content view instead of making a new one.
                if (contentView.getActiveBean().getId() == layoutPageInfo.getShareBean().getId()) {
                    return;
                } else {
                    contentView.attachShareTab(layoutPageInfo.getShareBean());
                }
            } else {
                contentView = new ContentView(context, true);
                contentView.attachShareTab(layoutPageInfo.getShareBean());
                frameLayout.addView(contentView);
            }
        } else {
            if (this.contentView != null) {
                frameLayout.removeView(contentView);
                contentView = null;
            }
            // Only the first window in the page is shown in the floating frame.
            if (layoutPageInfo.getWindows().size() > 0) {
                VideoInfo info = layoutPageInfo.getWindows().get(0);
                if (videoView != null) {
                    // Same user and same media id: keep the binding and only refresh the user
                    // state. Otherwise the same view is released and rebound to the new stream.
                    if (this.videoView.getVideoInfo().getUserId() == info.getUserId() && this.videoView.getVideoInfo().getMediaId() == info.getMediaId()) {
                        videoView.updateVideoUser(info.getVideoUser());
                        return;
                    } else {
                        videoView.release();
                        videoView.bindVideoInfo(info);
                        videoView.updateVideoUser(info.getVideoUser());
                    }
                } else {
                    videoView = new VideoView(context, true);
                    videoView.bindVideoInfo(info);
                    frameLayout.addView(videoView);
                }
            }else if (videoView != null) {
                videoView.release();
                frameLayout.removeView(videoView);
                videoView = null;
            }
        }
    }

    /**
     * 显示悬浮窗布局
     */
    public void showFloatingWindowView(Context context, View view) {
        // The listener is added here on every show and removed in dismiss.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        userModel.addListener(userModelListener);
        showView = view;
        //赋值WindowManager&LayoutParam.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept in a field because the drag listener changes x and y and reapplies these same
        // params.
        floatParams = getParam();
        //悬浮窗默认显示以左上角为起始坐标
        //添加mFloatLayout
        windowManager.addView(showView, floatParams);
    }

    /**
     * 获取悬浮窗体的参数实体类
     *
     * @return 返回生成的参数实体类
     */
    public WindowManager.LayoutParams getParam() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        //设置 Type  systemAlert能够最大限制的覆盖所有的Activity的顶级（TopMost）的Window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        //设置 FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
        //设置 FLAG_NOT_FOCUSABLE 悬浮窗不获取焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        //半透明像素格式
        layoutParams.format = PixelFormat.TRANSLUCENT;

        //设置悬浮窗口长宽数据
        layoutParams.width = 600;
        // Width and height are in pixels, so the window is 600 by 340 pixels whatever the screen
        // density.
        layoutParams.height = 340;

        //调整悬浮窗口至左上角
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        //以屏幕左上角为原点，设置x,y初始值
        layoutParams.x = 100;
        // With START|TOP gravity, x and y are offsets from the top-left corner; dragging changes
        // exactly these two values.
        layoutParams.y = 100;
        return layoutParams;
    }

    /**
     * 关闭悬浮窗
     */
    public void dismiss() {
        // The listener is removed even if the window was never shown.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        userModel.removeListener(userModelListener);
        if (null != windowManager && null != showView) {
            if(null!=frameLayout){
                frameLayout.removeAllViews();
            }
            // Removed at once rather than later; showView is then nulled, so a second dismiss
            // skips this block.
            windowManager.removeViewImmediate(showView);
            frameLayout = null;
            showView = null;
        }
        // Only the video view is released; the content view is just dropped.
        if (this.videoView != null) {
            this.videoView.release();
        }
        contentView = null;
        videoView = null;
    }


    /**
     * 拉起界面
     *
     * @param context 上下文
     */
    public void setTopApp(Context context) {
        // 将会议界面带回前台
        Intent intentToFront = new Intent();
        intentToFront.setAction("android.intent.action.MAIN");
        intentToFront.addCategory("android.intent.category.LAUNCHER");
        try {
            // If the class is not found, the stack trace is printed and the intent is sent with no
            // component set.
            intentToFront.setComponent(new ComponentName(context, Class.forName("com.bravodex.meetingui.activity.MobileMeetingActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // NEW_TASK is needed because this can be called from a non-Activity context;
        // REORDER_TO_FRONT brings an existing instance forward instead of creating another.
        intentToFront.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intentToFront);
    }


    /**
     * 设置悬浮窗移动的监听事件
     */
    private class FloatViewMoveListener implements View.OnTouchListener {

        // 开始触控的坐标
        /**
         * 手指按压位置距离手机窗口左边的距离（不是悬浮窗口左边的距离）
         */
        private int touchStartX;
        /**
         * 手指按压位置距离手机窗口上边的距离（不是悬浮窗口上边的距离）
         */
        private int touchStartY;

        //按下时的坐标
        /**
         * 按下时手指距离手机窗口左边的距离
         */
        private int startX;
        /**
         * 按下时手指距离手机窗口上边的距离
         */
        private int startY;

        /**
         * 判断悬浮窗移动or点击的flag
         */
        private boolean isMove;

        /**
         * Returns whether the gesture so far is a drag; UP and other actions fall through and
         * return the current flag.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /**手指按压位置坐标 */
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    // Raw coordinates are screen-based, so they stay steady while the window moves
                    // under the finger, unlike event.getX.
                    touchStartX = (int) event.getRawX();
                    touchStartY = (int) event.getRawY();
                    // The press point is kept apart from touchStart so tap detection measures the
                    // total travel from the press.
                    startX = touchStartX;
                    startY = touchStartY;

                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    /**
                     * 更新悬浮窗控件布局
                     */
                    floatParams.x += moveX - touchStartX;
                    // Each MOVE adds only the change since the last event: press at raw (300,200),
                    // move to (310,204), and x,y go from 100,100 to 110,104; touchStart then
                    // becomes (310,204).
                    floatParams.y += moveY - touchStartY;
                    //根据移动后的坐标更新弹窗坐标
                    windowManager.updateViewLayout(showView, floatParams);

                    //更新移动之后的坐标。
                    touchStartX = moveX;
                    touchStartY = moveY;
                    // This compares screen positions with the down point to tell a drag from a
                    // tap, so the deltas grow as the window follows the finger.
                    float xDistance = moveX - startX;
                    float yDistance = moveY - startY;
                    /**通过比较move事件之后的位置和down事件的位置来判断是否为单击事件*/
                    if (Math.abs(xDistance) >= 5 || Math.abs(yDistance) >= 5) {
                        // The threshold is 5 px on either axis: a total travel of (3,4) stays a
                        // tap, (5,0) becomes a drag. Once set it stays true until the next DOWN.
                        isMove = true;
                    }
                    break;
            }
            return isMove;
        }
    }
}
