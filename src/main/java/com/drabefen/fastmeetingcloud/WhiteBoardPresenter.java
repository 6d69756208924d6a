/*
 * Keeps the whiteboard view in step with the share model. The constructor binds itself to the view
 * and fetches the share model from MeetingModule. Events arrive from EventBus only between start
 * and onStop, and they switch refreshing on or off, insert images or toggle the obstacle.
 * Board-change callbacks decide whether the view adopts a board or just redraws it. Page turns,
 * saves and image inserts check role permissions first. Every title update goes through
 * buildPageTitle, which reads the board's current state from the share model.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.WhiteBoardView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.utils.FileShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter that keeps the whiteboard view in step with the share model's whiteboard events, which
 * its share tab (WhiteBoardContainer) hands on, and with EventBus messages.
 */
public class WhiteBoardPresenter implements IWhiteBoardContract.IWhiteBoardPresenter, WhiteBoardView.ChangePageCallback,
        ShareModelListener {

    /**
     * refreshEnabled blocks event-driven refreshes.
     */
    private boolean refreshEnabled = true;
    private IWhiteBoardContract.IWhiteBoardView view;
    private IShareModel shareManager;
    /**
     * Id of the board the view currently shows; null means no board has been adopted yet.
     */
    private Long currentWhiteBoardId = null;

    /**
     * Starts at 0, so the first click always passes the one-second check.
     */
    private long lastSaveClickTime;  //上次点击保存白板按钮的时间

    public WhiteBoardPresenter(IWhiteBoardContract.IWhiteBoardView whiteboardView) {
        view = whiteboardView;
        shareManager = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        whiteboardView.setPresenter(this);
    }

    @Override
    public void clickSaveWbBtn(WhiteBoard whiteBoard){
        long currentTime = System.currentTimeMillis();
        // Clicks at t and t+600 ms keep only the first. The timestamp is updated before the
        // permission check, so a rejected click still starts a new one-second window.
        if ((currentTime - lastSaveClickTime) < 1000) { //避免两次点击
            return ;
        } else {
            lastSaveClickTime = currentTime;
        }
        if (!RolePermissionUtil.getInstance().hasSaveWbPermission()) {
            ToastUtils2.show(AppResources.StringRes2.no_permission);
            return ;
        }
        // A saveWb result of 0 shows the success message; any other value shows the failure
        // message.
        int resID = shareManager.getWhiteBoardOperation().saveWb(whiteBoard) == 0 ? AppResources.StringRes2.save_success : AppResources.StringRes2.save_failed;
        ToastUtils2.show(resID);
    }

    @Override
    public void onStop() {
        // Pairs with start; after this call no EventBus events reach the presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void click(MotionEvent e) {
        // The touch event itself is ignored; only onClick runs.
        onClick();
    }
    /**
     * 获取当前白板的标题，包含 PageIndex 和 PageCount
     * @param wbid
     * @return
     */
    private String buildPageTitle(long wbid){
        // Ids of 0 or less give an empty title. A missing board or a missing title gives null,
        // which is passed on to the view as is.
        if (wbid <= 0) {
            return new String("");
        }
        String pageTitle = null;
        WhiteBoard wbPageState = (WhiteBoard) shareManager.getShareBean(wbid);
        if(wbPageState == null) {
            return  null;
        }

        if(wbPageState.getTitle() == null) {
            return  null;
        }
        // A 25-character title "ABCDEFGHIJKLMNOPQRSTUVWXY" on page 3 of 10 becomes
        // "ABCDEFGHIJKLMNOPQRST...(3/10)"; titles of 20 characters or fewer are kept whole.
        pageTitle = new StringBuilder()
            .append(wbPageState.getTitle().length()>20? wbPageState.getTitle().substring(0,20)+"..." : wbPageState.getTitle())
            .append("(").append(wbPageState.getCurrentPage() + "/").append(wbPageState.getTotalPage()+")").toString();

        return pageTitle;
    }

    private boolean isMixTwoDevice(){
        String model  = Build.MODEL;
        // Exact, case-sensitive match on the device model string.
        if(model.equals("MIX 2")) {
            return true;
        } else {
            return false;
        }

    }

    public void insertLocalImage(String path, int imageWidth, int imageHeight) {
        // Checks run in order: empty path, unsupported file type (isSupportFileType returns 0),
        // then whiteboard permission; each failure shows a message and stops. The width and height
        // arguments are not read.
        if (TextUtils.isEmpty(path)) {
            ToastUtils2.show(AppResources.StringRes2.path_empty);
            return;
        }

        if (FileShareUtils.isSupportFileType(path) == 0) {
            ToastUtils2.show(AppResources.StringRes2.file_not_supported);
            return;
        }
        if (!RolePermissionUtil.getInstance().canOpenWhiteboard()) {
            ToastUtils2.show(AppResources.StringRes2.no_permission);
            return;
        }
        String newPath  = path;
        if (isMixTwoDevice()) {
            // 保存按 EXIF 旋转后的图片副本，并打开该副本
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int degree = GraphicsUtils.readExifRotation(path);
            Bitmap bitmapRotated = GraphicsUtils.rotateBitmap(degree, bitmap);
            int pos = path.lastIndexOf('/');
            String name = path.substring(pos+1);
            // The copy keeps the original file name in the temp directory, so two images with the
            // same name map to the same temp path.
            String string = ShareCondition.getTempDir() + "/" + name;
            GraphicsUtils.saveBitmap(bitmapRotated, string);
            newPath = string;
        }
        shareManager.openLocalWb(newPath, null);
    }

    @Override
    public void initWhiteBoardModel() {

    }

    @Override
    public void nextPage(long wbid) {
        // Both permissions are required; without them the call does nothing and gives no message.
        if (RolePermissionUtil.getInstance().isWhiteBoardOperable()
                && RolePermissionUtil.getInstance().canTurnPage()) {
            shareManager.getWhiteBoardOperation().nextPage(wbid);
            view.updateWhiteBoardTitle(buildPageTitle(wbid));
        }
    }

    @Override
    public void backPage(long wbid) {
        if (RolePermissionUtil.getInstance().isWhiteBoardOperable()
                && RolePermissionUtil.getInstance().canTurnPage()) {
            shareManager.getWhiteBoardOperation().previousPage(wbid);
            view.updateWhiteBoardTitle(buildPageTitle(wbid));
        }
    }

    @Override
    public void releaseWbPermission() {
        // Share rights are freed only when no share beans remain.
        if (shareManager.getShareBeans().isEmpty()) {
            OperateRightModel.getInstance().freeShareRights();
        }
    }

    @Override
    public void onClick() {
        // While a video item is full screen, clicks are swallowed; otherwise a type-217 event is
        // posted.
        if (VideoModel.getInstance().hasFullScreenItem()) {
            return;
        }
        EventBus.getDefault().post(new BaseDto(217));
    }

    /**
     * Numeric event types: 202/205 stop refreshes, 216 resumes and refreshes, 103 inserts a local
     * image, 107 toggles the obstacle.
     */
    @Subscribe
    public void onEventMainThread(BaseDto eventDto) {
        // Types not listed are ignored. The casts assume that type-103 events are LocalFileDto and
        // type-107 events are VideoScrollViewEvent, and any other class throws ClassCastException.
        switch (eventDto.getType()) {
            case 202:
            case 205:
                refreshEnabled = false;
                break;
            case 216:
                refreshEnabled = true;
                view.refreshWhiteBoardView();
                break;
            case 103:
                LocalFileDto fileDto = (LocalFileDto) eventDto;
                insertLocalImage(fileDto.getPath(), fileDto.getWidth(), fileDto.getHeight());
                break;
            case 107:
                VideoScrollViewEvent eventDto1 = (VideoScrollViewEvent)eventDto;
                if (eventDto1.getIntValue() == 0) {
                    view.setObstacleNeedShow(false);
                }else {
                    view.setObstacleNeedShow(true);
                }
                break;
        }
    }

    /**
     * The board of the tab changed (a new page picture, marks, a page turned): the first time it is
     * shown, or when another board becomes the shown one, the view takes it; after that it is
     * redrawn while refreshes are on and the view shows. The title shows its current page.
     */
    @Override
    public void onWhiteBoardChanged(WhiteBoard whiteBoard) {
        // A first or different board is adopted and redrawn even when refreshes are off or the
        // view is hidden; the same board is redrawn only when both allow it.
        if (currentWhiteBoardId == null || currentWhiteBoardId != whiteBoard.getId()) {
            currentWhiteBoardId = whiteBoard.getId();
            view.changeWhiteBoard(whiteBoard);
            view.refreshWhiteBoardView();
        } else if (!view.isHidden() && refreshEnabled) {
            view.refreshWhiteBoardView();
        }
        // currentWhiteBoardId now equals this board's id, so the title reflects the board just
        // received.
        view.updateWhiteBoardTitle(buildPageTitle(currentWhiteBoardId));
    }

    /**
     * The board's page state changed (page turned): the title shows the new page.
     */
    @Override
    public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int reasonType) {
        // Unlike onWhiteBoardChanged, this redraws whether or not refreshes are enabled or the
        // view is hidden, and reasonType is not read.
        view.updateWhiteBoardTitle(buildPageTitle(whiteBoard.getId()));
        view.refreshWhiteBoardView();
    }
}
