package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.fastmeetingcloud.util.AnalyticsData;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;

/**
 * Makes the analytics user of the local user's role (chair, presenter or attendee): each toolbar
 * and more-menu action is counted with the UMS agent as an event named by the role and the action.
 */
public class UmsUserFactory {

    public static UmsBaseUser createUmsUser() {
        UserModel2 user = UserModel3.getInstance().getLocalUser2();
        String role = "attendee";
        if (user != null && user.isChair()) {
            role = "chair";
        } else if (user != null && user.isPresenter()) {
            role = "presenter";
        }
        return new RoleUser(role);
    }

    private static class RoleUser extends UmsBaseUser {
        private final String role;

        RoleUser(String role) {
            this.role = role;
        }

        private void event(String action) {
            AnalyticsData.eventDefine(context, role + "_" + action);
        }

        @Override
        public void bottomToolbarVideoEvent() {
            event("bottom_toolbar_video");
        }

        @Override
        public void bottomToolbarSpeechEvent() {
            event("bottom_toolbar_speech");
        }

        @Override
        public void bottomToolbarShareEvent() {
            event("bottom_toolbar_share");
        }

        @Override
        public void bottomToolbarUsersEvent() {
            event("bottom_toolbar_users");
        }

        @Override
        public void bottomToolbarChatEvent() {
            event("bottom_toolbar_chat");
        }

        @Override
        public void bottomToolbarMoreEvent() {
            event("bottom_toolbar_more");
        }

        @Override
        public void moreMainSpeakerEvent() {
            event("more_main_speaker");
        }

        @Override
        public void moreMeetingInfoEvent() {
            event("more_meeting_info");
        }
    }
}
