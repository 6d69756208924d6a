package com.drabefen.fastmeetingcloud.contract;

import android.view.View;
import com.drabefen.manager.share.MediaShareView;

/** The views and presenters of this screen talk through these interfaces. */
public interface IMediaShareContract {

    interface IMediaSharePresenter {
        void start();
        void onClick();
        void onStop();
        /**
         * Identifies the sharer by account id and node id together.
         */
        void notifyLoadingFinishByUserID(long accountId, long nodeId);
    }

    interface IMediaShareView {
        void initSurfaceView(View view);
        void onInitListeners();
        void dismissLoadingDialog();
        /**
         * The presenter reaches the surface through the view.
         */
        MediaShareView getSurfaceView();
        void setPresenter(IMediaShareContract.IMediaSharePresenter presenter);
        void setIsAudio(boolean isAudio);
        void setObstacleNeedShow(boolean obstacleNeedShow);
        void setPauseState(boolean isPause);
        /**
         * visibility takes a View constant: VISIBLE, INVISIBLE or GONE.
         */
        void setSurfaceViewVisible(int visibility);
        void showLoadingDialog();
    }
}
