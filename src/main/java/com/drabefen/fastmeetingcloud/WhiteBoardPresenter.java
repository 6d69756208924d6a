package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingState;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.manager.share.WbPageState;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter that keeps the whiteboard view in step with share events, meeting layout changes and
 * EventBus messages.
 */
public class WhiteBoardPresenter implements IWhiteBoardContract.IWhiteBoardPresenter, WhiteBoardView.ChangePageCallback {

    /**
     * refreshEnabled blocks event-driven refreshes; isPaused stops the loading dialog from
     * showing; isWhiteBoardActive tracks whether the whiteboard layout is the one shown.
     */
    private boolean refreshEnabled = true;
    private boolean isPaused = false;
    private boolean isWhiteBoardActive = false;
    private IWhiteBoardContract.IWhiteBoardView view;
    private ShareController shareManager;
    private Long currentWhiteBoardId = null;

    private long lastSaveClickTime;  //上次点击保存白板按钮的时间

    /**
     * Ids of whiteboards still loading. This list is created in start(), so observer events
     * arriving before start() would hit a null list.
     */
    private List<Long> loadingWhiteBoardIds = null;

    public WhiteBoardPresenter(IWhiteBoardContract.IWhiteBoardView whiteboardView) {
        view = whiteboardView;
        shareManager = ShareController.getInstance();
        whiteboardView.setPresenter(this);
    }

    @Override
    public void clickSaveWbBtn(WbPageState wbPageState){
        long currentTime = System.currentTimeMillis();
        // Clicks less than 1000 ms after the last accepted one are ignored. A rejected click does
        // not move the timestamp.
        if ((currentTime - lastSaveClickTime) < 1000) { //避免两次点击
            return ;
        } else {
            lastSaveClickTime = currentTime;
        }
        if (!RolePermissionUtil.getInstance().canSaveWhiteBoard()) {
            ToastUtils2.show(AppResources.StringRes2.no_permission);
            return ;
        }
        int resID = WhiteBoardOperation.saveWhiteBoardImage(wbPageState) ? AppResources.StringRes2.save_success : AppResources.StringRes2.save_failed;
        ToastUtils2.show(resID);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        shareManager.init(new WbNotifier());
        shareManager.addObserver(new WhiteBoardEventObserver());
        MeetingModel.getInstance().addObserver(new LayoutChangeObserver());
        EventBus.getDefault().register(this);
        // The list is created after the observers are registered, so an event delivered right away
        // would see it null.
        loadingWhiteBoardIds = new ArrayList<>();
    }

    @Override
    public void click(MotionEvent e) {
        onClick();
    }
    /**
     * 获取当前白板的标题，包含 PageIndex 和 PageCount
     * @param wbid
     * @return
     */
    private String buildPageTitle(long wbid){
        if (wbid <= 0) {
            return new String("");
        }
        String pageTitle = null;
        WbPageState wbPageState = ShareStatus.getPageState(wbid);
        if(wbPageState == null) {
            return  null;
        }

        if(wbPageState.getName() == null) {
            return  null;
        }
        pageTitle = new StringBuilder()
            .append(wbPageState.getName().length()>20? wbPageState.getName().substring(0,20)+"..." : wbPageState.getName())
            .append("(").append(wbPageState.getPageIndex() + "/").append(wbPageState.getPageCount()+")").toString();

        return pageTitle;
    }

    private boolean isMixTwoDevice(){
        String model  = Build.MODEL;
        if(model.equals("MIX 2")) {
            return true;
        } else {
            return false;
        }

    }

