/*
 * Presenter that keeps the share list view, which holds votes, whiteboards, media shares and
 * screen shares, in step with the singleton share, VNC, media and vote models. start registers it
 * once with those models. Model callbacks update the static ShareManager list at once and hand
 * view work to MainThreadPoster. View actions such as the select and close methods call into the
 * models and post numbered BaseDto events on the default EventBus. The view is told to refresh its
 * adapter whenever the list or a share state changes.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.share.MediaController;
import com.drabefen.manager.share.MediaShareData;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareController;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.ShareStatus;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSession;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**说明：切换白板的Presenter层
 */

public class SwitchWhiteBoardPresenter implements ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter, Observer, VncRecvModel.VNCStateChangeListener,
MediaShareModel.MediaStateChangeListener, VoteModel.VoteStartListener, VoteModel.VoteStopListener{
    ISwitchWhiteBoardContract.ISwitchWhiteBoardView view;
    /**
     * These four are singleton instances, fetched once in the constructor.
     */
    ShareController shareManager;
    VncRecvModel vncModel;
    MediaShareModel mediaModel;
    VoteModel voteModel;
    /**
     * The first start call sets this, so later calls return without registering duplicate
     * listeners.
     */
    private boolean listening;
    /**
     * 构造方法
     * @param view
     */
    public SwitchWhiteBoardPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardView view){
        this.view = view;
        shareManager = ShareController.getInstance();
        vncModel = VncRecvModel.getInstance();
        mediaModel = MediaShareModel.getInstance();
        voteModel = VoteModel.getInstance();
        // The view gets this presenter back only after every model field is set.
        this.view.setPresenter(this);
    }

    @Override
    public void onCloseCallBack(long wbId) {
        // The item leaves the shared list on the calling thread before the view work is queued, so
        // the refresh already sees the shorter list.
        ShareManager.removeItem(wbId);
        MainThreadPoster.post(() -> handleCloseCallBack(wbId));
    }

    private void handleCloseCallBack(long id) {
        // Event 230 carries the closed id. After the refresh, the active item is selected again
        // only when no vote items remain and the local user is a manager.
        EventBus.getDefault().post(new BaseDto(230, id));
        view.updateAdapterData();
            if (ShareManager.getItemsByType(RoomWndState.DataType.DATA_TYPE_VOTE).isEmpty() && UserModel3.getInstance().getLocalUser().isManager()){
                selectActiveIndex();
            }
    }

    /**
     * 点击开始回调
     */
    @Override
    public void onStartCallBack(VoteShareItem item) {
        // The item is added and made active before the view step, so ShareManager.indexOf can find
        // its position there.
        ShareManager.addItem(item);
        ShareManager.setActiveId(item.getId());
        MainThreadPoster.post(() -> handleStartCallBack(item));
    }

    private void handleStartCallBack(VoteShareItem item) {
        // Event 228 carries the item's list index, not its id.
        EventBus.getDefault().post(new BaseDto(228,ShareManager.indexOf(item)));
        view.updateAdapterData();
        voteModel.shareVote(item.getId());
    }

    @Override
    public void onStopCallBack(long wbId) {
        MainThreadPoster.post(()-> handleStopCallBack(wbId));
    }

    /**
     * Static because it only posts event 229 with the stopped id.
     */
    private static void handleStopCallBack(long wbId) {
        EventBus.getDefault().post(new BaseDto(229,wbId));
    }


    @Override
    public void onStop() {

    }

    /**
     * 选中活动的item
     */
    @Override
    public void selectActiveIndex() {
        // An empty list selects nothing. Otherwise the active item's data type picks the select
        // method, and any other type is ignored.
        if (!ShareManager.getItems().isEmpty()) {
            ShareItem item = ShareManager.getItem(ShareManager.getActiveIndex());
            switch (item.getDataType()) {
                case DATA_TYPE_VOTE:
                    // The vote branch passes the active index, the whiteboard branch passes the
                    // item id, and the media and screen branches pass nothing.
                    selectElectronicVote(ShareManager.getActiveIndex());
                    break;
                case DATA_TYPE_WB:
                    selectWhiteBoard(item.getId());
                    break;
                case DATA_TYPE_MEDIASHARE:
                    selectMediaShare();
                    break;
                case DATA_TYPE_APPSHARE:
                    selectShareScreen();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择电子投票
     *
     * @param index 选中的位置
     */
    @Override
    public void selectElectronicVote(int index) {
        // The index must be valid in ShareManager's list. The vote is shared by the item's id,
        // then event 228 reports the index.
        voteModel.shareVote(ShareManager.getItem(index).getId());
        EventBus.getDefault().post(new BaseDto(228,index));
    }

    /**
     * 选择媒体共享
     */
    @Override
    public void selectMediaShare() {
        // Media share data is cleared before event 220 is posted.
        mediaModel.clearShareData();
        EventBus.getDefault().post(new BaseDto(220));
    }

    /**
     * 选择发送桌面
     */
    @Override
    public void selectSendShareScreen() {
        // This releases the VNC session like selectShareScreen and differs only in posting event
        // 221 instead of 211.
        vncModel.releaseSession();
        EventBus.getDefault().post(new BaseDto(221));
    }

    /**
     * 选择桌面共享
     */
    @Override
    public void selectShareScreen() {
        vncModel.releaseSession();
        EventBus.getDefault().post(new BaseDto(211));
    }

    /**
     * 选择白板
     * @param item
     */
    @Override
    public void selectWhiteBoard(long item) {
        // The file state for this id is cleared, then the file is activated, and only then is
        // event 210 posted.
        shareManager.clearFile(item);
        //加载Item
        shareManager.activateFile(item);
        EventBus.getDefault().post(new BaseDto(210));

    }

    @Override
    public void start() {
        if (listening) {
            return;
        }
        listening = true;
        // The vote model gets a separate ShareChangeObserver, while the share controller reaches
        // this presenter's own update method.
        voteModel.addObserver(new ShareChangeObserver());
        shareManager.addObserver(this);
        vncModel.addListener(this);
        mediaModel.addListener(this);
        voteModel.setStartListener(this);
        voteModel.addStopListener(this);
    }

    /**
     * Handles vote model notifications whose argument is the Long id of the vote item to show.
     */
    class  ShareChangeObserver implements Observer
    {
        @Override
        public void update(Observable o, Object arg) {
            Long wbId = (Long) arg;
            VoteShareItem item = (VoteShareItem) ShareManager.findItem(wbId);
            // Id 0 and the id that is already active are skipped, so repeated notifications do not
            // repost. For example, with 5 active, arg 5 does nothing, while arg 7 makes 7 active
            // and posts 228 with its index.
            if (wbId != 0 && wbId != ShareManager.getActiveId()
            ){

                ShareManager.setActiveId(wbId);
                EventBus.getDefault().post(new BaseDto(228,ShareManager.indexOf(item)));
                view.updateAdapterData();
                voteModel.shareVote(wbId);

            }

        }
    }

    /**
     * 关闭桌面共享
     *
     * @param shareType 共享类型
     */
    @Override
    public void closeAppShare(long shareType) {
        // Share type 2 only posts event 111.
        if (shareType == 2L) {
            EventBus.getDefault().post(new BaseDto(111));
            return;
        }
        // Share type 1, while the media controller is sharing, only stops VNC sharing.
        if (shareType == 1L && MediaController.getInstance().isSharing()) {
            VncRecvModel.getInstance().stopSharing();
            return;
        }
        // All other cases, including type 1 with no media share, end here. If an app share session
        // exists, its user's VNC state is set to 0 and that user's app share operate right is
        // freed.
        VncSession session = ShareManager.getAppShareSession();
        if (session != null) {
            VncRecvModel.getInstance().notifyUserVncState(session.getUserId(), (byte) 0);
            OperateRightModel.getInstance().queryOrRequestOperateRightForUser(OperateRightModel.Operate.FREE_RIGHTS,
                    OperateRightModel.RequestType.APP_SHARE, session.getUserId());
        }
    }

    /**
     * 关闭媒体共享
     *
     * @param index 选中的位置
     */
    @Override
    public void closeMediaShare(int index) {
        MediaShareData shareData = (MediaShareData) ShareManager.getItem(index);
        // Assumes the item at index is a MediaShareData and its user is still in UserModel3;
        // otherwise this throws.
        UserModel2 user = UserModel3.getInstance().getUserById(shareData.getUserId());
        // The local media state is zeroed first, then the media model is told with all-zero flags,
        // the list is refreshed, and finally the user's media share right is freed.
        user.setMediaShareState((byte) 0, (byte) 0);
        MediaShareModel.getInstance().shareUserMedia(user.getUserId(), (byte) 0, (byte) 0, (byte) 0);
        view.updateAdapterData();
        OperateRightModel.getInstance().queryOrRequestOperateRightForUser(OperateRightModel.Operate.FREE_RIGHTS,
                OperateRightModel.RequestType.MEDIA_SHARE, shareData.getUserId());
    }

    /**
     * 关闭电子投票
     *
     * @param index 选中的位置
     */
    @Override
    public void closeVote(int index) {
        VoteShareItem item = (VoteShareItem) ShareManager.getItem(index);
        // The vote is closed as the local user. onCloseCallBack is then reused, so the item is
        // removed and the same close path runs as for a remote close.
        voteModel.closeVote(UserModel3.getInstance().getLocalUser().getUserId(), item.getVoteInfo().getVoteId());
        onCloseCallBack(item.getId());
    }

    /**
     * 关闭白板需去实现一些接口
     *
     * @param isDel 是否要删除
     * @param wbId  id
     */
    @Override
    public void closeWb(boolean isDel, long wbId) {
        // When the whiteboard is known and currently selected, event 210 is posted before the file
        // is closed.
        com.drabefen.manager.share.ShareItem shareItem = ShareStatus.findById(wbId);
        if (shareItem != null) {
            if (shareItem.isSelected()) {
                EventBus.getDefault().post(new BaseDto(210));
            }
        }

        // The isDel flag reaches the controller through setNeedsReset just before closeFile runs
        // for the same id.
        shareManager.setNeedsReset(isDel);
        shareManager.closeFile(wbId);
    }

    @Override
    public void closeWhiteBoard(long itemId) {
        // With the controller active and a robot pen connected, the controller is deactivated and
        // the view shows the save dialog instead of closing here. Otherwise the whiteboard closes
        // at once with isDel false.
        if (ShareController.getInstance().isActive() && RobotPenModel.getInstance().getConnectedDevice() != null) {

            ShareController.getInstance().setActive(false);
            view.showSaveWbDialog(itemId);
        } else {//普通情况的关闭
            closeWb(false,itemId);
        }
    }
    @Override
    public void vncViewMPNotify() {

    }

    /**
     * vnc 视图的变化
     * @param user
     */
    @Override
    public void vncStateChange(UserModel2 user) {
        // A null user, or one who is not sharing, causes no refresh.
        if (user != null && user.isSharing()) {

            view.updateAdapterData();
        }
    }

    /**
     * 媒体共享状态变化
     */
    @Override
    public void mediaShareStateChange(UserModel2 user, byte isAudioShare, byte isVideoShare) {
        // Audio-only means the audio flag is non-zero and the video flag is zero. For example,
        // (1,0) sets audio true, while (1,1) and (0,0) set it false.
        if (isAudioShare != 0 && isVideoShare == 0) {
            view.setIsAudio(true);
        } else {
            view.setIsAudio(false);
        }

        // The audio flag is set even when no refresh follows.
        if (user != null && user.isMediaSharing()) {

            view.updateAdapterData();
        }
    }

    /**
     * 监听者
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // While the view is hidden, every share controller notification is dropped.
        if (view.isHidden()) {
            return;
        }

        // arg must be a map with Long values under "event" and "wbid". Any other type, or a
        // missing key, throws here.
        Map<String, Object> map = (Map<String, Object>) arg;
        int event = ((Long)map.get("event")).intValue();
        long wbId = (Long) map.get("wbid");

        // Events 2 and 8 refresh the list, and 3 and 4 refresh the single whiteboard by id. Event
        // 7 refreshes unless a video is playing, in which case only event 216 is posted. Other
        // events are ignored.
        switch (event) {
            case 2:
            case 8:
                view.updateAdapterData();
                break;
            case 3:
            case 4: {
                view.refreshWhiteBoard(wbId);
            }
            break;
            case 7:
                if (ShareStatus.isPlayingVideo()) {
                    EventBus.getDefault().post(new BaseDto(216));
                    return;
                }
                view.updateAdapterData();
                break;
            default:
                break;
        }
    }
}
