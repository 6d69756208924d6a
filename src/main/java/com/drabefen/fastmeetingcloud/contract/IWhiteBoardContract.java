package com.drabefen.fastmeetingcloud.contract;

import android.view.MotionEvent;
import android.view.View;
import com.ixrodor.meeting.entities.WhiteBoard;

/** The views and presenters of this screen talk through these interfaces. */
public interface IWhiteBoardContract {

    interface IWhiteBoardPresenter {
        void clickSaveWbBtn(WhiteBoard whiteBoard);
        void onStop();
        void start();
        /**
         * The raw touch event is handed to the presenter.
         */
        void click(MotionEvent e);
        void initWhiteBoardModel();
        /**
         * Paging takes the board id, so each call acts on that board only.
         */
        void nextPage(long wbid);
        void backPage(long wbid);
        void releaseWbPermission();
        void onClick();
    }

    interface IWhiteBoardView {
        void changeWhiteBoard(WhiteBoard whiteBoard);
        void setTouchListener(View contentView);
        void dismissLoadingDialog();
        void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter);
        void onUserSaveWhiteBoard(boolean isSaving);
        void refreshWhiteBoardView();
        void saveButtonVisible();
        void setObstacleNeedShow(boolean obstacleNeedShow);
        /**
         * visibility takes a View constant: VISIBLE, INVISIBLE or GONE.
         */
        void setWhiteBoardLayoutVisible(int visibility);
        void showLoadingDialog();
        void showToast(String content);
        void updateWhiteBoardTitle(String newTitle);
        boolean isHidden();
    }
}
