/*
 * Reads fields back out of a protobuf layout block, the message LayoutBuilder assembles, and turns
 * its render and style parts into plain values, VideoInfo lists and the active share. Every helper
 * goes through block.getRender() or block.getStyle(), and several fall back to fixed defaults (-1,
 * 0 or false) when an optional field is absent. Views are keyed by integer position, and
 * toVideoInfo resolves each view's user ID through the meeting module's user model, so views whose
 * user is unknown there are dropped.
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

/**
 * 布局解析器
 */

public class LayoutBlockParser {
    
    //获取focus
    public static int getFocusPos(FMCLayoutProto.LayoutBlock block){
        //render中的focus
        FMCLayoutProto.LayoutRender render = block.getRender();
        // The has check keeps an unset focus apart from a real one; without it an unset wrapper
        // would read as 0, which looks like a valid position.
        if(render.hasFocusPos()){
            return render.getFocusPos().getValue();
        }
        //不存在返回-1
        return -1;
    }
    
    /**
     * 全屏pos位置
     *
     * @param block block
     * @return int
     */
    public static int getFullScreenPos(FMCLayoutProto.LayoutBlock block) {
        FMCLayoutProto.LayoutRender render = block.getRender();
        // Unlike the focus, a missing full-screen position falls back to 0, not -1.
        if(render.hasFullScreenPos()){
            return render.getFullScreenPos().getValue();
        }
        return 0;
    }
    
    public static LayoutType getLayoutType(FMCLayoutProto.LayoutBlock block){
        FMCLayoutProto.LayoutStyle layoutStyle = block.getStyle();
        // The style code is the string LayoutBuilder stores from type.getLayout(), mapped back
        // through LayoutType.of.
        return LayoutType.of(layoutStyle.getCode().getValue());
    }
    
    public static String getViewData(FMCLayoutProto.LayoutView layoutView, LayoutAnnotation.LayoutViewData data) {
        Map<String, String> viewData = layoutView.getDatasMap();
        // Gives null when the view has no entry under the key, for example a vote view, which
        // LayoutBuilder writes with no data.
        return viewData.get(data.getKey());
    }
    
    public static String getViewName(FMCLayoutProto.LayoutView layoutView) {
        return layoutView.getName().getValue();
    }
    
    public static long getViewUserId(FMCLayoutProto.LayoutView layoutView) {
        if(layoutView.hasUserId()){
            String userId = layoutView.getUserId().getValue();
            // The ID travels as a string, so a value that is not a decimal long makes
            // Long.parseLong throw NumberFormatException.
            return Long.parseLong(userId);
        }
        Logger.error("LayoutManager", "没有用户ID!");
        return -1;
    }
    
    
    /**
     * 根据LayoutView获取Window信息
     *
     * @param layoutView       layoutView
     * @return 用户不存在或不是视频/头像窗口时为null
     */
    private static VideoInfo toVideoInfo(FMCLayoutProto.LayoutView layoutView) {
        VideoInfo videoInfo = null;
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // A VIDEO view takes its media ID from the MEDIA_ID data and receives video; an Avatar
        // view uses media 0 and does not receive video.
        if (getViewName(layoutView).equals(LayoutAnnotation.LayoutViewName.VIDEO.getName())) {
            long userId = getViewUserId(layoutView);
            if(userModel.getUser(userId) != null){
                videoInfo = new VideoInfo();
                videoInfo.setUser(userModel.getUser(userId));
                // Byte.parseByte accepts only -128 to 127, so a media ID string outside that range
                // throws.
                videoInfo.setMediaId(Byte.parseByte(getViewData(layoutView, LayoutAnnotation.LayoutViewData.MEDIA_ID)));
                videoInfo.setReceiveVideo(true);
            }
        } else if(getViewName(layoutView).equals(LayoutAnnotation.LayoutViewName.Avatar.getName())){
            long userId = getViewUserId(layoutView);
            if(userModel.getUser(userId) != null) {
                videoInfo = new VideoInfo();
                videoInfo.setUser(userModel.getUser(userId));
                videoInfo.setMediaId((byte) 0);
                videoInfo.setReceiveVideo(false);
            }
        }
        return videoInfo;
    }
    
    
    
