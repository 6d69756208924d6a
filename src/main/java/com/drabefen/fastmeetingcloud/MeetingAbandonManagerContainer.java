/*
 * Container for the give-up-host popup. It creates its MeetingAbandonManagerView as mRoot and
 * registers itself as the view's listener. On confirm, it asks the meeting library's user model to
 * drop the host role; cancel does nothing here.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import com.bravodex.meetingui.container.BaseContainer;
import com.bravodex.meetingui.container.interfaces.IMeetingAbandonManagerListener;
import com.bravodex.meetingui.widget.MeetingAbandonManagerView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;

/**
 * The host's give-up-host popup: on confirm the local user gives up the host role.
 */
public class MeetingAbandonManagerContainer extends BaseContainer<MeetingAbandonManagerView>
        implements IMeetingAbandonManagerListener {

    public MeetingAbandonManagerContainer(Context context) {
        super(context);
        mRoot = new MeetingAbandonManagerView(context);
        mRoot.setMeetingAbandonManagerListener(this);
    }

    @Override
    public void onClickCancelListener() {
    }

    @Override
    public void onClickConfirmListener() {
        // The user model is looked up by the name "USER_MODEL" each time confirm is pressed,
        // rather than kept in a field.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        userModel.abandonTheManager();
    }
}