    public void insertLocalImage(String path, int imageWidth, int imageHeight) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils2.show(AppResources.StringRes2.path_empty);
            return;
        }

        if (!FilePathUtil.isSupportedFile(path)) {
            ToastUtils2.show(AppResources.StringRes2.file_not_supported);
            return;
        }
        if (!RolePermissionUtil.getInstance().canShareFile()) {
            ToastUtils2.show(AppResources.StringRes2.no_permission);
            return;
        }
        String newPath  = path;
        // Only the "MIX 2" model gets an EXIF-rotated copy saved in the temp directory under the
        // same file name; that copy is opened instead of the original.
        if (isMixTwoDevice()) {
            // 保存按 EXIF 旋转后的图片副本，并打开该副本
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int degree = GraphicsUtils.readExifRotation(path);
            Bitmap bitmapRotated = GraphicsUtils.rotateBitmap(degree, bitmap);
            int pos = path.lastIndexOf('/');
            String name = path.substring(pos+1);
            String string = ShareCondition.getTempDir() + "/" + name;
            GraphicsUtils.saveBitmap(bitmapRotated, string);
            newPath = string;
        }
        shareManager.openLocalImage(newPath, imageWidth, imageHeight);
    }

    @Override
    public void initWhiteBoardModel() {

    }

    @Override
    public void nextPage(long wbid) {
        if (RolePermissionUtil.getInstance().isWhiteBoardOperable()
                && RolePermissionUtil.getInstance().canTurnPage()) {
            shareManager.nextPage(wbid);
            view.updateWhiteBoardTitle(buildPageTitle(wbid));
        }
    }

    @Override
    public void backPage(long wbid) {
        if (RolePermissionUtil.getInstance().isWhiteBoardOperable()
                && RolePermissionUtil.getInstance().canTurnPage()) {
            shareManager.prevPage(wbid);
            view.updateWhiteBoardTitle(buildPageTitle(wbid));
        }
    }

    @Override
    public void releaseWbPermission() {
        shareManager.releaseRightsIfEmpty();
    }

    @Override
    public void onClick() {
        if (VideoModel.getInstance().hasFullScreenItem()) {
            return;
        }
        EventBus.getDefault().post(new BaseDto(217));
    }

    /**
     * Numeric event types: 202/205 stop refreshes, 216 resumes and refreshes, 206-208 pause, 215
     * unpauses, 101 opens a server file, 103 inserts a local image, 107 toggles the obstacle.
     */
    @Subscribe
    public void onEventMainThread(BaseDto eventDto) {
        switch (eventDto.getType()) {
            case 202:
            case 205:
                refreshEnabled = false;
                break;
            case 216:
                refreshEnabled = true;
                view.refreshWhiteBoardView();
                break;
            case 206:
            case 207:
            case 208:
                isPaused = true;
                break;
            case 215:
                isPaused = false;
                break;
            case 101:
                if (!RolePermissionUtil.getInstance().canShareFile()) {
                    ToastUtils2.show(AppResources.StringRes2.no_permission);
                    return;
                }
                String fileGuid = eventDto.getStringValue();
                String itemGuid = FileGuidUtils.toItemGuid(fileGuid);
                shareManager.openServerFile(itemGuid);
                break;
            case 103:
                // Type 103 must carry a LocalFileDto and type 107 a VideoScrollViewEvent, or the
                // cast throws.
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

    class LayoutChangeObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            MeetingState state = (MeetingState) arg;
            // The whiteboard counts as active only in the cultivate or standard layout with
            // whiteboard data showing.
            if ((state.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT || state.layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                    && state.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD) {
                isWhiteBoardActive = true;
                if (currentWhiteBoardId != null) {
                    shareManager.clearFile(currentWhiteBoardId);
                    if (loadingWhiteBoardIds.contains(currentWhiteBoardId) && !isPaused) {
                        view.showLoadingDialog();
                    }
                }
            } else {
                isWhiteBoardActive = false;
            }
        }
    }

    class WhiteBoardEventObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            Map<String, Long> map = (Map<String, Long>) arg;
            // The event map must contain both "event" and "wbid"; if either is missing, unboxing
            // throws NullPointerException.
            int event = (int) (long) (map.get("event"));
            long wbid = (long) map.get("wbid");
            switch (event) {
                case 3:
                    if (!view.isHidden() && refreshEnabled) {
                        if (ShareManager.getActiveWbid() == wbid) {
                            view.refreshWhiteBoardView();
                        }
                    }
                    break;
                case 4:
                    ShareItem wbPageState = ShareStatus.getPageState(wbid);
                    // Title and refresh updates are done only for the whiteboard that is active.
                    if (wbPageState == null || !wbPageState.isActive()) {
                        return;
                    }
                    if (wbPageState != null) {
                        String title = buildPageTitle(wbid);
                        view.updateWhiteBoardTitle(title);
                        view.refreshWhiteBoardView();
                    }
                    break;
                case 2:
                    // 过滤无效的id
                    if (wbid <= 0) {
                        return;
                    }
                    currentWhiteBoardId = wbid;
                    if (isWhiteBoardActive) {
                        shareManager.clearFile(currentWhiteBoardId);
                        if (loadingWhiteBoardIds.contains(wbid) && !isPaused) {
                            view.showLoadingDialog();
                        } else {
                            view.dismissLoadingDialog();
                        }
                    }
                    view.changeWhiteBoard(ShareStatus.getPageState(wbid));
                    view.updateWhiteBoardTitle(buildPageTitle(wbid));
                    view.refreshWhiteBoardView();
                    break;
                case 7:
                case 10:
                    if (ShareStatus.isEmpty()) {
                        view.setWhiteBoardLayoutVisible(View.GONE);
                        view.updateWhiteBoardTitle(new String(""));
                        currentWhiteBoardId = null;
                    }
                    // remove(wbid) passes a long, so it is boxed and removes by value, not by
                    // index.
                    if (loadingWhiteBoardIds.contains(wbid)) {
                        loadingWhiteBoardIds.remove(wbid);
                        view.dismissLoadingDialog();
                    }
                    break;
                case 8:
                    if (!ShareStatus.isEmpty()) {
                        view.setWhiteBoardLayoutVisible(View.VISIBLE);
                        view.changeWhiteBoard(ShareStatus.getPageState(wbid));
                    }

                    break;
                case 6:
                    // While paused, loading starts are not recorded, so their completion later
                    // finds no entry to remove.
                    if (ShareStatus.getPageState(wbid) == null || isPaused) {
                        return;
                    }
                    loadingWhiteBoardIds.add(wbid);
                    wbPageState = ShareStatus.getPageState(wbid);
                    if (wbPageState.isActive()) {
                        view.showLoadingDialog();
                    }
                    break;
                case 5:
                    // A wbid of -1 means the open failed. Any other id needs a page state, or
                    // isActive() throws.
                    if (wbid == -1) {
                        ToastUtils2.show(AppResources.StringRes2.file_open_failed);
                        view.dismissLoadingDialog();
                        break;
                    }
                    loadingWhiteBoardIds.remove(wbid);
                    wbPageState = ShareStatus.getPageState(wbid);
                    if (wbPageState.isActive()) {
                        view.dismissLoadingDialog();
                    }
                    break;
                case 9:
                    if (wbid <= 0) {
                        return;
                    }
                    ShareManager.setBackgroundWbid(wbid);
                    EventBus.getDefault().post(new BaseDto(210));
                    break;
                case 13:
                    view.saveButtonVisible();
                    break;
            }
        }
    }
}
