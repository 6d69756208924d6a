package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixrodor.meeting.entities.BaseShareBean;

/** A share tab that shows the share's title as text, kept up to date from the share bean. */
public class TitleDataContainer implements IDataContainer {
    protected TextView dataView;
    protected BaseShareBean shareBean;

    @Override
    public View getDataView() {
        return shareBean == null ? null : dataView;
    }

    @Override
    public View getStateView() {
        return null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        updateDataView(shareBean);
    }

    @Override
    public void init(Context context) {
        dataView = new TextView(context);
        dataView.setGravity(Gravity.CENTER);
    }

    @Override
    public void release() {
        shareBean = null;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        this.shareBean = shareBean;
        dataView.setText(shareBean.getTitle());
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        dataView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
