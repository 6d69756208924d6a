package com.drabefen.fastmeetingcloud.contract;

/** The views and presenters of this screen talk through these interfaces. */
public interface IMarkWhiteBoardContract {

    interface IMarkWhiteBoardPresenter {
    }

    interface IMarkWhiteBoardView {
        void initWhiteBoard();
        void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter);
        void refreshWhiteBoardView();
        void stopDraw(boolean isStartDraw);
    }
}
