/*
 * Reads layout values out of a protobuf layout block and its views: layout type, the force-follow
 * flag, focus and full-screen positions, paging attributes, and each view's name, user id and
 * data. Optional fields fall back to a fixed value (false, -1 or 0), while the page and user-id
 * parsers throw on malformed text. getShareBean and getVideoInfo walk the views, keyed by position
 * from 1, and turn them into the active share bean and a list of VideoInfo, resolving users
 * through the meeting module's user model.
 */
package com.bravodex.layout;

import android.text.TextUtils;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutPkgUtils {


    /**
     * 获取布局类型
     * @param layoutBlock
     * @return
     */
    public static LayoutType getLayoutType(FMCLayoutProto.LayoutBlock layoutBlock){
        return LayoutType.of(layoutBlock.getStyle().getCode().getValue());
    }

    /**
     * 是否强制更新
     * @param layoutBlock
     * @return
     */
    public static boolean isForceFollow(FMCLayoutProto.LayoutBlock layoutBlock){
        FMCLayoutProto.LayoutStyle style = layoutBlock.getStyle();
        // An unset force-follow flag counts as not forced.
        if(style.hasForceFollow()){
            return style.getForceFollow().getValue();
        }
        return false;
    }


    public static int isForcePos(FMCLayoutProto.LayoutBlock layoutBlock){
        FMCLayoutProto.LayoutRender render = layoutBlock.getRender();
        // -1 signals that no focus position is set, unlike getFullScreenPos, which uses 0 for the
        // same case.
        if(render.hasFocusPos()){
            return render.getFocusPos().getValue();
        }
        return -1;
    }

    /**
     * 获取翻页相关页数
     * @param layoutBlock
     * @return
     */
    public static int[] getPage(FMCLayoutProto.LayoutBlock layoutBlock){
        String pageStr = layoutBlock.getRender().getAttributesMap().get(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey());
        int[] page = new int[2];
        // The attribute has the form current/total, so "2/5" gives {2, 5}; a missing attribute, a
        // value without a slash or non-numeric parts make this throw.
        String[] p = pageStr.split("/");
        page[0] = Integer.parseInt(p[0]);
        page[1] = Integer.parseInt(p[1]);
        return page;
    }

    public static int getRenderNumAttr(FMCLayoutProto.LayoutBlock layoutBlock, LayoutAnnotation.LayoutRenderAttr layoutRenderAttr){
        String page = layoutBlock.getRender().getAttributesMap().get(layoutRenderAttr.getKey());
        // Only a non-empty, all-digit string is parsed, so "12" gives 12 while a missing value, ""
        // or "-3" gives 0; a digit string beyond the int range still makes parseInt throw.
        if(!TextUtils.isEmpty(page) && TextUtils.isDigitsOnly(page)){
            return Integer.parseInt(page);
        }
        return 0;
    }

    /**
     * 获取视图名称
     * @return
     */
    public static String getLayoutViewName(FMCLayoutProto.LayoutView layoutView){
        return layoutView.getName().getValue();
    }

    /**
     * 获取布局用户的ID
     * @return
     */
    public static long getLayoutViewUserId(FMCLayoutProto.LayoutView layoutView){
        if(layoutView.hasUserId()){
            // The id arrives as a string and is parsed to long, so a non-numeric value throws; an
            // absent id is logged and reported as -1.
            return Long.parseLong(layoutView.getUserId().getValue());
        }else{
            Logger.error("LayoutManager", "没有用户ID!");
            return -1;
        }
    }

    /**
     * 获查询LayoutData视数据
     * @return
     */
    public static String getLayoutViewData(FMCLayoutProto.LayoutView layoutView, LayoutAnnotation.LayoutViewData layoutViewData){
        return layoutView.getDatasMap().get(layoutViewData.getKey());
    }

    public static BaseShareBean getShareBean(IShareModel shareModel, FMCLayoutProto.LayoutBlock layoutBlock){
        Map<Integer, FMCLayoutProto.LayoutView> viewMap = layoutBlock.getRender().getViewsMap();
        if(viewMap.isEmpty()){
            return null;
        }
        // 共享视图位于位置1
        FMCLayoutProto.LayoutView layoutView = viewMap.get(1);
        if(layoutView == null){
            return null;
        }
        BaseShareBean shareBean = null;
        String viewName = getLayoutViewName(layoutView);
        // 白板共享
        if (LayoutAnnotation.LayoutViewName.WHITEBOARD.getName().equals(viewName)) {
            shareBean = shareModel.getActiveShareBean();
        }
        // 程序共享
        else if (LayoutAnnotation.LayoutViewName.APP_SHARE.getName().equals(viewName)) {
            shareBean = shareModel.getActiveShareBean();
        }
        // 媒体共享
        else if (LayoutAnnotation.LayoutViewName.MEDIA_SHARE.getName().equals(viewName)) {
            shareBean = shareModel.getActiveShareBean();
        }
        // 电子投票
        else if (LayoutAnnotation.LayoutViewName.VOTE.getName().equals(viewName)) {
            shareBean = shareModel.getActiveShareBean();
        }
        return shareBean;
    }

    public static List<VideoInfo> getVideoInfo(FMCLayoutProto.LayoutBlock layoutBlock){
        Map<Integer, FMCLayoutProto.LayoutView> viewMap = layoutBlock.getRender().getViewsMap();
        List<VideoInfo> videoInfos = new ArrayList<>(viewMap.size());
        // 视图位置从1开始
        for(int i= 1; i<=viewMap.size();i++){
            FMCLayoutProto.LayoutView layoutView = viewMap.get(i);
            VideoInfo info = createVideoInfo(layoutView);
            if(info!=null){
                videoInfos.add(info);
            }
        }
        return videoInfos;
    }

    public static int getFullScreenPos(FMCLayoutProto.LayoutBlock layoutBlock){
        FMCLayoutProto.LayoutRender layoutRender = layoutBlock.getRender();
        if(layoutRender.hasFullScreenPos()){
            return layoutRender.getFullScreenPos().getValue();
        }
        return 0;
    }

    private static VideoInfo createVideoInfo(FMCLayoutProto.LayoutView layoutView){
        VideoInfo videoInfo;
        // The user model is looked up on every call, and a view becomes a VideoInfo only when its
        // user id resolves to a known user.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if(getLayoutViewName(layoutView).equals(LayoutAnnotation.LayoutViewName.VIDEO.getName())){
            long userId = getLayoutViewUserId(layoutView);
            if(userModel.getUser(userId)!=null){
                videoInfo = new VideoInfo();
                //初始化视频信息
                videoInfo.setUser(userModel.getUser(userId));
                // A video view takes its media id from the view's MEDIA_ID data, which must parse
                // as a byte, and is marked to receive video.
                videoInfo.setMediaId(Byte.parseByte(getLayoutViewData(layoutView,
                        LayoutAnnotation.LayoutViewData.MEDIA_ID)));
                videoInfo.setReceiveVideo(true);
            }else{
                return null;
            }
        }else if(getLayoutViewName(layoutView).equals(LayoutAnnotation.LayoutViewName.Avatar.getName())){
            long userId = getLayoutViewUserId(layoutView);
            if(userModel.getUser(userId)!=null){
                videoInfo = new VideoInfo();
                //初始化视频信息
                videoInfo.setUser(userModel.getUser(userId));
                // An avatar view uses media id 0 and does not receive video.
                videoInfo.setMediaId((byte)0);
                videoInfo.setReceiveVideo(false);
            }else{
                return null;
            }
        }else{
            return null;
        }
        return videoInfo;
    }

}
