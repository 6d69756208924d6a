/*
 * Assembles one layout message holding a single block, in the form LayoutBlockParser reads back.
 * The constructor fixes the version, screen ID 1, delivery to all, and the style code and
 * force-follow flag. Chained setters then replace block fields or add render attributes, and
 * addWindows places video and avatar views by position, with any share view at position 1. Nothing
 * reaches the block until build attaches the render and appends the block, so all setters must run
 * before build.
 */
package com.bravodex.layout;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VideoInfo;
import com.google.protobuf.BoolValue;
import com.google.protobuf.Int32Value;
import com.google.protobuf.StringValue;
import com.bravodex.fsmeeting.FMCLayoutProto;
import com.bravodex.layout.android.LayoutTypeUtils;

import java.util.List;

/**
 * 布局创建构建器
 */
public class LayoutBuilder {
    //用于创建 Layout的构建器
    private final FMCLayoutProto.Layout.Builder layoutBuilder;
    //用于创建 LayoutBlock的构建器
    private final FMCLayoutProto.LayoutBlock.Builder blockBuilder;
    //用于创建 LayoutRender的构建器
    private final FMCLayoutProto.LayoutRender.Builder renderBuilder;
    
    /**
     * Kept so addWindows and addShareView can tell video-auto layouts, which carry no share view,
     * from the others.
     */
    private LayoutType layoutType;
    
    public LayoutBuilder(LayoutType type, boolean forceFollow){
        this.layoutType = type;
        layoutBuilder = FMCLayoutProto.Layout.newBuilder();
        layoutBuilder.getVerBuilder().setValue("01.02");
    
        blockBuilder = FMCLayoutProto.LayoutBlock.newBuilder();
        blockBuilder.setScreenId(Int32Value.newBuilder().setValue(1).build());
        // Delivery starts as ALL; setDelivery can replace it later.
        blockBuilder.setDelivery(StringValue.newBuilder().setValue(LayoutAnnotation.Delivery.ALL.getDelivery()));
    
        FMCLayoutProto.LayoutStyle style = FMCLayoutProto.LayoutStyle.newBuilder()
            .setCode(StringValue.newBuilder().setValue(type.getLayout()).build())
            .setForceFollow(BoolValue.newBuilder()
            .setValue(forceFollow).build()).build();
        blockBuilder.setStyle(style);
        
        // Views and attributes collect here and are only attached to the block when build runs.
        renderBuilder = FMCLayoutProto.LayoutRender.newBuilder();
    }
    
