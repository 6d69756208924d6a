/*
 * Manages shared content in a meeting. Whiteboards open empty, from a local PDF path or from a
 * server file item, and report creation through a WbCreateListener. Screen sharing starts from an
 * activity result code and Intent and stops separately. Each share item is addressed by share id,
 * by data type or by owning user, and one item is active at a time, readable by index, bean or
 * type. Media and VNC content render on a SurfaceView that is set first and later swapped with the
 * change methods for full-screen changes.
 */
package com.ixrodor.meeting.interfaces;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

/**
 * getShareDocManager and getWhiteBoardOperation let the caller choose T. That cast is unchecked,
 * so asking for the wrong subtype compiles but throws ClassCastException where the result is
 * assigned.
 */
public interface IShareModel {

    /**
     * 创建空的白板分类
     */
    void openEmptyWb(String docName, WbCreateListener wbCreateListener);

    /**
     * 打开本地白板
     */
    void openLocalWb(String pdfPath, WbCreateListener wbCreateListener);

    /**
     * 打开服务器白板
     */
    void openServerWb(WbFileListItem pdfItem, WbCreateListener wbCreateListener);

    /**
     * 删除分享项
     */
    int closeShareTab(long shareId);

    /**
     * <p>删除类型的分享项</P>
     * @param shareType 分享类型
     */
    void closeShareTab(RoomWndState.DataType shareType);

    /**
     * <p>删除对应用户的分享项</P>
     * @param userId 用户id
     */
    void closeShareTabByUser(long userId);

    /**
     * <p>删除所有的分享项</P>
     */
    void closeAllShareTab();

    /**
     * <p>新增分享监听</P>
     * @param listener 消息监听
     */
    void addListener(ShareModelListener listener);

    /**
     * <p>移除分享监听</P>
     * @param listener 消息监听
     */
    void removeListener(ShareModelListener listener);

    /**
     * <p>根据类型获取分享项的数量</P>
     * @param shareType 分享类型
     * @return 当前分享类型的数量
     */
    int getDataTypeCount(RoomWndState.DataType shareType);

    /**
     * <p>从缓存中获取分享实体</P>
     * @param shareId 分享id
     * @return 分享实体
     */
    BaseShareBean getShareBean(long shareId);


    /**
     * <p>获取全部分享实体</P>
     * @return 分享实体
     */
    List<BaseShareBean> getShareBeans();

    /**
     * <p>获取文档管理器</P>
     */
    <T extends IShareDocManager> T getShareDocManager();

    /**
     * <p>获取当前分享实体的下标</P>
     * @return 当前分享实体的下标
     */
    int getActiveIndex();

    /**
     * <p>获取当前分享实体</P>
     * @return 分享实体
     */
    BaseShareBean getActiveShareBean();

    /**
     * <p>获取当前的分享类型</P>
     */
    RoomWndState.DataType getActiveShareType();

    /**
     * <p>是否有屏幕分享</P>
     * @return
     */
    boolean isScreenSharing();

    /**
     * <p>切换分享</P>
     * @return
     */
    boolean switchShareTab(BaseShareBean baseShareBean);

    /**
     * <p>切换分享</P>
     * @param shareId
     */
    void switchShareTab(long shareId);

    /**
     * <p>设置是否接收视频扩展数据</P>
     * @param is_recv true：需要接收视频扩展数据，false：不需要
     */
    void setReceiveVideo(boolean is_recv);

    /**
     * <p>设置视频扩展参数</P>
     */
    void setScreenShareOptions(ScreenShareOptions screenShareOptions);

    /**
     * <p>设置tv台sdk的surface</P>
     */
    void setMediaSurface(SurfaceView surfaceView);

    /**
     * <p>切换tv台sdk的surface</P>
     * <p>可以用于全屏或者非全屏切换</P>
     */
    void changeMediaSurface(SurfaceView surfaceView);



    /**
     * <p>设置vnc分享平台的surface</P>
     * <p>可以用于全屏或者非全屏切换</P>
     */
    void setVncSurface(SurfaceView surfaceView);

    /**
     * <p>切换vnc分享平台的surface</P>
     */
    void changeVncSurface(SurfaceView surfaceView);


    /**
     * <p>发送投票结果，投票完成后调用</P>
     */
    int sendVotingResults(long voteId, boolean isAnonymous, VoteItemResult[] resultList);

    /**
     * Returns the whiteboard folder as a String path. It takes no whiteboard argument, unlike the
     * per-whiteboard calls on the operation object.
     */
    String getWhiteBoardFolderPath();

    /**
     * Sets an int limit on whiteboards. No getter for it appears in this interface, so callers
     * that need the value must keep their own copy.
     */
    void setWhiteboardNumLimit(int whiteboardNumLimit);

    /**
     * <p>获取白板操作器</P>
     */
    <T extends IWhiteBoardOperation> T getWhiteBoardOperation();

    /**
     * <p>增加屏幕共享状态变化监听</P>
     */
    void addScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener);

    /**
     * <p>移除屏幕共享状态变化监听</P>
     */
    void removeScreenSharingCreateListener(ScreenSharingCreateListener screenSharingCreateListener);

    /**
     * <p>开始屏幕共享</P>
     * @param resultCode ActivityResult的结果码
     * @param data ActivityResult的数据
     */
    int startScreenSharing(int resultCode, Intent data, Notification notification, String url);

    /**
     * <p>结束屏幕共享</P>
     */
    int stopScreenSharing();
}
