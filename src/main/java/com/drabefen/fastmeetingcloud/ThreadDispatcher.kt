package com.drabefen.fastmeetingcloud

import kotlinx.coroutines.f

// Event loop bound to the given thread
class ThreadDispatcher(
    private val thread: Thread
) : f() {

    /**
     * Always returns the thread passed at construction.
     */
    override fun s(): Thread = thread
}
