package com.drabefen.fastmeetingcloud

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers that LoginManager runs its work on. */
object AppDispatchers {
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /**
     * IO is for blocking calls; its threads are shared with Dispatchers.Default.
     */
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
