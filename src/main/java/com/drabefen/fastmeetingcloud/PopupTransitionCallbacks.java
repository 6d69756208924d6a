/*
 * Groups five static transition hooks that take a popup listener and a Transition. Every body is
 * empty, so calling them has no effect.
 */
package com.drabefen.fastmeetingcloud;

import android.transition.Transition;

import com.bravodex.meetingui.listener.PopupTransitionListener;

public final class PopupTransitionCallbacks {

    public static void onTransitionStart(PopupTransitionListener listener, Transition transition) {
    }

    public static void onTransitionEnd(PopupTransitionListener listener, Transition transition) {
    }

    public static void onTransitionCancel(PopupTransitionListener listener, Transition transition) {
    }

    public static void onTransitionPause(PopupTransitionListener listener, Transition transition) {
    }

    public static void onTransitionResume(PopupTransitionListener listener, Transition transition) {
    }
}
