package com.drabefen.stubs;

import com.drabefen.nativeapi.interfaces.LoginManagerActionProxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of the login manager's actions: the answer to the engine's room
 * password question (inputPasswordCallback) goes to the engine's login manager
 * (ShadowLoginManagerConfState), which enters the room with the password the Java side set.
 */
@Implements(LoginManagerActionProxy.class)
public class ShadowLoginManagerActionProxy {
    @Implementation
    protected void inputPasswordCallback(boolean enterRoom) {
        if (ShadowLoginManagerConfState.current != null) {
            ShadowLoginManagerConfState.current.passwordAnswered(enterRoom);
        }
    }
}
