package com.drabefen.fastmeetingcloud.contract;

/** The views and presenters of this screen talk through these interfaces. */
public interface ISwitchWhiteBoardContract {

    /**
     * Boards and app shares are keyed by long ids, votes and media shares by int indexes; mixing
     * the two kinds picks the wrong item.
     */
    interface ISwitchWhiteBoardPresenter {
        void selectActiveIndex();
        void selectElectronicVote(int index);
        void selectMediaShare();
        void selectSendShareScreen();
        void selectShareScreen();
        void selectWhiteBoard(long item);
        void start();
        void closeAppShare(long shareType);
        void closeMediaShare(int index);
        void closeVote(int index);
        /**
         * isDel tells whether the board is deleted rather than only closed.
         */
        void closeWb(boolean isDel, long wbId);
        void closeWhiteBoard(long itemId);
        void onStop();
    }

    interface ISwitchWhiteBoardView {
        void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter);
        void refreshWhiteBoard(long wbId);
        void refreshElectronicVote(long voteId);
        void setIsAudio(boolean isAudio);
        void showSaveWbDialog(long wbId);
        void updateAdapterData();
        boolean isHidden();
    }
}
