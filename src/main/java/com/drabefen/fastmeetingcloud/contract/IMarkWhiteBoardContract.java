package com.drabefen.fastmeetingcloud.contract;

import com.ixrodor.meeting.entities.WhiteBoard;

/** The views and presenters of this screen talk through these interfaces. */
public interface IMarkWhiteBoardContract {

    /**
     * The view reads the board to draw from the presenter rather than keeping its own.
     */
    interface IMarkWhiteBoardPresenter {
        WhiteBoard getWhiteBoard();
    }

    interface IMarkWhiteBoardView {
        void initWhiteBoard();
        void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter);
        void refreshWhiteBoardView();
        void stopDraw(boolean isStartDraw);
    }
}
