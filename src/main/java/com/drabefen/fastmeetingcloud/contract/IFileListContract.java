package com.drabefen.fastmeetingcloud.contract;

import android.view.View;

import com.drabefen.nativeapi.adaptor.WbFileListItem;

/** The views and presenters of this screen talk through these interfaces. */
public interface IFileListContract {

    /**
     * Called by the view; openFile gets the item the user picked.
     */
    interface IFileListPresenter {
        void exitFileList();
        void openFile(WbFileListItem item);
    }

    interface IFileListView {
        void bindViews(View rootView);
        void setPresenter(IFileListContract.IFileListPresenter presenter);
        void showToast(String text);
        /**
         * guidParent names the folder whose entries the adapter shows.
         */
        void updateAdapter(String guidParent);
    }
}
