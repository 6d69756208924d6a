package com.bravodex.meetingui.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.drabefen.fastmeetingcloud.WhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;

/**
 * A whiteboard tab: WhiteBoardFragment shows the board, which its presenter keeps up to date from
 * the share model's whiteboard events. A finger draws on it for a user with the mark right, and
 * the pen service's samples are drawn on it; a read-only board (the floating window's) takes no
 * touch.
 */
public class WhiteBoardContainer extends FragmentDataContainer {
    private boolean readOnly;
    private WhiteBoardPresenter presenter;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    protected Fragment createFragment() {
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        // The presenter exists only once createFragment has run, and the update methods rely on
        // it.
        presenter = new WhiteBoardPresenter(whiteBoardFragment);
        return whiteBoardFragment;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        super.setShareBean(shareBean);
        WhiteBoard whiteBoard = (WhiteBoard) shareBean;
        // The fragment's view must already exist here. The board view is taken as the first child
        // of ll_white_board.
        MarkZoomWbView boardView = (MarkZoomWbView) ((ViewGroup) fragment.getView().findViewById(R.id.ll_white_board)).getChildAt(0);
        // readOnly is read here, so setReadOnly must come before setShareBean.
        boardView.setEnabled(!readOnly);
        IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
        // Whether a finger draws depends on the mark right, apart from whether the view takes
        // touch at all.
        boardView.drawEnabled = shareModel.getWhiteBoardOperation().hasMarkWbRights(whiteBoard);
        // Only a board that is not read-only hooks up the pen service, and release closes it under
        // the same test. Keep readOnly unchanged between the two calls.
        if (!readOnly) {
            MeetingManager.getInstance().getExternalHolder().onRobotPenCallback(RobotPenWbPointConverter.getInstance());
        }
    }

    @Override
    public void release() {
        if (!readOnly) {
            MeetingManager.getInstance().getExternalHolder().closeRobotPen();
        }
        super.release();
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // Events for any other board are ignored.
        if (shareBean.getId() == this.shareBean.getId()) {
            presenter.onWhiteBoardChanged((WhiteBoard) shareBean);
        }
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        if (shareBean.getId() == this.shareBean.getId()) {
            presenter.onWhiteBoardStateChanged((WhiteBoard) shareBean, 0);
        }
    }
}
