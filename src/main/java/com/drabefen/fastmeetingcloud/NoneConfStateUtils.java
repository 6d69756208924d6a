/*
 * Provides static add and remove hooks for NoneConfStateNotify listeners. Both bodies are empty
 * and keep no state.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.nativeapi.interfaces.NoneConfStateNotify;

public final class NoneConfStateUtils {

    public static void addStateListener(NoneConfStateNotify listener) {

    }

    public static void removeStateListener(NoneConfStateNotify listener) {

    }
}
