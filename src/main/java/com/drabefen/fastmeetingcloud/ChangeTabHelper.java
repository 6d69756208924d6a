package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.bravodex.meetingui.adapter.ShareSwitchAdapter;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.widget.ShareSwitchView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IShareModel;

/**
 * The bottom menu's tab button: shows the room's shares in a ShareSwitchView and brings the picked
 * one to front.
 */
public class ChangeTabHelper {

    private final Context context;
    private final PopupWindowBuilder popupBuilder;

    public ChangeTabHelper(Context context, PopupWindowBuilder popupBuilder) {
        this.context = context;
        this.popupBuilder = popupBuilder;
    }

    public void show() {
        // The share model is used without a null check, so the SHARE_MODEL interface must be
        // registered before show().
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        ShareSwitchView view = new ShareSwitchView(context);
        view.setAdapter(new ShareSwitchAdapter(shareModel.getShareBeans(), shareModel.getActiveShareBean(),
                share -> {
                    shareModel.switchShareTab(share.getId());
                    // Picking a share switches to it and closes the popup.
                    popupBuilder.dismissDialog();
                }));
        // Taps on the view's other children close the popup without switching.
        view.setChildrenClickListener(v -> popupBuilder.dismissDialog());
        popupBuilder.setContentView(view).show();
    }
}
