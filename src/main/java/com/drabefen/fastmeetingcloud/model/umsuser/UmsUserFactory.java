/*
 * Builds one anonymous UmsBaseUser whose eight overridden handlers each report one analytics event
 * through AnalyticsData.eventDefine. Each passes the context inherited from UmsBaseUser and its
 * own method name as the event id, and no other state is kept.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.fastmeetingcloud.util.AnalyticsData;

/**
 * Makes the analytics user of the meeting screen: each toolbar and more-menu action it is told of
 * is one UMS event, named as the action.
 */
public class UmsUserFactory {

    /**
     * Only the static factory method is used, so no instances are made.
     */
    private UmsUserFactory() {
    }

    /**
     * Each call returns a new object. The event strings are written out separately from the method
     * names, so renaming a handler does not rename its event, and the two must be kept in step by
     * hand.
     */
    public static UmsBaseUser createUmsUser() {
        return new UmsBaseUser() {
            @Override
            public void bottomToolbarVideoEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarVideoEvent");
            }

            @Override
            public void bottomToolbarSpeechEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarSpeechEvent");
            }

            @Override
            public void bottomToolbarShareEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarShareEvent");
            }

            @Override
            public void bottomToolbarUsersEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarUsersEvent");
            }

            @Override
            public void bottomToolbarChatEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarChatEvent");
            }

            @Override
            public void bottomToolbarMoreEvent() {
                AnalyticsData.eventDefine(context, "bottomToolbarMoreEvent");
            }

            @Override
            public void moreMainSpeakerEvent() {
                AnalyticsData.eventDefine(context, "moreMainSpeakerEvent");
            }

            @Override
            public void moreMeetingInfoEvent() {
                AnalyticsData.eventDefine(context, "moreMeetingInfoEvent");
            }
        };
    }
}
