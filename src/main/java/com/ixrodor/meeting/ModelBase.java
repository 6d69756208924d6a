/*
 * Base for every meeting model. Subclasses implement release and may override the lifecycle hooks
 * initRelatedModel, init, releaseMeeting, releaseGroupMeeting and triggerNotification, which do
 * nothing here. Sibling models are reached through the MeetingModule singleton that getProxy
 * returns; MeetingModule calls initRelatedModel and init on every model in two passes, and
 * releaseModel when the room exits.
 */
package com.ixrodor.meeting;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IGroupMeetingModel;
import com.ixrodor.meeting.interfaces.IModel;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

public abstract class ModelBase implements IModel {

    protected ModelBase() {
    }

    public abstract void release();

    /**
     * Package-private entry point MeetingModule uses while releasing models; it delegates to the
     * subclass's release.
     */
    void releaseModel() {
        release();
    }

    protected IGroupMeetingModel getGroupMeetingModel() {
        ModelBase model = getProxy().queryInterface(ModuleContext.GROUP_MEETING_MODEL);
        // instanceof is false for null too, so both a missing model and a model of another type
        // yield null.
        if (!(model instanceof IGroupMeetingModel)) {
            return null;
        }
        return (IGroupMeetingModel) model;
    }

    protected IUserModelInner getUserModel() {
        return getProxy().queryInterface(ModuleContext.USER_MODEL);
    }

    protected IVideoModelInner getVideoModel() {
        return getProxy().queryInterface(ModuleContext.VIDEO_MODEL);
    }

    /**
     * Logs an error and reports false when no group meeting model is found.
     */
    protected boolean isGroupMeeting() {
        IGroupMeetingModel model = getGroupMeetingModel();
        if (model == null) {
            Logger.error("GroupMeetingModel", "ModelBase#isGroupMeeting() GroupMeetingModel is null!");
            return false;
        }
        return model.userInGroupMeeting();
    }

    protected void postRunnable(Runnable runnable) {
        if (getProxy() == null) {
            return;
        }
        getProxy().postRunnable(runnable);
    }



    /**
     * Read through the singleton, so it returns null before the first initRoomResource.
     */
    public MeetingRoomConfState getConfState() {
        return MeetingModule.getInstance().getConfState();
    }

    protected BaseUser getLocalUser() {
        IUserModelInner userModel = getProxy().queryInterface(ModuleContext.USER_MODEL);
        return userModel.getLocalUser();
    }

    public void initRelatedModel() {

    }

    public void init() {
    }

    public MeetingModule getProxy() {
        return MeetingModule.getInstance();
    }

    public void releaseGroupMeeting() {

    }

    public void releaseMeeting() {

    }

    public void triggerNotification() {

    }
}