    public static int getIntAttr(FMCLayoutProto.LayoutBlock block, LayoutAnnotation.LayoutRenderAttr type){
        FMCLayoutProto.LayoutRender render = block.getRender();
        Map<String, String> attributes = render.getAttributesMap();
        String attr = attributes.get(type.getKey());
        // Missing, empty or non-digit values give 0: "-3" fails isDigitsOnly because of the minus
        // sign and reads as 0, while "12" gives 12.
        if(!TextUtils.isEmpty(attr) && TextUtils.isDigitsOnly(attr)){
            return Integer.parseInt(attr);
        }else{
            return 0;
        }
    }
    
    public static int[] getPageInfo(FMCLayoutProto.LayoutBlock block){
        FMCLayoutProto.LayoutRender render = block.getRender();
        Map<String, String> attributes = render.getAttributesMap();
        String pageCountAndPage = attributes.get(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey());
        int[] pageInfo = new int[2];
        // LayoutBuilder.setPage writes this as "pageIndex/pageCount", so "2/5" yields {2, 5}, with
        // the index first and the count second.
        pageInfo[0] = Integer.parseInt(pageCountAndPage.split("/")[0]);
        pageInfo[1] = Integer.parseInt(pageCountAndPage.split("/")[1]);
        return pageInfo;
    }
    
    public static List<VideoInfo> getVideoInfos(FMCLayoutProto.LayoutBlock block) {
        FMCLayoutProto.LayoutRender render = block.getRender();
        Map<Integer, FMCLayoutProto.LayoutView> layoutViews = render.getViewsMap();
        List<VideoInfo> videoInfos = new ArrayList<>(layoutViews.size());
        // Positions are read in order from 1 to the map size, so the list follows layout order;
        // with a share view at 1 and videos at 2 and 3, position 1 gives null and only the two
        // videos are returned.
        for(int i = 1; i <= layoutViews.size(); i++ ) {
            VideoInfo videoInfo = LayoutBlockParser.toVideoInfo(layoutViews.get(i));
            if (videoInfo != null) {
                videoInfos.add(videoInfo);
            }
        }
        return videoInfos;
    }
    
    public static BaseShareBean getShareBean(IShareModel iShareModel, FMCLayoutProto.LayoutBlock block){
        FMCLayoutProto.LayoutRender render = block.getRender();
        Map<Integer, FMCLayoutProto.LayoutView> layoutViews = render.getViewsMap();
        if(layoutViews.isEmpty()){
            return null;
        }
        // Only position 1 is checked, the slot LayoutBuilder gives to the share view.
        FMCLayoutProto.LayoutView layoutView = layoutViews.get(1);
        if (layoutView == null) {
            return null;
        }
        
        BaseShareBean shareBean = null;
        String layoutName = getViewName(layoutView);
    
        // Each of the four share kinds returns the model's active share bean rather than looking
        // one up from the view's data; any other name gives null.
        if(LayoutAnnotation.LayoutViewName.WHITEBOARD.getName().equals(layoutName)){
            //白板数据
            shareBean = iShareModel.getActiveShareBean();
        } else if(LayoutAnnotation.LayoutViewName.APP_SHARE.getName().equals(layoutName)){
            //桌面共享
            shareBean = iShareModel.getActiveShareBean();
        } else if(LayoutAnnotation.LayoutViewName.MEDIA_SHARE.getName().equals(layoutName)){
            //媒体共享
            shareBean = iShareModel.getActiveShareBean();
        } else if(LayoutAnnotation.LayoutViewName.VOTE.getName().equals(layoutName)){
            //投票
            shareBean = iShareModel.getActiveShareBean();
        }
        return shareBean;
    }
    
    public static boolean isForceFollow(FMCLayoutProto.LayoutBlock block){
        FMCLayoutProto.LayoutStyle layoutStyle = block.getStyle();
        // A missing force-follow flag means false.
        if(layoutStyle.hasForceFollow()){
            return layoutStyle.getForceFollow().getValue();
        }
        return false;
    }
    
}
