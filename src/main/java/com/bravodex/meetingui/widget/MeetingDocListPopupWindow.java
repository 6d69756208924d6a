/*
 * Shows a popup that lists shared documents from the share model's doc manager, starting at the
 * root directory, and lets the user open folders, step back up, or open a server whiteboard.
 * Selections from the adapter arrive through openFile, which either swaps the adapter's data for a
 * folder's contents or starts whiteboard creation with this view as the listener. onWbCreateFailed
 * and onWbCreated then report the result. The fields rootDirGuid and currentFileItem track the
 * folder being shown, and the back button compares them to choose between moving to the parent
 * folder and calling goBack. Orientation changes re-anchor the content panel using cached layout
 * params.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.DocListAdapter;
import com.drabefen.fastmeetingcloud.ToastUtils;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class MeetingDocListPopupWindow extends BasePopupWindowContentView implements View.OnClickListener, DocListAdapter.DocListSelectListener, WbCreateListener {

    private final Context context;



    DocListAdapter docListAdapter;


    private ConstraintLayout rootView;
    private ConstraintLayout contentLayout;
    private ImageView backImageView;
    private ImageView closeImageView;
    private ConstraintLayout.LayoutParams landscapeLayoutParams;
    private ConstraintLayout.LayoutParams portraitLayoutParams;

    IShareModel shareModel;

    /**
     * shareModel must be assigned before initView runs, because initView reads the doc manager
     * from it to fill the first listing.
     */
    public MeetingDocListPopupWindow(Context context,IShareModel shareModel) {
        super(context);
        this.context = context;
        this.shareModel = shareModel;
        initView();
    }

    /**
     * Inflates the layout into this view, gives the recycler a vertical linear list, and loads the
     * root directory's contents. currentFileItem stays null here, and the back handler treats that
     * as being at the root.
     */
    private void initView(){
        View root = View.inflate(context, R.layout.meeting_doc_list_menu, this);
        rootView = root.findViewById(R.id.root_view);
        contentLayout = root.findViewById(R.id.content_layout);
        backImageView = root.findViewById(R.id.back_image_view);
        closeImageView = root.findViewById(R.id.im_select_shared_close);
        RecyclerView docListRecyclerView = root.findViewById(R.id.doc_list_recycler_view);
        docListRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        docListAdapter = new DocListAdapter();

        IShareDocManager shareDocManager = shareModel.getShareDocManager();

        rootDirGuid = shareDocManager.getRootDirGuid();
        docListAdapter.setData(shareDocManager.getCurDocList(rootDirGuid));
        docListRecyclerView.setAdapter(docListAdapter);

        rootView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        docListAdapter.setSelectListener(this);
    }

    public void setLandscapeLayout() {
        if (landscapeLayoutParams == null) {
            // Zero width and height combined with edge constraints let the panel stretch from the
            // left guideline to the parent's right edge over the full height. The params are built
            // once and reused on every later switch to landscape.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = R.id.guideline_vertical_left_internal;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            landscapeLayoutParams = layoutParams;
        }
        AppUtils2.logMessage("contentView:"+contentLayout);
        contentLayout.setBackgroundResource(R.drawable.shape_select_shared_right);
        contentLayout.setLayoutParams(landscapeLayoutParams);
    }

    public void setPortraitLayout() {
        if (portraitLayoutParams == null) {
            // Uses full width and zero height so the panel spans from the horizontal guideline
            // down to the parent's bottom. The params are cached like the landscape ones.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = R.id.guideline_horizontal_top;
            portraitLayoutParams = layoutParams;
        }
        contentLayout.setBackgroundResource(R.drawable.shape_select_shared);
        contentLayout.setLayoutParams(portraitLayoutParams);
    }

    /**
     * The outer root area and the close icon both dismiss the popup. The back icon walks up the
     * folder tree.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view) {
            dismiss();
        }
        if (v.getId() == R.id.back_image_view) {
            IShareDocManager shareDocManager = shareModel.getShareDocManager();
            // Step up one directory level, or leave the list when already at the root
            if (currentFileItem != null && !currentFileItem.guidFile.equals(rootDirGuid)) {
                // The list is cleared before the parent lookup, so if the parent is not found,
                // goBack runs with an empty adapter. Example: inside folder B, whose parent is the
                // root, pressing back shows the root listing and makes currentFileItem the root
                // item. The next back press then matches rootDirGuid and calls goBack.
                docListAdapter.clearData();
                WbFileListItem wbFileListItem = shareDocManager.getWbFileListItem(currentFileItem.guidParent);
                if (wbFileListItem == null) {

                    goBack();
                } else {
                    currentFileItem = wbFileListItem;
                    docListAdapter.setData(shareDocManager.getCurDocList(wbFileListItem.guidFile));
                    docListAdapter.notifyDataSetChanged();
                }
            } else {
                goBack();
            }
        }

        if (v.getId() == R.id.im_select_shared_close) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else {
            setPortraitLayout();
        }
    }

    /**
     * Three specific failure codes each show their own message. Any other code falls back to the
     * generic open-failed message.
     */
    @Override
    public void onWbCreateFailed(int failedCode) {
        if (failedCode == 4103) {
            ToastUtils.show(context,R.string.meetingui_permission_not_permitted_admin);
        } else if (failedCode == 8478) {
            ToastUtils.show(context,R.string.meetingui_wb_count_limit_tips);
        } else if (failedCode == 8486) {
            ToastUtils.show(context,R.string.meetingui_share_limit_tip);
        } else {
            ToastUtils.show(context,R.string.meetingui_open_wb_failed);
        }
    }

    @Override
    public void onWbCreated(WhiteBoard whiteBoard) {
        // The popup closes first. Then, if the meeting uses the video layout or any video is full
        // screen, the layout switches to the standard layout with split style 4.
        dismiss();

        MeetingModule meetingModule = MeetingModule.getInstance();
        IVideoModel videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        if (meetingModule.getMeetingInfo().layoutType == LayoutType.VIDEO_LAYOUT || videoModel.hasFullScreenVideo()) {
            ILayoutModel layoutModel = (ILayoutModel) meetingModule.queryInterface("LAYOUT_MODEL");
            layoutModel.setMeetingLayoutType(LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        }
    }

    /**
     * rootDirGuid is set once in initView. currentFileItem is the folder being shown and stays
     * null until a folder is opened.
     */
    private String rootDirGuid;
    private WbFileListItem currentFileItem;

    /**
     * Called through the adapter's select listener. A null selection is ignored, and an item the
     * doc manager cannot find by its guid closes the popup instead of opening anything.
     */
    @Override
    public void openFile(WbFileListItem selectFileListItem) {
        if(selectFileListItem==null){
            return;
        }
        IShareDocManager shareDocManager = shareModel.getShareDocManager();
        WbFileListItem wbFileListItem = shareDocManager.getWbFileListItem(selectFileListItem.guidFile);
        if(wbFileListItem==null){
            dismiss();
            return;
        }
        // File type 2 is a server whiteboard; anything else with a guid is a folder to open
        if (selectFileListItem.fileType == 2L) {
            dismiss();
            shareModel.openServerWb(selectFileListItem, this);
        } else {
            // A non-whiteboard item with a null guid leaves both the current listing and
            // currentFileItem unchanged.
            if (selectFileListItem.guidFile != null) {
                docListAdapter.clearData();
                docListAdapter.setData(shareModel.getShareDocManager().getCurDocList(selectFileListItem.guidFile));
                docListAdapter.notifyDataSetChanged();
                currentFileItem = selectFileListItem;
            }
        }
    }
}
