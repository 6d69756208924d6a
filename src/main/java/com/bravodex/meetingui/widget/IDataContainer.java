/*
 * A contract for a data view and a state view that is set up with a context, refreshed from a
 * BaseShareBean, told of visibility changes and released.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import com.ixrodor.meeting.entities.BaseShareBean;

public interface IDataContainer {

    View getDataView();

    View getStateView();

    void setShareBean(BaseShareBean shareBean);

    void init(Context context);

    void release();

    void updateDataView(BaseShareBean shareBean);

    void updateStateView(BaseShareBean shareBean);

    void onHiddenChanged(boolean hidden);
}
