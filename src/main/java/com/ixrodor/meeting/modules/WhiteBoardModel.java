/*
 * Manages the meeting's whiteboards. It opens blank, picture, converted-document and server-file
 * boards after a permission round trip, keeps each WhiteBoard registered in the share model under
 * its engine id, and turns native engine callbacks into state changes and UI refreshes. init
 * starts a background HandlerThread whose Handler receives events from WhiteBoardNotify.
 * handleMessage dispatches each event by message.what to helpers that look the board up through
 * shareModel.getShareBean. Rendering and graphic-object bookkeeping go to operator and document
 * conversion goes to converter, while WBCore receives page, rotation, object and close commands,
 * each preceded by setAccessMode. initRelatedModel must run before init, because init reads
 * shareModel.
 */
package com.ixrodor.meeting.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 会议业务模块 之 白板管理功能
 */
public class WhiteBoardModel extends ModelBase implements Handler.Callback {
    private static final String TAG = "WhiteBoardModel";

    /**
     * 白板ID 为 {@link #PLACEHOLDER_WB_ID} 的白板，为临时占位白板
     */
    static final int PLACEHOLDER_WB_ID = -256;
    /**
     * 文件大小上限：30M
     */
    private static final int MAX_FILE_SIZE = 30 * 1024 * 1024;

    /**
     * 白板文件夹路径
     */
    private static String whiteBoardFolderPath;

    /**
     * 空白版计数器
     */
    private int emptyWbCount = 0;
    /**
     * 底层SDK
     */
    private final WBCore wbCore = new WBCore();
    /**
     * 白板操作模块 {@link com.ixrodor.meeting.interfaces.IWhiteBoardOperation}
     */
    private final WhiteBoardOperator operator = new WhiteBoardOperator(this);
    /**
     * 白板格式转换模块
     */
    private final WhiteBoardConverter converter = new WhiteBoardConverter(this);
    /**
     * 用于批量删除图形对象
     */
    private PreDeleteTask preDeleteTask;
    /**
     * 消息队列, 运行在异步线程
     */
    Handler handler;
    /**
     * 异步线程, 用于处理底层的回调事件
     */
    private HandlerThread handlerThread;
    /**
     * 是否正在创建白板
     */
    private boolean creatingWb;

    /**
     * The three related models are assigned in initRelatedModel. shareModel acts as the registry
     * of open boards: every lookup by id goes through getShareBean and a cast to WhiteBoard, so an
     * id must either map to a WhiteBoard bean or be absent.
     */
    private ShareModel shareModel;
    private IUserModelInner userModel;
    private IMeetingModelInner meetingModel;


    /*************************************************************************
     *                           白板操作                                      *
     *************************************************************************/

    /**
     * 打开远端白板
     *
     * @param data 数据包
     */
    void handleRemoteWb(Bundle data) {
        Log.d("Debug", "\u8fdc\u7aef\u767d\u677f");
        long userId = data.getLong("WB_USER_ID");
        long wbId = data.getLong("WB_ID");
        int rightIndex = data.getInt("WB_RIGHT_INDEX");
        // Reuses a board already registered under this id, filling only its unset fields, or
        // creates and registers a new one.
        WhiteBoard newWb = getOrCreateWb(userId, wbId,
                data.getString("WB_NAME"),
                data.getInt("WB_TYPE"),
                rightIndex
        );
        // Switches tabs only when nothing is being shown yet, so a board arriving from another
        // user does not take the view away from content already on screen.
        if (shareModel.getActiveShareBean() == null) {
            shareModel.switchShareTab(newWb);
        }
    }

    /**
     * 获取或创建白板
     *
     * @param createdUserId 所有者用户ID
     * @param wbId 白板id
     * @param wbName 白板名称  可空
     * @param wbType 白板类型
     * @param rightIndex 白板权限索引
     * @return 白板
     */
    synchronized WhiteBoard getOrCreateWb(long createdUserId, long wbId, String wbName , int wbType, int rightIndex) {
        // An id of 0 means no board: null is returned and nothing is registered. The open paths
        // check that the engine id is positive before calling here.
        if (wbId == 0) {
            return null;
        }
        // Because the method is synchronized, two concurrent calls for the same id cannot both
        // miss this lookup and both add a board.
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard != null) {
            // Existing entries are only filled in, never overwritten. A -1 user id, a null title
            // and a -1 right index mark values not yet known. For example, initWb registers (-1,
            // id, name, type, -1), and a later MSG_ADD_WB for the same id supplies the real owner
            // and right index here.
            if (whiteBoard.getUserId() == -1) {
                whiteBoard.setUserId(createdUserId);
            }
            if (whiteBoard.getTitle() == null) {
                whiteBoard.setTitle(wbName);
            }
            if (whiteBoard.getRightIndex() == -1) {
                whiteBoard.setRightIndex(rightIndex);
            }
            Log.i(TAG, "wb already exists : userId = " + whiteBoard.getUserId()
                    + ", wbId = " + whiteBoard.getId()
                    + ", wbName = " + whiteBoard.getTitle()
                    + ", wbType = " + whiteBoard.getDocType()
                    + ", rightIndex = " + whiteBoard.getRightIndex());
            return whiteBoard;
        }

