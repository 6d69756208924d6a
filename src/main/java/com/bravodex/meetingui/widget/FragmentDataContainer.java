package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixrodor.meeting.entities.BaseShareBean;

/**
 * A share tab that shows a fragment's page: the fragment is added to the meeting screen without a
 * container, and its view is the tab's data view; hiding the tab hides the fragment, and releasing
 * it removes the fragment.
 */
public abstract class FragmentDataContainer implements IDataContainer {
    protected Fragment fragment;
    protected BaseShareBean shareBean;
    private FragmentManager fragmentManager;

    protected abstract Fragment createFragment();

    @Override
    public View getDataView() {
        // Null before a share bean is set and after release; otherwise the fragment's view, which
        // is null until the fragment has made one.
        return shareBean == null ? null : fragment.getView();
    }

    @Override
    public View getStateView() {
        return null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public void init(Context context) {
        fragment = createFragment();
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Added without a container, so whoever takes getDataView places the view; commitNow makes
        // the add take effect before init returns.
        fragmentManager.beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    @Override
    public void release() {
        // init must have run first, or fragmentManager is null.
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        shareBean = null;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // Only the bean changes; the same fragment stays.
        this.shareBean = shareBean;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Hidden and shown in the same immediate way the fragment was added.
            fragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
    }
}
