package com.drabefen.fastmeetingcloud.contract;

import android.view.View;

/** The views and presenters of this screen talk through these interfaces. */
public interface IFileListContract {

    interface IFileListPresenter {
    }

    interface IFileListView {
        void bindViews(View rootView);
        void setPresenter(IFileListContract.IFileListPresenter presenter);
        void showToast(String text);
        void updateAdapter(String guidParent);
    }
}
