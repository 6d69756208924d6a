package com.drabefen.fastmeetingcloud

/** Thread check for LoginManager; the caller is passed but the answer depends only on the thread. */
object ThreadUtils {
    /**
     * caller is ignored; any value, null included, gives the same answer.
     */
    fun isMainThread(caller: Any?): Boolean = ActivityUtils.isMainThread()
}
