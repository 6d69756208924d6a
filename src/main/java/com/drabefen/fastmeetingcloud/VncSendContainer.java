package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.TitleDataContainer;
import com.ixrodor.meeting.entities.BaseShareBean;

/** The local user's own screen share: its tab says that the screen is being sent. */
public class VncSendContainer extends TitleDataContainer {

    @Override
    public void init(Context context) {
        super.init(context);
        dataView.setText(R.string.meetingui_sharing_screen);
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        this.shareBean = shareBean;
    }
}
