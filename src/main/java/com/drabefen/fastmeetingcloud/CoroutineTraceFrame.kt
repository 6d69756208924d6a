/*
 * Fixed coroutine stack frame that returns a given trace element and links to an optional caller
 * frame.
 */
package com.drabefen.fastmeetingcloud

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class CoroutineTraceFrame(
    override val callerFrame: CoroutineStackFrame?,

    private val stackTraceElement: StackTraceElement
) : CoroutineStackFrame {

    override fun getStackTraceElement(): StackTraceElement = stackTraceElement

}
