package com.drabefen.fastmeetingcloud;

/**
 * Private constructor and no members, so this class can be neither instantiated nor used.
 */
public final class PrivateStaticHelpers {

    private PrivateStaticHelpers() {
        // no instance!
    }

}
