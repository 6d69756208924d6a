package com.drabefen.fastmeetingcloud

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** Makes LoginManager's coroutine scope. */
object ScopeFactory {
    /**
     * CoroutineScope adds its own Job when the context has none, so the scope can be cancelled.
     */
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
