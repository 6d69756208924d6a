/*
 * The contract between the more-menu view and whatever carries out its items: each switch method
 * takes the new checked state, and isManager plus the two deal... methods return a boolean while
 * the rest return nothing.
 */
package com.bravodex.meetingui.container.interfaces;

/**
 * Items and switches of the more menu (MeetingMoreMenuView), carried out by MeetingMoreMenuContainer.
 */
public interface IMeetingMoreMenuListener {

    boolean dealDisableCameraListener(boolean checked);

    boolean dealDisableMicListener(boolean checked);

    void enableCloudRecording(boolean checked);

    void enableOffScreen(boolean checked);

    void enableStimulateListener(boolean checked);

    void enableVideoPreviewListener(boolean checked);

    void enableWaterMark(boolean checked);

    boolean isManager();

    void onClickChatItemListener();

    void onClickFinishMeetingListener();

    void onClickApplyManagerListener();

    void onClickVirtualBackgroud();

    void onClickSettingListener();

    void onClickAttendeeItemListener();

    void onClickInvitationItemListener();

    void onClickChangeLayoutItemListener();
}