        Log.i(TAG, "create new wb : userId = " + createdUserId
                + ", wbId = " + wbId
                + ", wbName = " + wbName
                + ", wbType = " + wbType
                + ", rightIndex = " + rightIndex);

        // New boards take operator's defaultScaleMode, the same mode that initWb passes to
        // setPwbData.
        whiteBoard = new WhiteBoard();
        whiteBoard.setUserId(createdUserId);
        whiteBoard.setId(wbId);
        whiteBoard.setTitle(wbName);
        whiteBoard.setDocType(wbType);
        whiteBoard.setRightIndex(rightIndex);
        whiteBoard.setScaleMode(operator.defaultScaleMode);
        //将白板添加到共享模块中
        shareModel.addShareTab(whiteBoard);
        return whiteBoard;
    }


    /**
     * 激活白板
     *
     * @param wb 白板实体
     * @param lock 为 true 时不授予操作权限
     */
    void activateWb(WhiteBoard wb, boolean lock) {
        if (wb == null) {
            return;
        }
        // Only a broadcaster changes engine state. lock selects access mode 0 and otherwise
        // 0xffff, and this is set before the board is marked active. For any other user the call
        // does nothing.
        if (userModel.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(lock ? 0 : 0xffff);
            wbCore.setActive(wb.getId(), true);
        }
    }

    /**
     *  设置当前页
     *
     * @param wb 白板实体
     * @param page 当前页数
     */
    void switchPage(WhiteBoard wb, int page) {
        if (wb == null) {
            return;
        }
        // The local page and render request come first. The engine then receives the page under
        // access mode 0xffff for broadcasters and 0 for everyone else.
        wb.setCurrentPage(page);
        operator.requestRender(wb);
        if (userModel.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(0xffff);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.setCurPage(wb.getId(), page);

        // showWb posts the change event only when the board is active.
        showWb(wb);
    }

    /**
     * 设置当前页
     *
     * @param wbId 白板Id
     * @param page 页码
     */
    void setPageById(long wbId, int page) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        // An unknown id gives null here, which switchPage's null check ignores.
        switchPage(whiteBoard, page);
    }

    /**
     * 设置总页数
     *
     * @param wbId 白板Id
     * @param totalPage 总页数
     */
    public void setTotalPage(long wbId, int totalPage) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // The total is only stored. nextPage uses it as its upper bound, and the current page is
        // not clamped here.
        whiteBoard.setTotalPage(totalPage);
    }

    /**
     * 白板旋转
     *
     * @param rotateAngle 旋转角度
     */
    void rotateWb(long wbId, int rotateAngle) {
        // Uses the same access-mode rule as switchPage and passes the angle to the engine
        // unchanged. No local board is looked up or changed.
        if (userModel.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(0xffff);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.setRotateAngle(wbId, rotateAngle);
    }

    /**
     * 关闭白板
     *
     * @param wbShare 待关闭的白板
     * @param forceClose 是否为强制关闭
     * @return 0 表示成功
     */
    int closeWb(WhiteBoard wbShare, boolean forceClose) {
        // Returns -5 for a null board, -2 when a non-owner lacks CLOSE_OTHERS_WHITEBOARD, and 0
        // otherwise.
        if (wbShare == null) {
            return -5;
        }
        // The placeholder stands in for a document still being converted and has no engine board,
        // so cancelling the converter is the whole close.
        if (wbShare.getId() == WhiteBoardModel.PLACEHOLDER_WB_ID) {
            converter.cancel();
            return 0;
        }
        // A forced close skips the permission check and uses access mode 0. A normal close
        // requires ownership or CLOSE_OTHERS_WHITEBOARD and then uses 0xffff.
        if (forceClose) {
            wbCore.setAccessMode(0);
        } else {
            BaseUser localUser = userModel.getLocalUser();
            RolePermissionEngine engine = RolePermissionEngine.getInstance();
            if (wbShare.getUserId() != localUser.getUserId()
                    && !engine.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD})) {
                Log.w(TAG, "local User does not have CLOSE_OTHERS_WHITEBOARD permission");
                return -2;
            }
            wbCore.setAccessMode(0xffff);
        }
        // Only the engine is told. This method does not touch the share tab.
        wbCore.close(wbShare.getId());
        return 0;
    }

    /**
     * 打开离线白板
     *
     * @param filePath 文件路径
     * @param listener 监听器
     */
    void openLocalWb(String filePath, WbCreateListener listener) {
        // Local checks report failure codes before any permission request: 1 null path, 3 missing
        // file, 4 empty file, 5 too large, 2 unsupported type, 6 converter busy. They run in that
        // order, so a missing file of an unsupported type reports 3.
        if (filePath == null) {
            listener.onWbCreateFailed(1);
            return;
        }
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            listener.onWbCreateFailed(3);
            return;
        }
        if (localFile.length() <= 0) {
            listener.onWbCreateFailed(4);
            return;
        }
        // The limit is 30 * 1024 * 1024 = 31,457,280 bytes and the test is >=, so a file of
        // exactly that size fails with 5.
        if (localFile.length() >= MAX_FILE_SIZE) {
            listener.onWbCreateFailed(5);
            return;
        }

        // Type 0 is rejected and type 1 opens as a picture. Any other nonzero type goes through
        // openWbFromFile, and only type 2 also requires the converter to be idle.
        int wbType = FileShareUtils.isSupportFileType(localFile.getName());
        if (wbType == 0) {
            listener.onWbCreateFailed(2);
            return;
        }

        if (wbType == 2
                && converter.isRunning()) {
            listener.onWbCreateFailed(6);
            return;
        }

        // While a request is pending the call returns without notifying the listener, so the
        // caller gets no callback at all.
        if (creatingWb) {
            Log.i(TAG, "openLocalWb , A whiteboard is being created");
            return;
        }
        // The flag is set before sendCmd and cleared first in onResult, so it covers the whole
        // permission round trip whatever the result.
        creatingWb = true;
        RolePermissionEngine.RightRequest wbOperation = new RolePermissionEngine.RightRequest() {
            @Override
            public void onResult(int result, long userId, long sessionId, long catagory, long rightIndex) {
                Log.i(TAG, "openLocalWb , result = " + result);
                creatingWb = false;
                // A nonzero result is forwarded as the failure code, so listener codes can come
                // from the engine as well as from the local checks above.
                if (result == 0) {
                    if (wbType == 1) {
                        openWbFromPicture(filePath, userId, rightIndex, listener);
                    } else {
                        openWbFromFile(localFile, userId, rightIndex, listener);
                    }
                } else {
                    listener.onWbCreateFailed(result);
                }
            }
        };
        // openServerWb and openEmptyWb build the same request: operate 1, request type 6, right
        // index 0 and the local user id. The user id and right index returned in onResult are the
        // ones used for the new board.
        wbOperation.setOperate((byte) 1);
        wbOperation.setRequestType((byte) 6);
        wbOperation.setRightIndex(0);
        wbOperation.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(wbOperation);
    }

    /**
     * 从图片打开白板
     */
    private void openWbFromPicture(String filePath, long userId, long rightIndex, WbCreateListener listener) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, BitmapFactory only fills outWidth and outHeight without
        // allocating pixels, so the returned bitmap is normally null. That is why recycle is
        // guarded.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        WbData.Size size = new WbData.Size();
        size.cx = options.outWidth;
        size.cy = options.outHeight;
        if (bitmap != null) {
            bitmap.recycle();
        }

        wbCore.setAccessMode(0xffff);
        // The buffer-size argument is width * height * 4 bytes. For example, a 1920x1080 picture
        // gives 8,294,400.
        long wbId = wbCore.openLocalFile(userId, rightIndex, filePath, size, size.cx * size.cy * 4);
        Log.i(TAG, "openWbFromLocalPictureReal , dwWbId = " + wbId);
        // A non-positive id means failure. A share-right request with type 6 and the granted right
        // index is sent for this user, and then code 1 is reported.
        if (wbId <= 0) {
            shareModel.sendShareRightRequest(userId, (byte) 6, (int) rightIndex);
            listener.onWbCreateFailed(1);
            return;
        }
        // Picture boards are registered with document type 1, and the source path is kept on the
        // board.
        WhiteBoard newWb = getOrCreateWb(userId, wbId, null, 1, (int) rightIndex);
        newWb.setLocalPath(filePath);
        shareModel.switchShareTab(newWb);
        // The tab is switched and the broadcast right requested before the listener hears of
        // success.
        meetingModel.requestBroadcastRight();
        listener.onWbCreated(newWb);
    }

    /**
     * 从文件打开白板
     *
     * @param localFile  本地文件
     */
    private void openWbFromFile(File localFile, long userId, long rightIndex, WbCreateListener listener) {
        // The board is registered under the placeholder id, titled with the file name, so a tab
        // exists at once while converter produces the real board.
        WhiteBoard wbShare = getOrCreateWb(userId, PLACEHOLDER_WB_ID, localFile.getName(), 1, (int) rightIndex);
        shareModel.switchShareTab(wbShare);
        listener.onWbCreated(wbShare);
        // The listener is called before conversion starts, so onWbCreated here reports the
        // placeholder, not a finished board.
        converter.start(wbShare, localFile.getPath());
    }

    /**
     * 从服务器打开白板
     *
     * @param wbData  云文件列表
     * @param listener  监听器
     */
    void openServerWb(WbFileListItem wbData, WbCreateListener listener) {
        if (wbData == null) {
            listener.onWbCreateFailed(1);
            return;
        }
        // A board already shared from the same file GUID is reused: it is switched to and reported
        // as created, with no permission request.
        WhiteBoard sharedWb = shareModel.findWhiteBoardByFileGuid(wbData.guidFile);
        if (sharedWb != null) {
            shareModel.switchShareTab(sharedWb);
            listener.onWbCreated(sharedWb);
            return;
        }

        if (creatingWb) {
            Log.i(TAG, "openServerWb , A whiteboard is being created");
            return;
        }
        creatingWb = true;
        RolePermissionEngine.RightRequest wbOperation = new RolePermissionEngine.RightRequest() {
            @Override
            public void onResult(int result, long userId, long sessionId, long catagory, long rightIndex) {
                Log.i(TAG, "openServerWb , result = " + result);
                creatingWb = false;
                if (result == 0) {
                    wbCore.setAccessMode(0xffff);
                    // Sets access mode 0xffff, then the engine opens the list item. A positive id
                    // counts as success, as in the other open paths.
                    long wbId = wbCore.openServerFile(userId, rightIndex, wbData);
                    Log.i(TAG, "openServerWb , dwWbId = " + wbId);
                    if (wbId <= 0) {
                        shareModel.sendShareRightRequest(userId, (byte) 6, (int) rightIndex);
                        listener.onWbCreateFailed(1);
                        return;
                    }
                    // The tab title is the file name from the list item.
                    WhiteBoard newWb = getOrCreateWb(userId, wbId, wbData.wszFileName, 1, (int) rightIndex);
                    shareModel.switchShareTab(newWb);
                    meetingModel.requestBroadcastRight();
                    listener.onWbCreated(newWb);
                } else {
                    listener.onWbCreateFailed(result);
                }
            }
        };
        wbOperation.setOperate((byte) 1);
        wbOperation.setRequestType((byte) 6);
        wbOperation.setRightIndex(0);
        wbOperation.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(wbOperation);
    }

    /**
     * 打开空白白板
     *
     * @param wbName 白板名称
     * @param listener 监听器
     */
    void openEmptyWb(String wbName, WbCreateListener listener) {
        if (creatingWb) {
            Log.i(TAG, "openEmptyWb , A whiteboard is being created");
            return;
        }
        creatingWb = true;
        RolePermissionEngine.RightRequest wbOperation = new RolePermissionEngine.RightRequest() {

            @Override
            public void onResult(int result, long userId, long sessionId, long catagory, long rightIndex) {
                Log.i(TAG, "openEmptyWb , result = " + result);
                creatingWb = false;
                if (result == 0) {
                    // The counter is incremented before openLocalFile, so a failed open still uses
                    // up a number. With a null name, successive boards are titled "WhiteBoard 1",
                    // "WhiteBoard 2" and so on.
                    emptyWbCount++;
                    String wbShareName = wbName == null ? "WhiteBoard" : wbName;
                    wbShareName += " " + emptyWbCount;
                    wbCore.setAccessMode(0xffff);
                    // For a blank board the engine receives the title in the path argument, a null
                    // size and a zero buffer length.
                    long wbId = wbCore.openLocalFile(userId, rightIndex, wbShareName, null, 0);
                    Log.i(TAG, "openEmptyWb ,userId = " + userId + ", dwWbId = " + wbId);
                    if (wbId <= 0) {
                        shareModel.sendShareRightRequest(userId, (byte) 6, (int) rightIndex);
                        listener.onWbCreateFailed(1);
                        return;
                    }
                    WhiteBoard newWb = getOrCreateWb(userId, wbId, wbShareName, 1, (int) rightIndex);
                    shareModel.switchShareTab(newWb);
                    meetingModel.requestBroadcastRight();
                    listener.onWbCreated(newWb);
                } else {
                    listener.onWbCreateFailed(result);
                }
            }
        };
        wbOperation.setOperate((byte) 1);
        wbOperation.setRequestType((byte) 6);
        wbOperation.setRightIndex(0);
        wbOperation.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(wbOperation);
    }

    /**
     * 上一页
     *
     * @param wbId 白板ID
     */
    int previousPage(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return -5;
        }
        int page = whiteBoard.getCurrentPage();
        // Pages start at 1, so page 1 or below returns -5. For example, from page 3 the board
        // moves to page 2.
        if (page <= 1) {
            return -5;
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        BaseUser localUser = userModel.getLocalUser();
        // The owner may always turn pages. Anyone else needs WHITEBOARD_TURN_PAGE, otherwise -2 is
        // returned before anything changes.
        if (whiteBoard.getUserId() != localUser.getUserId()
                && !engine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            return -2;
        }
        switchPage(whiteBoard, page - 1);

        return 0;
    }

    /**
     * 下一页
     *
     * @param wbId 白板ID
     */
    int nextPage(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return -5;
        }
        int page = whiteBoard.getCurrentPage();
        // The upper bound is the total set by setTotalPage. For example, page 4 of 5 moves to 5,
        // and page 5 of 5 returns -5.
        if (page >= whiteBoard.getTotalPage()) {
            return -5;
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        BaseUser localUser = userModel.getLocalUser();
        if (whiteBoard.getUserId() != localUser.getUserId()
                && !engine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            return -2;
        }
        switchPage(whiteBoard, page + 1);

        return 0;
    }

    /**
     * When record is true and the user may mark, the object is first written to the engine and its
     * id is replaced by the engine's id. Objects from MSG_ADD_WB_OBJECT arrive with record false,
     * so they are not written back. The object is always kept locally.
     */
    void addGraphics(long wbId, int pageIndex, WBGraphics.WBGraphicsObj graphicsObj, boolean record) {
        if (graphicsObj == null) {
            return;
        }
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        if (record && hasMarkWbRights(whiteBoard)) {
            // Object writes use access mode 1, unlike the 0xffff used for board-level commands.
            wbCore.setAccessMode(1L);
            graphicsObj.id = wbCore.addObject(wbId, pageIndex, graphicsObj);
        }
        operator.addGraphicsObj(whiteBoard , pageIndex , graphicsObj);
        // Objects on other pages are stored but drawn only when that page is current.
        if (whiteBoard.getCurrentPage() == pageIndex) {
            operator.drawGraphicsObj(whiteBoard, graphicsObj);
        }
    }

    /**
     * Objects are removed locally first. With record and marking rights, each id is then deleted
     * in the engine one at a time. PreDeleteTask calls this with record false.
     */
    void deleteObjects(long wbId, int pageIndex, List<Long> objIds , boolean record) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        operator.removeGraphicsObjs(whiteBoard, pageIndex, objIds);
        if (record && hasMarkWbRights(whiteBoard)) {
            for (Long objId : objIds) {
                wbCore.delObject(wbId, pageIndex , objId);
            }
        }
        if (whiteBoard.getCurrentPage() == pageIndex) {
            operator.requestRender(whiteBoard);
        }
    }


    /**
     * 显示指定白板
     *
     * @param wb 白板实体
     */
    void showWb(WhiteBoard wb) {
        //不可见时，不用更新
        if (!wb.isActive()) {
            if (shareModel != null) {
                Log.d("DebugD", "\u767d\u677f\u4e0d\u662f\u6fc0\u6d3b\u7684");
                return;
            }
        }
        shareModel.postWhiteBoardChanged(wb);
    }


    /**
     * 通知 UI 刷新当前页
     *
     * @param wb 白板实体
     * @param refreshType 刷新类型
     */
    void updateWbVisibility(WhiteBoard wb, boolean refreshType) {
        // Inactive boards skip the UI refresh entirely.
        if (!wb.isActive()) {
            return;
        }
        //刷新
        shareModel.postWhiteBoardRefresh(wb, refreshType);
    }

    public IWhiteBoardOperation getWhiteBoardOperation() {
        return operator;
    }

    /**
     * 获取文件夹路径
     *
     * @return 白板目录
     */
    public static String getWhiteBoardFolderPath() {
        // The value is static and shared by all instances. It stays null until set here or by
        // init.
        return whiteBoardFolderPath;
    }

    /**
     * 设置文件夹路径
     *
     * @param dataPath 目录
     */
    public static void setWhiteBoardFolderPath(String dataPath) {
        whiteBoardFolderPath = dataPath;
    }

    /**
     * A null board gives false. The owner may always mark. Others need isWbMarkDone on the local
     * user, or the permissions WHITEBOARD and MARK_WHITEBOARD according to hasPermissions.
     */
    boolean hasMarkWbRights(WhiteBoard wb) {
        if (wb == null) {
            return false;
        }
        BaseUser localUser = userModel.getLocalUser();
        if (wb.getUserId() == localUser.getUserId()) {
            //允许创建者接着画
            return true;
        }
        return localUser.isWbMarkDone() || RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD, RolePermission.MARK_WHITEBOARD});
    }


    @Override
    public void init() {
        // The default, the app files directory plus a trailing slash, is applied only when no
        // folder was set earlier, so setWhiteBoardFolderPath before init wins.
        if (whiteBoardFolderPath == null) {
            //初始化，设置白板目录， 默认是应用内部文件目录
            WhiteBoardModel.setWhiteBoardFolderPath(getProxy().getContext().getFilesDir().getAbsolutePath() + "/");
        }
        // The thread must be started before getLooper is called. Passing this as the callback
        // makes handleMessage run on that thread.
        handlerThread = new HandlerThread("white_board_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        // WhiteBoardNotify receives the handler, so it must be created after the handler exists.
        wbCore.setNotify(new WhiteBoardNotify(handler));
        wbCore.setWBFolder(whiteBoardFolderPath);
        // This reads shareModel, which initRelatedModel must already have assigned.
        wbCore.setParentGuid(shareModel.getShareDocManager().getRootDirGuid());
        converter.init();
        operator.init();
    }


    @Override
    public boolean handleMessage(@NonNull Message message) {
        // WB_ID and WB_GUID are read for every message. A missing key reads as 0 or null by
        // Bundle's defaults.
        Bundle data = message.getData();
        long wbId = data.getLong("WB_ID");
        String convertGuid = data.getString("WB_GUID");
        switch (message.what) {
            case WhiteBoardNotify.MSG_CLOSE_ALL_WB:
                shareModel.stopSharesByType(RoomWndState.DataType.DATA_TYPE_WB);
                break;


            case WhiteBoardNotify.MSG_ADD_WB:
                handleRemoteWb(data);
                break;


            case WhiteBoardNotify.MSG_INIT_WB:
                initWb(wbId, (WbData.PWBData) message.obj);
                break;


            case WhiteBoardNotify.MSG_ACTIVE_WB:
                // If the meeting's active data type is unset or is the whiteboard, the tab is
                // switched. Otherwise the bean is only marked active, so the current
                // non-whiteboard view stays in front.
                RoomWndState.DataType dataType = getProxy().getMeetingInfo().dataActive;
                if (dataType == null || dataType == RoomWndState.DataType.DATA_TYPE_WB) {
                    shareModel.onShareTabSwitched(wbId);
                } else {
                    BaseShareBean baseShareBean = ((IShareModel) MeetingModule.getInstance()
                            .queryInterface("SHARE_MODEL")).getShareBean(wbId);
                    if (baseShareBean != null) {
                        baseShareBean.setActive(true);
                    }
                }
                break;


            case WhiteBoardNotify.MSG_CLOSE_WB:
                shareModel.stopShareById(wbId);
                break;


            case WhiteBoardNotify.MSG_SET_TOTAL_PAGE:
                setTotalPage(wbId, message.arg1);
                break;


            case WhiteBoardNotify.MSG_SET_CUR_PAGE:
                setPageById(wbId, message.arg1);
                break;


            case WhiteBoardNotify.MSG_WILL_RECV_FILE:
                // Sets board state 6, the same state that updateConvertProgress reports.
                applyState(wbId, convertGuid, 6);
                break;


            case WhiteBoardNotify.MSG_RECV_FILE_PROGRESS:
                int progress = message.arg1;
                // A progress of -1 signals failure and closes the board through handleWbClosed.
                // Any other value updates state 6 with that progress.
                if (progress == -1) {
                    //转换失败
                    handleWbClosed(wbId);
                } else {
                    updateConvertProgress(wbId, convertGuid, progress);
                }
                break;


            case WhiteBoardNotify.MSG_RECV_SUB_FILE_COMPLETE:
                onPictureLoaded(wbId, convertGuid, message.arg1, (WBGraphics.WBPictureGraphics) message.obj);
                break;


            case WhiteBoardNotify.MSG_RECV_FILE_COMPLETE:
                onWbReady(wbId , convertGuid);
                break;


            case WhiteBoardNotify.MSG_STOP_RECV_FILE:
                handleWbClosed(wbId);
                break;


            case WhiteBoardNotify.MSG_ADD_WB_OBJECT:
                // record is false because the object came from the engine, so it is not written
                // back.
                addGraphics(wbId, message.arg1, (WBGraphics.WBGraphicsObj) message.obj, false);
                break;


            case WhiteBoardNotify.MSG_CAN_SEND_FILE:
                // The engine reports it can accept the document, and the upload starts with a
                // false flag.
                wbCore.uploadDocument(wbId, false);
                break;


            case WhiteBoardNotify.MSG_CONVERT_PROGRESS:
                updateProgress(wbId, message.arg1);
                break;


            case WhiteBoardNotify.MSG_CONVERT_COMPLETE:
                // Completion is handled as progress 100, which updateProgress turns into state 8.
                updateProgress(wbId, 100);
                break;


            case WhiteBoardNotify.MSG_SET_BK_COLOR:
                setWbBackgroundColor(wbId, message.arg1, message.arg2);
                break;


            case WhiteBoardNotify.MSG_SET_CUR_ZOOM:
                refreshWbPage(wbId, message.arg1);
                break;


            case WhiteBoardNotify.MSG_SET_ROTATE_ANGLE:
                onWbStateChanged(wbId, message.arg1);
                break;


            case WhiteBoardNotify.MSG_MODIFY_WB_OBJECT:
                modifyGraphics(wbId, message.arg1, (WBGraphics.WBGraphicsObj) message.obj, false);
                break;


            case WhiteBoardNotify.MSG_REMOVE_WB_OBJECT:
                // Removal messages arrive one object at a time. PreDeleteTask batches them, so a
                // run of removals on one page ends in a single deleteObjects call and a single
                // render.
                if (preDeleteTask == null) {
                    preDeleteTask = new PreDeleteTask();
                }
                long deletedObjId = data.getLong("WB_OBJ_ID");
                preDeleteTask.enqueue(wbId, message.arg1, deletedObjId);
                break;

            default:
                return false;
        }
        return false;
    }




    @Override
    public void initRelatedModel() {
        this.shareModel = getProxy().queryInterface("SHARE_MODEL");
        this.userModel = getProxy().queryInterface("USER_MODEL");
        this.meetingModel = getProxy().queryInterface("MEETING_MODEL");
    }

    @Override
    public void release() {
        // Pending messages, including a delayed batch flush, are dropped before the thread quits,
        // so no batched delete runs after release. Clearing creatingWb lets later open calls
        // proceed.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        if (wbCore != null) {
            wbCore.destroy();
        }
        operator.release();
        converter.release();

        creatingWb = false;
    }

    /**
     * Batches object removals for one board page. The first id starts a 200 ms timer, and ids for
     * the same board and page join the batch until it fires. An id for another board or page
     * flushes the current batch at once and starts a new one. Every call happens on the handler
     * thread.
     */
    private class PreDeleteTask {

        private final LinkedList<Long> objectIds = new LinkedList<>();
        long wbId;
        int pageIndex;
        boolean scheduled;
        /**
         * The Runnable is held in a field so that removeCallbacks receives the same instance that
         * postDelayed queued.
         */
        Runnable flushTask = this::flush;

        private void flush() {
            if (!objectIds.isEmpty()) {
                // The live list is passed and only then cleared, and record is false because these
                // deletions came from the engine.
                deleteObjects(wbId, pageIndex, objectIds, false);
                objectIds.clear();
            }
            scheduled = false;
            wbId = 0;
            pageIndex = 0;
        }

        private void enqueue(long wbId, int pageIndex, long objId) {
            // For example, wb 5 page 2 ids 10 and 11 within 200 ms give one deleteObjects with
            // [10, 11]. A following wb 5 page 3 id 12 flushes [10, 11] immediately and schedules
            // [12].
            if (scheduled) {
                //任务未开始执行
                if (this.wbId == wbId && this.pageIndex == pageIndex) {
                    //参数一致，添加到缓存中
                    objectIds.add(objId);
                    return;
                }
            }
            //重新定时
            handler.removeCallbacks(flushTask);
            // The pending timer is cancelled and any partial batch is flushed synchronously. When
            // nothing was scheduled, this only resets the fields.
            flush();
            scheduled = true;

            this.wbId = wbId;
            this.pageIndex = pageIndex;
            objectIds.add(objId);
            // The delay counts from the first id of a batch. Later ids for the same page do not
            // extend it.
            handler.postDelayed(flushTask, 200L);
        }
    }

    private void applyState(long wbId, String fileGuid, int newState) {
        setBoardState((WhiteBoard) shareModel.getShareBean(wbId), newState);
    }

    /**
     * Null boards are ignored. Otherwise the state is stored and then announced through
     * shareModel.
     */
    private void setBoardState(WhiteBoard wbShare, int newState) {
        if (wbShare == null) {
            return;
        }
        wbShare.setState(newState);
        shareModel.postWhiteBoardStateChanged(wbShare, newState);
    }

    /**
     * 白板关闭：本地创建的白板由本地停止共享，其他白板按 Id 停止
     */
    private void handleWbClosed(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // State 7 is posted before the share is removed. A board owned by the local user goes
        // through closeShare, and any other board goes through stopShareById.
        setBoardState(whiteBoard, 7);
        if (whiteBoard.getUserId() == getLocalUser().getUserId()) {
            shareModel.closeShare(whiteBoard);
        } else {
            shareModel.stopShareById(wbId);
        }
    }

    private void initWb(long wbId, WbData.PWBData data) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        // A board the engine initializes before any MSG_ADD_WB is registered with -1 owner and
        // right index, which getOrCreateWb fills in later, and is switched to.
        if (whiteBoard == null) {
            WbData.WBDocData document = data.document;
            whiteBoard = getOrCreateWb(-1, wbId, document.fileName, document.docType, -1);
            shareModel.switchShareTab(whiteBoard);
        }
        Log.i(TAG, "initWb : wbId = " + wbId);
        whiteBoard.setPwbData(data, operator.defaultScaleMode);
        // Every initialization starts on page 1 through switchPage, which also informs the engine.
        switchPage(whiteBoard, 1);
    }

    private void modifyGraphics(long wbId, int pageIndex, WBGraphics.WBGraphicsObj graphicsObj, boolean record) {
        if (graphicsObj == null) {
            return;
        }
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // The engine is written only when record is true and marking rights hold. Locally the
        // object is replaced by removing its id and adding it again, then the page is re-rendered
        // if it is current.
        if (record && hasMarkWbRights(whiteBoard)) {
            wbCore.setAccessMode(1L);
            wbCore.modifyObject(wbId, pageIndex, graphicsObj);
        }
        operator.removeGraphicsObj(whiteBoard, pageIndex, graphicsObj.id);
        operator.addGraphicsObj(whiteBoard, pageIndex, graphicsObj);
        if (whiteBoard.getCurrentPage() == pageIndex) {
            operator.requestRender(whiteBoard);
        }
    }

    private void onWbReady(long wbId, String guid) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // A render is requested only once page data exists. Progress is reset to 0 and state 8 is
        // posted.
        if (whiteBoard.getPwbData() != null) {
            operator.requestRender(whiteBoard);
        }
        whiteBoard.setProgress(0);
        whiteBoard.setState(8);
        shareModel.postWhiteBoardStateChanged(whiteBoard, 8);
    }

    private void onPictureLoaded(long wbId, String guid, int pageIndex, WBGraphics.WBPictureGraphics pictureGraphics) {
        if (pictureGraphics == null) {
            return;
        }
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // The background is set for any page, but progress and state change only when that page is
        // current: state 8 for an image file name and state 9 otherwise.
        operator.setPageBackground(whiteBoard, pageIndex, pictureGraphics);
        if (whiteBoard.getCurrentPage() == pageIndex) {
            operator.requestRender(whiteBoard);
            whiteBoard.setProgress(0);
            if (FileShareUtils.isSupportImageType(pictureGraphics.fileName)) {
                whiteBoard.setState(8);
                shareModel.postWhiteBoardStateChanged(whiteBoard, 8);
            } else {
                whiteBoard.setState(9);
                shareModel.postWhiteBoardStateChanged(whiteBoard, 9);
            }
        }
    }

    private void updateProgress(long wbId, int progress) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setProgress(progress);
        // Progress below 100 posts state 4, and 100 or more posts state 8. For example, 40 gives 4
        // and 100 gives 8.
        if (progress < 100) {
            whiteBoard.setState(4);
            shareModel.postWhiteBoardStateChanged(whiteBoard, 4);
        } else {
            whiteBoard.setState(8);
            shareModel.postWhiteBoardStateChanged(whiteBoard, 8);
        }
    }

    private void updateConvertProgress(long wbId, String guid, int progress) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // State 6 is set whatever the progress value.
        whiteBoard.setState(6);
        whiteBoard.setProgress(progress);
        shareModel.postWhiteBoardStateChanged(whiteBoard, 6);
    }

    private void onWbStateChanged(long wbId, int state) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        setBoardState(whiteBoard, state);
    }

    private void setWbBackgroundColor(long wbId, int page, int color) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        // The engine's color value is converted by BitmapUtils before it is stored, and the whole
        // board is re-rendered.
        whiteBoard.setBackgroundColor(BitmapUtils.cppColorToJavaColor(color));
        operator.requestRender(whiteBoard);
    }

    private void refreshWbPage(long wbId, int page) {
    }

}
