/*
 * Re-declares all five Transition.TransitionListener callbacks as abstract, so an implementer must
 * supply every one and gains no members beyond the platform interface.
 */
package com.bravodex.meetingui.listener;

import android.transition.Transition;

public interface PopupTransitionListener extends Transition.TransitionListener {

    @Override
    public abstract void onTransitionEnd(Transition transition);

    @Override
    public abstract void onTransitionStart(Transition transition);

    @Override
    public abstract void onTransitionCancel(Transition transition);

    @Override
    public abstract void onTransitionPause(Transition transition);

    @Override
    public abstract void onTransitionResume(Transition transition);
}
