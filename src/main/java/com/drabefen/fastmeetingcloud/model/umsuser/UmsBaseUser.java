/*
 * Abstract base whose subclasses implement one handler per bottom-toolbar button and per more-menu
 * entry. The constructor stores the Context from AppEnvironment in the protected field for them.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import android.content.Context;

import com.drabefen.fastmeetingcloud.AppEnvironment;

public abstract class UmsBaseUser {
    protected Context context;

    public UmsBaseUser() {
        context = AppEnvironment.getInstance().getContext();
    }

    public abstract void bottomToolbarVideoEvent();
    public abstract void bottomToolbarSpeechEvent();
    public abstract void bottomToolbarShareEvent();
    public abstract void bottomToolbarUsersEvent();
    public abstract void bottomToolbarChatEvent();
    public abstract void bottomToolbarMoreEvent();
    public abstract void moreMainSpeakerEvent();
    public abstract void moreMeetingInfoEvent();
}
