package com.drabefen.fastmeetingcloud.contract;

import android.view.SurfaceView;

/** The views and presenters of this screen talk through these interfaces. */
public interface IShareScreenContract {

    /**
     * The view passes its lifecycle steps through, so start, onPause, onResume and onStop follow
     * the screen's own.
     */
    interface IShareScreenPresenter {
        void start();
        void onStop();
        void onPause();
        void onScreenClick();
        void onResume();
    }

    interface IShareScreenView {
        void dismissLoadingDialog();
        void setPresenter(IShareScreenContract.IShareScreenPresenter presenter);
        void setObstacleNeedShow(boolean visible);
        void setSurfaceView(SurfaceView surfaceView);
        /**
         * visibility takes a View constant: VISIBLE, INVISIBLE or GONE.
         */
        void setSurfaceViewVisibility(int visibility);
        void showLoadingDialog();
        void updateWhiteBoardTitle(String title);
    }
}
