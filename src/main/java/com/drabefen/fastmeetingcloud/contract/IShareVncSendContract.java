package com.drabefen.fastmeetingcloud.contract;

import android.content.Intent;
import android.view.View;

/** The views and presenters of this screen talk through these interfaces. */
public interface IShareVncSendContract {

    interface IShareVncSendPresenter {
        void start();
        void onStop();
        /**
         * Takes the activity's onActivityResult, so the presenter sees the result of screens
         * started through the view.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onClick(View view);
    }

    interface IShareVncSendView {
        void setPresenter(IShareVncSendContract.IShareVncSendPresenter presenter);
        /**
         * Screens are started through the view, which owns the context.
         */
        void startActivity(Intent intent);
    }
}
