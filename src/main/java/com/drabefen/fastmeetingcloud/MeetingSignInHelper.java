/*
 * Exposes a static sign-in listener registration method whose body is empty, so calls have no
 * effect.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.widget.MeetingSignInView;

public final class MeetingSignInHelper {

    public static void registerSignInListener(MeetingSignInView.MeetingSignInViewListener listener) {
    }
}