    /**
     * 添加主要共享画面
     * @param shareBean            共享
     */
    private LayoutBuilder addShareView(BaseShareBean shareBean) {
        // Video-auto layouts never get a share view, which matches addWindows starting their
        // videos at position 1 even when a share is passed.
        if (shareBean == null || LayoutTypeUtils.isVideoAuto(layoutType)) {
            return this;
        }
    
        FMCLayoutProto.LayoutView.Builder viewBuilder = FMCLayoutProto.LayoutView.newBuilder();
        viewBuilder.setPos(Int32Value.newBuilder().setValue(1).build());
        viewBuilder.setUserId(StringValue.newBuilder().setValue(String.valueOf(shareBean.getUserId())));
        //根据数据类型获得布局名字
        LayoutAnnotation.LayoutViewName layoutViewName = LayoutAnnotation.LayoutViewName.NONE;
        // Types outside the four cases keep the NONE name and get no data; a vote gets a name but
        // no data entry.
        switch (shareBean.getType()) {
            case DATA_TYPE_MEDIASHARE:
                layoutViewName = LayoutAnnotation.LayoutViewName.MEDIA_SHARE;
                viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(shareBean.getId()));
                break;
            case DATA_TYPE_APPSHARE:
                layoutViewName = LayoutAnnotation.LayoutViewName.APP_SHARE;
                viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(shareBean.getId()));
                break;
            case DATA_TYPE_WB:
                layoutViewName = LayoutAnnotation.LayoutViewName.WHITEBOARD;
                // A whiteboard stores its ID under WB_ID, while media and app shares use MEDIA_ID.
                viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.WB_ID.getKey(), String.valueOf(shareBean.getId()));
                break;
            case DATA_TYPE_VOTE:
                layoutViewName = LayoutAnnotation.LayoutViewName.VOTE;
                break;
        }
        viewBuilder.setName(StringValue.newBuilder().setValue(layoutViewName.getName()).build());
        // Position 1 is free here because addWindows starts its views at 2 whenever a share bean
        // is given, so this put does not replace a video.
        renderBuilder.putViews(1, viewBuilder.build());
        
        return this;
    }
    
    /*
     * =========回调区=========
     */
    private  void onLayoutBuilt(FMCLayoutProto.Layout layout){
    
    }
    
    public FMCLayoutProto.Layout build(){
        blockBuilder.setRender(renderBuilder.build());
        // addBlocks appends, so each call to build adds another copy of the block to the same
        // layout builder; call it once per instance.
        layoutBuilder.addBlocks(blockBuilder.build());
        FMCLayoutProto.Layout layout = layoutBuilder.build();
        onLayoutBuilt(layout);
        return layout;
    }
    
    /*
     * =========参数设置区=========
     */
    
    /**
     * 设置发送对象
     */
    public LayoutBuilder setDelivery(LayoutAnnotation.Delivery delivery){
        blockBuilder.setDelivery(StringValue.newBuilder().setValue(delivery.getDelivery()));
        return this;
    }
    
    public LayoutBuilder setFullScreenPos(int pos){
        // Read back by getFullScreenPos, which gives 0 when this was never set.
        renderBuilder.setFullScreenPos(Int32Value.newBuilder().setValue(pos));
        return this;
    }
    
    
    public LayoutBuilder setFocusPos(int pos) {
        // Read back by getFocusPos, which gives -1 when this was never set.
        renderBuilder.setFocusPos(Int32Value.newBuilder().setValue(pos).build());
        return this;
    }
    
    public LayoutBuilder setMotivation(int level){
        // Stored as a decimal string and read with getIntAttr, whose digits-only check turns a
        // negative level into 0.
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.MOTIVATION.getKey(), String.valueOf(level));
        return this;
    }
    
    //添加窗口信息
    public LayoutBuilder addWindows(List<VideoInfo> windows, BaseShareBean shareBean) {
        // With a share in a non-auto layout, three windows land at positions 2, 3 and 4; with no
        // share, or in a video-auto layout, they land at 1, 2 and 3.
        int startPos = shareBean != null ? 2 : 1;
        int pos = LayoutTypeUtils.isVideoAuto(layoutType) ? 1 : startPos;
        
        //添加其他人ViewInfo
        for(VideoInfo videoInfo : windows){
            FMCLayoutProto.LayoutView.Builder viewBuilder = FMCLayoutProto.LayoutView.newBuilder();
            viewBuilder.setPos(Int32Value.newBuilder().setValue(pos).build());
            viewBuilder.setUserId(StringValue.newBuilder().setValue(String.valueOf(videoInfo.getUserId())));
            // Views that receive video are named VIDEO and the rest Avatar; both carry the media
            // ID, though the parser sets media 0 for Avatar views.
            if(videoInfo.isReceiveVideo()){
                viewBuilder.setName(StringValue.newBuilder().setValue(LayoutAnnotation.LayoutViewName.VIDEO.getName()).build());
            }else{
                viewBuilder.setName(StringValue.newBuilder().setValue(LayoutAnnotation.LayoutViewName.Avatar.getName()).build());
            }
            viewBuilder.putDatas(LayoutAnnotation.LayoutViewData.MEDIA_ID.getKey(), String.valueOf(videoInfo.getMediaId()));
            renderBuilder.putViews(pos++, viewBuilder.build());
    
        }
        
        // Runs after the windows, so the share view is written last, at position 1.
        addShareView(shareBean);
        
        return this;
    }
    
    public LayoutBuilder setPage(int pageCount, int pageIndex){
        // The stored text puts the index before the count, so setPage(5, 2) writes "2/5".
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.PAGE.getKey(), pageIndex + "/" + pageCount);
        return this;
    }
    
    public LayoutBuilder setBlockIndex(int index){
        // Replaces the default screen ID 1 set by the constructor.
        blockBuilder.setScreenId(Int32Value.newBuilder().setValue(index).build());
        return this;
    }
    
    public LayoutBuilder setShareCount(int count) {
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.SHARE_COUNT.getKey(), String.valueOf(count));
        return this;
    }
    
    /**
     * 设置用户头像属性
     */
    public LayoutBuilder setUserAvatar(int flag){
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.USER_AVATAR.getKey(), String.valueOf(flag));
        return this;
    }
    /**
     * 设置视频数量
     */
    public LayoutBuilder setVideoCount(int count){
        renderBuilder.putAttributes(LayoutAnnotation.LayoutRenderAttr.VIDEO_COUNT.getKey(), String.valueOf(count));
        return this;
    }
}
