package com.drabefen.stubs;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native role table behind RolePermissionEngine: MeetingServer answers from the
 * user's role in the room.
 */
@Implements(RolePermissionEngine.class)
public class ShadowRolePermissionEngine {

    @Implementation
    protected boolean hasPermission(long userId, int permission) {
        return MeetingServer.get().hasPermission(userId, RolePermission.values()[permission]);
    }
}
