/*
 * Floating tool ball shown over a whiteboard area. Tapping the toggle button hides it and shows a
 * vertical strip of tool buttons whose backgrounds follow the local user's role permissions.
 * Dragging the toggle moves the whole ball, kept inside the parent and below topRange. Close, mark
 * and stop clicks are handled at once. The other tool buttons first pass a permission guard, then
 * start a chain of asynchronous right requests through OperateRightModel: broadcast layout, then
 * whiteboard, then app-share for screen sharing. Whiteboard and app-share replies go through
 * MainThreadPoster before the action runs. Actions end in toasts, dialogs or BaseDto events posted
 * on the default EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import static com.drabefen.manager.model.OperateRightModel.Operate.QUERY_RIGHTS;
import static com.drabefen.manager.model.OperateRightModel.Operate.TRY_RIGHTS;
import static com.drabefen.manager.model.OperateRightModel.RequestType.APP_SHARE;
import static com.drabefen.manager.model.OperateRightModel.RequestType.BROADCAST_LAYOUT;
import static com.drabefen.manager.model.OperateRightModel.RequestType.WHITEBOARD_SHARE;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.ShareChecker;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.UserConfirmDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.sdk.utils.ShareUtil;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.listeners.WbCreateListener;

import org.greenrobot.eventbus.EventBus;

public class WhiteBoardToolBall extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ToolsBall";
    // 当前保存的拍摄照片名字
    private static final String TEMP_PHOTO_NAME = "temp_photo.jpg";

    private ImageButton toggleButton;
    private ImageButton closeButton;
    private ImageButton markButton;
    private ImageButton newButton;
    private ImageButton docButton;
    private ImageButton pictureButton;
    private ImageButton cameraButton;

    private ImageButton stopButton; // 停止所有工具
    /**
     * Holds the tool buttons; setToolsExpanded shows either this or toggleButton, never both.
     */
    private LinearLayout toolsLayout;
    private Context context;
    private SingleButtonDialog tipDialog;
    private SingleButtonDialog nameDialog;
    //权限管理
    private IShareModel shareManager;
    //设置默认位置范围控件(共享状态以下)
    private int topRange = 0;
    /**
     * Filled in onMeasure or setDefaultPosition. The drag code reads its width and height as the
     * right and bottom bounds.
     */
    private ViewGroup parentLayout;
    //是否标注了各个按钮
    private boolean shareScreenIsMark = false;
    /**
     * These three flags are set only from outside through their setters. startVote requires all of
     * them to be true, checked in the order screen, media, vote, and each one that fails shows its
     * own toast.
     */
    private boolean mediaShareIsMark = false;
    private boolean voteIsMark = false;

    /**
     * Hidden by initViews when ScreenDeskUtil reports no support, but it still keeps its click
     * listener.
     */
    private ImageButton screenShareButton;

    public WhiteBoardToolBall(Context context) {
        this(context, null);
    }

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        // Views must be inflated before bindListeners, because that method attaches listeners to
        // the found buttons and fetches the share model.
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    /**
     * 拖动工具球，并限制在父布局范围内
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Raw screen coordinates of the last handled event. They are reset after each move, so
        // every offset is a step delta rather than a total from the down point. downTime times the
        // whole press.
        private int startRawX;
        private int startRawY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    startRawX = (int) event.getRawX();
                    startRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: ball at left 10 with width 80, finger moves left by 30. Then l
                    // becomes -20, is clamped to 0, and r is recomputed as 80, so the ball keeps
                    // its width against the edge.
                    int offsetX = (int) (event.getRawX() - startRawX);
                    int offsetY = (int) (event.getRawY() - startRawY);
                    int l = WhiteBoardToolBall.this.getLeft() + offsetX;
                    int r = WhiteBoardToolBall.this.getRight() + offsetX;
                    int t = WhiteBoardToolBall.this.getTop() + offsetY;
                    int b = WhiteBoardToolBall.this.getBottom() + offsetY;

                    int panelHeight = WhiteBoardToolBall.this.getHeight();
                    if (l < 0) {
                        l = 0;
                        r = l + WhiteBoardToolBall.this.getWidth();
                    }
                    // The top bound is topRange rather than 0, which keeps the ball below whatever
                    // area the caller reserved.
                    if (t < topRange) {
                        t = topRange;
                        b = t + panelHeight;
                    }
                    // The clamps run left, top, right, bottom, so when both sides of an axis
                    // overflow, the later check decides the final edges.
                    if (r > parentLayout.getWidth()) {
                        r = parentLayout.getWidth();
                        l = r - WhiteBoardToolBall.this.getWidth();
                    }
                    if (b > parentLayout.getHeight()) {
                        b = parentLayout.getHeight();
                        t = b - WhiteBoardToolBall.this.getHeight();
                    }
                    // layout() moves the view directly without touching its LayoutParams. That is
                    // why ACTION_UP writes the final position into the margins, so a later layout
                    // pass keeps it.
                    WhiteBoardToolBall.this.layout(l, t, r, b);

                    WhiteBoardToolBall.this.invalidate();
                    startRawX = (int) event.getRawX();
                    startRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The cast requires a RelativeLayout parent. A different parent type would
                    // throw here on release.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

                    // 设置在总按钮的最上方不能超过的范围
                    int top = getTop();
                    top = (top <= topRange) ? topRange : top;
                    // The left margin is always 16, so on release the ball returns to the left
                    // side and only the vertical drag position is kept.
                    layoutParams.setMargins(16, top, 0, 0);
                    WhiteBoardToolBall.this.setLayoutParams(layoutParams);
                    long currentTime = System.currentTimeMillis();
                    // A press longer than 200 ms counts as a drag. Returning true consumes
                    // ACTION_UP, so no click fires. Shorter presses return false and reach onClick
                    // as a tap.
                    if (currentTime - downTime > 200) {
                        toggleButton.setPressed(false);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 分享屏幕
     */
    private void shareScreen() {
        // Checks run in order: network, the "meeting_record" flag stored through ShareUtil, then
        // the ReceiveDataRules video switch. The event is posted only when all three pass.
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils2.showToast(AppResources.StringRes2.Ic);
            return;
        }
        boolean open = ShareUtil.getBoolean(context, "meeting_record", false);
        if (open) {//录制中没有权限
            ToastUtils2.showToast(AppResources.StringRes2.Y6);
            return;
        }
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }

        EventBus.getDefault().post(new BaseDto(109, "share_tool_screen_success"));
    }

    /**
     * 共享文档
     */
    private void shareDocument() {
        // 判断是否共享中，是否有共享权限
        if (ShareStatus.isShareLocked()) {
            // The share lock is checked first, then ShareCondition, then memory. Only the first
            // failing check shows a toast.
            ToastUtils2.showContextToast(context, AppResources.StringRes2.sk);
        } else if (!ShareCondition.canShare()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.zc);
        } else if (ShareChecker.isLowMemory(context)) {
            ToastUtils2.showTextToast(context,
                    context.getString(AppResources.StringRes2.M7));
        } else {
            EventBus.getDefault().post(new BaseDto(212));
        }
    }

    /**
     * 设置竖向工具是否可见
     *
     * @param isExpand 是否可见 true 是 false 否
     */
    private void setToolsExpanded(boolean isExpand) {
        // Expanding refreshes every button background, so permission changes show on the next
        // expand. Collapsing leaves backgrounds as they were.
        if (isExpand) {
            toggleButton.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.VISIBLE);
            updateButtonBackgrounds();
        } else {
            toggleButton.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检查白板权限与演讲人身份
     *
     * @return true 有权限
     */
    private boolean checkBoardRight() {
        // Collapses the tools first, whatever the outcome of the checks that follow.
        setToolsExpanded(false);
        if (!UserModel3.getInstance().getLocalUser().canShareWhiteboard()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.ok);
            return false;
        }

        // 非演讲人不持有白板权限
        if (!isPresenter()) {
            // A user who can share whiteboards but is not presenter gets a UserConfirmDialog
            // instead of a toast.
            showMoreDialog();
            return false;
        }
        return true;
    }

    private void bindListeners() {
        toggleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        screenShareButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // Only the toggle gets the drag listener. Because that listener returns false for short
        // taps, the toggle's click still reaches onClick.
        toggleButton.setOnTouchListener(touchListener);

        // isSharesignself, sendShareRequest and updateButtonBackgrounds rely on this model. The
        // constructor calls bindListeners before any click can reach them.
        shareManager = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
    }

    private void initViews() {
        // Passing this with attachToRoot true makes the inflated layout a child of the ball, so
        // the lookups below search inside it.
        View rootView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.w0, this, true);

        toggleButton = rootView.findViewById(AppResources.IdRes.i9);
        closeButton = rootView.findViewById(AppResources.IdRes.b9);
        markButton = rootView.findViewById(AppResources.IdRes.c9);
        newButton = rootView.findViewById(AppResources.IdRes.d9);
        docButton = rootView.findViewById(AppResources.IdRes.Z8);   // 云文档
        pictureButton = rootView.findViewById(AppResources.IdRes.e9);   // 图片共享
        cameraButton = rootView.findViewById(AppResources.IdRes.X8);    // 拍照
        screenShareButton = rootView.findViewById(AppResources.IdRes.h9);//开启共享屏幕
        stopButton = rootView.findViewById(AppResources.IdRes.j9);
        toolsLayout = rootView.findViewById(AppResources.IdRes.Yf);
        if (!ScreenDeskUtil.isSupported()) {
            screenShareButton.setVisibility(View.GONE);
        }
    }

    private boolean isSharesignself() {
        // True only when an active share exists and its owner id equals the local user's id. A
        // null active share gives false.
        BaseShareBean activeShareItem = shareManager.getActiveShareBean();
        if (activeShareItem == null) {
            return false;
        } else {
            long userId = UserModel3.getInstance().getLocalUser().getUserId();
            return activeShareItem.getUserId() == userId;
        }
    }

    private boolean isPresenter() {
        return UserModel3.getInstance().getLocalUser()
                .isPresenter();
    }

    private void showUserNameDialog(long userId) {
        String message;
        UserModel2 userModel2 = UserModel3.getInstance()
                .getUserById(userId);

        String userName = "";
        // An unknown user id leaves the name empty, so the format call still receives a string.
        if (userModel2 != null) {
            userName = userModel2.getUserName();
        }
        message = String.format(getContext().getResources()
                .getString(AppResources.StringRes2.yv), userName);

        // The dialog is built once, with the first message. Later calls reuse it and replace the
        // message before showing.
        if (nameDialog == null) {
            nameDialog = DialogFactory.createMiddleSingleButtonDialog(getContext(), message);
        }

        nameDialog.setMessage(message);
        nameDialog.show();
    }

    /**
     * 处理共享权限返回
     *
     * @param localUserId 本地id
     * @param result      操作结果
     * @param rightUserId 当前占用权限的用户
     * @param operate     操作类型
     * @param type        权限类型
     * @param interval    可申请的时间
     */
    private void handleShareRight(final long localUserId, long result, final long rightUserId, long operate, long type, long interval) {
        // Only QUERY_RIGHTS replies for APP_SHARE are handled; any other operate or type is
        // ignored. Success needs result 0 and the right holder to be the local user. Otherwise the
        // holder's name dialog is shown.
        if (operate == QUERY_RIGHTS.getValue()
                && type == APP_SHARE.getValue()) {
            if ((result != 0 || rightUserId != localUserId)) {
                MainThreadPoster.post(() -> showUserNameDialog(rightUserId));
            } else {
                MainThreadPoster.post(() -> shareScreen());
            }
        }

    }

    /**
     * 具体按钮回调事件
     *
     * @param result      操作结果
     * @param rightUserId 当前占用权限的用户
     * @param localUserId 本地id
     * @param viewIndex   点击事件id，确定那个按钮点击
     * @param interval    可申请的时间
     */
    private void dispatchToolClick(long result, final long rightUserId, final long localUserId, int viewIndex, long interval) {
        // The local user must hold the whiteboard right: result 0 and the holder id equal to the
        // local id. For example, result 0 with holder 42 and local id 7 shows the tip dialog.
        if ((result == 0 && rightUserId == localUserId)) {
            if (viewIndex == AppResources.IdRes.d9) {//点击空白页
                sendShareRequest(interval);
            } else if (viewIndex == AppResources.IdRes.Z8) {//打开文件
                openFileTool();
            } else if (viewIndex == AppResources.IdRes.e9) {//打开图片
                openPhotoTool();
            } else if (viewIndex == AppResources.IdRes.X8) {//拍照
                // The X8 branch runs shareDocument, so this button goes through the
                // share-condition and low-memory checks.
                shareDocument();
            } else if (viewIndex == AppResources.IdRes.h9) {//屏幕共享
                // Screen sharing needs one more hop: an app-share query whose reply goes to
                // handleShareRight, carrying the same local id forward.
                OperateRightModel.getInstance2()
                        .queryOrRequestOperateRightAsync(QUERY_RIGHTS,
                                APP_SHARE,
                                (result1, rightUserId1, operate1, type1, interval1) ->
                                handleShareRight(localUserId, result1, rightUserId1, operate1, type1, interval1));
            }
        } else {
            showTipDialog();
        }
    }

    /**
     * 处理白板权限返回
     *
     * @param localUserId 本地id
     * @param viewIndex   点击事件id，确定那个按钮点击
     * @param result      操作结果
     * @param rightUserId 当前占用权限的用户
     * @param operate     操作类型
     * @param type        权限类型
     * @param interval    可申请的时间
     */
    private void handleWhiteboardRight(final long localUserId, final int viewIndex, long result, final long rightUserId, long operate, long type, long interval) {
        // Ignores replies for any other operation or right type, so only the whiteboard query
        // started in handleBroadcastLayoutRight continues the chain.
        if (operate == QUERY_RIGHTS.getValue()
                && type == WHITEBOARD_SHARE.getValue()) {
            // 权限不可用
            if (result == 4103L) {
                ToastUtils2.showToast(AppResources.StringRes2.gv);
                return;
            }
            // Dispatch goes through MainThreadPoster, because dispatchToolClick shows dialogs and
            // toasts.
            MainThreadPoster.post(() -> dispatchToolClick(result, rightUserId, localUserId, viewIndex, interval));
        }
    }

    /**
     * 处理广播布局权限返回
     *
     * @param viewIndex   点击事件id，确定那个按钮点击
     * @param result      操作结果
     * @param rightUserId 当前占用权限的用户
     * @param operate     操作类型
     * @param type        权限类型
     * @param interval    可申请的时间
     */
    private void handleBroadcastLayoutRight(final int viewIndex, long result, final long rightUserId, long operate, long type, long interval) {
        if (operate == TRY_RIGHTS.getValue() && type == BROADCAST_LAYOUT.getValue()) {
            // The flag is cleared before checking, so a failed try leaves the local user without
            // the broadcast layout right. Example: result 0 with holder 0 sets it true, and holder
            // equal to the local id sets it true whatever the result.
            UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(false);
            long localUserId = UserModel3.getInstance().getLocalUser().getUserId();
            if ((result == 0 && rightUserId == 0) || rightUserId == localUserId) {
                // When the try succeeds, a plain query for the broadcast layout right is issued
                // before the flag is set true.
                OperateRightModel.getInstance2()
                        .queryOrRequestOperateRight(QUERY_RIGHTS, BROADCAST_LAYOUT);
                UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(true);
            }

            // The whiteboard query runs whatever the broadcast layout outcome. It passes on the
            // local id read above and the clicked view id.
            OperateRightModel.getInstance2()
                    .queryOrRequestOperateRightAsync(QUERY_RIGHTS,
                            WHITEBOARD_SHARE,
                            (result1, rightUserId1, operate1, type1, interval1) ->
                            handleWhiteboardRight(localUserId, viewIndex, result1, rightUserId1, operate1, type1, interval1));
        }
    }

    private void showTipDialog() {
        // Created lazily once and reused for every later denial.
        if (tipDialog == null) {
            tipDialog = DialogFactory.createMiddleSingleButtonDialog(getContext(),
                    AppResources.StringRes2.hv);
        }
        tipDialog.show();
    }

    private void sendShareRequest(long interval) {
        // The lock check comes before opening a blank board. Unlike shareDocument, there is no
        // share-condition or memory check.
        if (ShareStatus.isShareLocked()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.sk);
        } else {
            // The share model asks for the whiteboard right itself and shows the new board.
            shareManager.openEmptyWb(null, new WbCreateListener() {
                @Override
                public void onWbCreated(WhiteBoard whiteBoard) {
                }

                @Override
                public void onWbCreateFailed(int code) {
                }
            });
        }
    }

    /**
     * 更新工具按钮权限标识
     */
    private void updateButtonBackgrounds() {

        // The mark button shows its enabled look when the role may mark the whiteboard or the
        // local user owns the active share.
        if (RolePermissionUtil.getInstance().canMarkWhiteboard()
                || isSharesignself()) { //是否在标注

            markButton.setBackgroundResource(AppResources.DrawableRes2.Es);
        } else {
            markButton.setBackgroundResource(AppResources.DrawableRes2.Yd);
        }

        //是否开启屏幕共享
        if (RolePermissionUtil.getInstance().isVncShareEnabled()) {
            screenShareButton.setBackgroundResource(AppResources.DrawableRes2.Hs);
        } else {
            screenShareButton.setBackgroundResource(AppResources.DrawableRes2.ke);
        }

        // One permission switches all four share buttons together. This matches the onClick guard
        // for the same four ids.
        if (RolePermissionUtil.getInstance().hasSharePermission()) {
            newButton.setBackgroundResource(AppResources.DrawableRes2.Fs);
            cameraButton.setBackgroundResource(AppResources.DrawableRes2.Bs);
            docButton.setBackgroundResource(AppResources.DrawableRes2.Cs);
            pictureButton.setBackgroundResource(AppResources.DrawableRes2.Gs);
        } else {
            newButton.setBackgroundResource(AppResources.DrawableRes2.ce);
            cameraButton.setBackgroundResource(AppResources.DrawableRes2.Ld);
            docButton.setBackgroundResource(AppResources.DrawableRes2.Pd);
            pictureButton.setBackgroundResource(AppResources.DrawableRes2.ge);
        }
    }

    private void openPhotoTool() {
        // The lock is checked before memory. openFileTool below checks only the lock.
        if (ShareStatus.isShareLocked()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.sk);
        } else if (ShareChecker.isLowMemory(context)) {
            ToastUtils2.showTextToast(context,
                    context.getString(AppResources.StringRes2.L7));
        } else {
            EventBus.getDefault().post(new BaseDto(204));
        }
    }

    private void openFileTool() {
        if (ShareStatus.isShareLocked()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.sk);
        } else {
            EventBus.getDefault().post(new BaseDto(203));
        }
    }

    private void showMoreDialog() {
        // A new dialog is built on each call rather than reused.
        UserConfirmDialog dialog = new UserConfirmDialog(context);
        dialog.show();
    }

    private void stopTool() {
        // Collapses before posting, so the strip closes even if the event triggers nothing.
        setToolsExpanded(false);
        EventBus.getDefault().post(new BaseDto(202));
    }

    /**
     * 点击标注
     * 开启投票
     */
    private void startVote() {

        // Collapses first, so the strip closes on every return path below, including the
        // toast-only ones.
        setToolsExpanded(false);

        if (!shareScreenIsMark) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.R3);
            return;
        }

        if (!mediaShareIsMark) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.Q3);
            return;
        }

        if (!voteIsMark) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.S3);
            return;
        }

        // The mark right blocks only when the role requires it, the role lacks mark permission,
        // and the local user does not own the active share.
        if (RolePermissionUtil.getInstance().isMarkRightRequired()
                && !RolePermissionUtil.getInstance().canMarkWhiteboard()// 是否在标注
                && !isSharesignself()) {    // 是否在共享中的权限，已经取到了
            ToastUtils2.showContextToast(context, AppResources.StringRes2.gv);
            return;
        }

        // Even with every flag and right in place, a busy mark state shows a toast instead of
        // posting the event.
        if (ShareStatus.isMarkBusy()) {
            ToastUtils2.showContextToast(context, AppResources.StringRes2.Ec);
        } else {
            EventBus.getDefault().post(new BaseDto(205));
        }

    }

    @Override
    public void onClick(View v) {
        int viewIndex = v.getId();

        //非演讲人不让屏幕共享、流媒体、文件共享、图片共享
        if ((viewIndex == AppResources.IdRes.d9
                || viewIndex == AppResources.IdRes.X8
                || viewIndex == AppResources.IdRes.Z8
                || viewIndex == AppResources.IdRes.e9)
                && !RolePermissionUtil.getInstance().hasSharePermission()) {
            ToastUtils2.showToast(AppResources.StringRes2.gv);
            return;
        }
        // The screen-share button has its own guard, the VNC share switch, separate from the four
        // share buttons above.
        if (viewIndex == AppResources.IdRes.h9 && !RolePermissionUtil.getInstance().isVncShareEnabled()) {
            ToastUtils2.showToast(AppResources.StringRes2.gv);
            return;
        }

        // These four ids are handled here without any right request.
        if (viewIndex == AppResources.IdRes.i9) {
            setToolsExpanded(true);
        } else if (viewIndex == AppResources.IdRes.b9) {
            setToolsExpanded(false);
        } else if (viewIndex == AppResources.IdRes.c9) {
            startVote();
        } else if (viewIndex == AppResources.IdRes.j9) {
            stopTool();
        }

        // Every other id (new, doc, picture, camera, screen share) starts the chain.
        // handleBroadcastLayoutRight leads to the whiteboard query, then handleWhiteboardRight,
        // then dispatchToolClick.
        if (viewIndex != AppResources.IdRes.i9
                && viewIndex != AppResources.IdRes.b9
                && viewIndex != AppResources.IdRes.c9
                && viewIndex != AppResources.IdRes.j9) {
            // 先申请广播布局权限
            OperateRightModel.getInstance2().queryOrRequestOperateRightAsync(TRY_RIGHTS,
                    BROADCAST_LAYOUT,
                    (result, rightUserId, operate, type, interval) -> handleBroadcastLayoutRight(viewIndex, result, rightUserId, operate, type, interval));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on each measure, so the drag bounds follow the current parent.
        parentLayout = (ViewGroup) getParent();
    }

    /**
     * 设置 相机 按钮可点击
     *
     * @param isEnable
     */
    public void setCameraBtnEnable(boolean isEnable) {
        cameraButton.setEnabled(isEnable);
    }

    /**
     * 设置 文档 按钮可点击
     *
     * @param isEnable
     */
    public void setDocBtnEnable(boolean isEnable) {
        docButton.setEnabled(isEnable);
    }

    /**
     * 设置 标注 按钮可点击
     *
     * @param isEnable
     */
    public void setMarkBtnEnable(boolean isEnable) {
        // Disabling a button also stops its onClick.
        markButton.setEnabled(isEnable);
    }

    /**
     * Read only by startVote, as the second of its three gates.
     */
    public void setMediaShareIsMark(boolean mediaShareIsMark) {
        this.mediaShareIsMark = mediaShareIsMark;
    }

    /**
     * 设置新建 按钮可点击
     *
     * @param isEnable
     */
    public void setNewBtnEnable(boolean isEnable) {
        newButton.setEnabled(isEnable);
    }

    /**
     * 设置 图片 按钮可点击
     *
     * @param isEnable
     */
    public void setPictureBtnEnable(boolean isEnable) {
        pictureButton.setEnabled(isEnable);
    }

    public void setShareScreenIsMark(boolean shareScreenIsMark) {
        this.shareScreenIsMark = shareScreenIsMark;
    }

    /**
     * Used by both the drag clamp and the release margin as the smallest allowed top.
     */
    public void setTopRange(int topRange) {
        this.topRange = topRange;
    }

    public void setVoteIsMark(boolean voteIsMark) {
        this.voteIsMark = voteIsMark;
    }

    public void setDefaultPosition() {
        // Falls back to getParent when no measure has run yet. It returns silently if the view is
        // not attached.
        if (parentLayout == null) {
            parentLayout = (ViewGroup) getParent();
            if (parentLayout == null) {
                return;
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The top margin is half the display height, for example 960 for a 1920-pixel display. The
        // left margin of 16 matches the one used on release.
        int expectHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getHeight() * 1 / 2;
        layoutParams.setMargins(16, expectHeight, 0, 0);
        setLayoutParams(layoutParams);
    }
}
